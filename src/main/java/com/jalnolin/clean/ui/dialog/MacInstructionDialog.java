package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;

/** How to share a Mac's folders over SMB; opened from the server and credentials dialogs. */
public class MacInstructionDialog extends BaseDialog {

    public MacInstructionDialog(Context context, String from) {
        super(context);
        setTitle(R.string.mac_use_instruction_title);
        setMessage(context.getString(R.string.mac_use_instruction_text));
        setSingleButton(context.getString(R.string.confirm_ok), null);
    }

    public void showDialog() {
        show();
    }
}
