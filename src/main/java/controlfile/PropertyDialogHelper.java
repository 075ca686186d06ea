/*
 * Shows the properties of one file in an app-styled dialog. The constructor builds the
 * PropertyPage, and show() places its root view in a dialog titled with the property string that
 * has a single cancel button.
 */
package controlfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

public class PropertyDialogHelper {
	private PropertyPage propertyPage = null;

	public PropertyDialogHelper(Activity context, CommonFileEntry f) {
		this.propertyPage = new PropertyPage(context, f);
	}

	public void show() {
		// The dialog builder takes its context from the page's root view.
		View content = this.propertyPage.getRootView();

		BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(
				content.getContext())
				.setTitle(R.string.property_title);

		builder.setView(content);

		builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		BaseDialog alertDialog = builder.create();
		// The page gets the created dialog before it is shown, so the page can refer to its own
		// dialog.
		this.propertyPage.dialog = alertDialog;

		alertDialog.show();
	}
}
