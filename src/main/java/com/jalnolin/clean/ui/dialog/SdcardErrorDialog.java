/*
 * Builds a dialog about a primary storage card error when the object is constructed. It cannot be
 * cancelled: its OK button dismisses it and ends the process, and its feedback button starts the
 * feedback flow. TYPE_WINDOW gives its window the system alert type, which Android grants only to
 * apps holding the overlay permission. show() displays the dialog for either known type, and only
 * if it is not already showing.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.jalnolin.clean.util.EmailUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class SdcardErrorDialog {

    private Context context;

    public static final int TYPE_NORMAL = 1;

    public static final int TYPE_WINDOW = 2;

    /**
     * Holds TYPE_NORMAL or TYPE_WINDOW; it decides the window type when the dialog is built and
     * whether show() displays it.
     */
    private int type;

    private BaseDialog dialog;

    public SdcardErrorDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        buildDialog();
    }

    public SdcardErrorDialog(Context context) {
        this(context, TYPE_NORMAL);
    }

    private void buildDialog() {
        dialog = new BaseDialog.AppDialogBuilder(context)
                .setMessage(R.string.primary_sdcard_error)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // System.exit(0) stops the whole process, not just the current activity.
                        System.exit(0);
                    }
                })
                .setNegativeButton(R.string.about_feedback, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EmailUtils.sendFeedback(context);
                    }
                })
                .create();
        // Back presses and outside touches cannot close it, so the user must choose one of the two
        // buttons.
        dialog.setCancelable(false);
        if (type == TYPE_WINDOW) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public void show() {
        // Both TYPE_NORMAL and TYPE_WINDOW are shown here.
        switch (type) {
            case TYPE_WINDOW:
            case TYPE_NORMAL:
                // Repeated show() calls do not stack dialogs. A type other than the two constants
                // is built but never shown.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
}
