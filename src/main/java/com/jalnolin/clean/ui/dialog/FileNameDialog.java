/*
 * Builds a rename-style dialog around a FileNameInput. The input's EditText sits in a margined
 * layout, OK hands validation and closing to the input, and Cancel only dismisses. The input's
 * text watcher reads this dialog's watchEnabled and confirmButton fields, so the button must exist
 * before any text changes. show() is what fills the field, so call the setters before show() if
 * they should affect the first selection and button state.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;

public class FileNameDialog extends BaseDialog {

    public interface FileNameCallback {
        boolean onNameConfirmed(String name); // return true to close the dialog, false to keep it open
    }

    //set to true if the OK button should only be enabled when the input is different from the original name
    boolean watchEnabled = false;
    Button confirmButton;
    FileNameInput inputController = null;

    public FileNameDialog(Context context, String title, String filename) {
        super(context);
        inputController = new FileNameInput(context, this, filename);
        setTitle(title);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setFocusable(false);

        // 20 dp on the left, right and bottom, and half of that (10 dp) on top.
        int exMargin = DensityUtils.dpToPx(mContext, 20.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = exMargin;
        params.topMargin = exMargin / 2;
        params.rightMargin = exMargin;
        params.bottomMargin = exMargin;
        layout.addView(inputController.getInputView(), params);

        // Keeps the body's left padding on both sides and drops its top and bottom padding,
        // leaving vertical spacing to the margins above.
        int padding = mBodyView.getPaddingLeft();
        mBodyView.setPadding(padding, 0, padding, 0);

        setContentView(layout);
        // OK does not dismiss here; FileNameInput.confirm() closes the dialog only when validation
        // and the callback allow it.
        confirmButton = setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                inputController.confirm();
            }
        });
        setCancelButton(context.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        requestInputMethod();
    }

    public void setWatchEnabled(boolean watchEnabled) {
        this.watchEnabled = watchEnabled;
    }

    public void setSelectStemOnly(boolean selectStemOnly) {
        inputController.setSelectStemOnly(selectStemOnly);
    }

    public void setCallback(FileNameCallback callback) {
        inputController.setCallback(callback);
    }

    @Override
    public void show() {
        inputController.prefill();
        super.show();
    }
}
