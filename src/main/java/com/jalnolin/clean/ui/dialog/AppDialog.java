package com.jalnolin.clean.ui.dialog;

import android.content.Context;

/** A BaseDialog built through AppDialog.Builder. */
public class AppDialog extends BaseDialog {

    public AppDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialog.AppDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
