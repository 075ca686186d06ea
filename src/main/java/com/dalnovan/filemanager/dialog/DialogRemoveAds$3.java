package com.dalnovan.filemanager.dialog;

import android.view.View;

/**
 * Click listener that dismisses the dialog it was created with.
 */
class DialogRemoveAds$3 implements View.OnClickListener {
    final DialogRemoveAds dialog;

    DialogRemoveAds$3(DialogRemoveAds dialogRemoveAds) {
        this.dialog = dialogRemoveAds;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
