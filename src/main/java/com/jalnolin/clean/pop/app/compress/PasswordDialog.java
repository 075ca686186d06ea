/*
 * Builds an AlertDialog holding a password field and, when showRemember is set, a remember box.
 * Callers add buttons with setButton, call show, and read the typed text and the box's state in
 * their click handlers.
 */
package com.jalnolin.clean.pop.app.compress;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Asks for an archive's password; with showRemember, a box keeps it for the archive's other entries.
 */
public class PasswordDialog {
    private final AlertDialog dialog;
    private final EditText passwordEdit;
    private final CheckBox rememberBox;

    public PasswordDialog(Context context, boolean showPlain, boolean showRemember) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels by the screen density, so a density of 2 gives 32 pixels. The
        // bottom padding stays 0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);
        passwordEdit = new EditText(context);
        passwordEdit.setSingleLine(true);
        // With showPlain, the text stays readable as it is typed; otherwise it is masked as a
        // password.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (showPlain
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        root.addView(passwordEdit);
        rememberBox = new CheckBox(context);
        rememberBox.setText(R.string.password_remember);
        // The box starts checked and exists even when it is not added to the layout. So
        // isRemembered returns true whenever showRemember is false.
        rememberBox.setChecked(true);
        if (showRemember) {
            root.addView(rememberBox);
        }
        dialog = new AlertDialog.Builder(context).setTitle(R.string.password_dialog_title).setView(root).create();
    }

    public void setButton(int which, String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    public String getPassword() {
        // Returns the typed text as it is, which can be empty; nothing is trimmed.
        return passwordEdit.getText().toString();
    }

    public boolean isRemembered() {
        return rememberBox.isChecked();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
