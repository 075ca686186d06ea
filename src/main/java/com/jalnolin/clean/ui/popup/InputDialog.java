/*
 * Input-style popup dialog that stays open on outside taps, forces the soft keyboard visible when
 * input is requested, and keeps one content view at a time. Subclasses can read the keepSoftInput
 * flag and the stored login callback.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalnolin.clean.ui.dialog.BaseDialog;

public class InputDialog extends BaseDialog {
    View contentView;
    protected WebLoginDialog.LoginCallback callback;
    protected boolean keepSoftInput = false;

    public InputDialog(Context context) {
        super(context);
        // Outside taps do not cancel the dialog, so a stray tap cannot discard typed input.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void requestInputMethod() {
        Window window = getWindow();
        // ALWAYS_VISIBLE asks the window to show the keyboard whenever it takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setCallback(WebLoginDialog.LoginCallback callback) {
        this.callback = callback;
    }

    public boolean isHandlingBack() {
        // False means this dialog claims no back-key handling.
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setContentView(View contentView) {
        // Clears earlier views from the container before the new one is added, then gives the new
        // view focus.
        mContentContainer.removeAllViews();
        super.setContentView(contentView);
        this.contentView = contentView;
        this.contentView.requestFocus();
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isKeepSoftInput() {
        return keepSoftInput;
    }
}
