/*
 * Holds a single static ProgressDialog. show closes any dialog still open before opening an
 * indeterminate one that cannot be cancelled.
 */
package controlfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One progress dialog at a time; show on the UI thread, dismiss from any thread. */
public class ProgressHelper {
	private static ProgressDialog dialog;

	public static void show(Context context, int title, int message) {
		dismissNow();
		dialog = ProgressDialog.show(context, context.getString(title), context.getString(message), true, false);
	}

	public static void dismiss() {
		// Captures the dialog current at call time; the posted task closes it only if no later
		// show replaced it, so a late dismiss never closes a newer dialog.
		final ProgressDialog target = dialog;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target == dialog) {
					dismissNow();
				}
			}
		});
	}

	private static void dismissNow() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
