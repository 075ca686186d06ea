package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.view.View;

import controlfile.SceneAction;

/**
 * Look of a scene dialog: getLayoutId is inflated, then bindView fills that view and reports
 * every user action to the listener.
 */
public interface DialogStyle {
    interface ActionListener {
        void onClickListener(SceneAction action);
    }

    int getLayoutId();

    boolean canShow();

    void release();

    void bindView(View contentView, ActionListener actionListener);
}
