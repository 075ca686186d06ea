/*
 * Contract for a full-screen scene layout: a layout id, a show check, view binding that reports
 * clicks as SceneAction, and release.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen.style;

import android.view.View;

import controlfile.SceneAction;

public interface SceneFullScreenStyle {
    interface ActionListener {
        void onAction(SceneAction action);
    }

    int getLayoutId();

    boolean canShow();

    void release();

    void bindView(View contentView, ActionListener actionListener);

}
