/*
 * Shows a two-button rate prompt. The Rate handler reads the listener only when tapped, so
 * setListener may come before or after show. Rate first tells the listener, then opens the store
 * page of the app's own package.
 */
package controlfile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Asks the user to rate the app; "Rate" tells the listener and opens the app's store page.
 */
public class RateDialog {
    private final Context context;
    private View.OnClickListener listener;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener is handed a null View, so it must not use its argument.
                            listener.onClick(null);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        // Needed when the context is not an Activity, because starting an activity
                        // from such a context without a new task throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // If no app handles market links, the listener has already been told
                            // and nothing opens.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no store app on this device
                        }
                    }
                })
                .setNegativeButton(R.string.rate_dialog_later, null)
                .show();
    }
}
