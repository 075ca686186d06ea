/*
 * Contract the full-screen activity calls: canShow, show, onBack, then release.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen;

public interface SceneFullScreenHandler {
    boolean canShow();

    void show();

    void release();

    void onBack();
}
