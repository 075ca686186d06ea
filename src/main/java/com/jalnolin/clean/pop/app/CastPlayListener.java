package com.jalnolin.clean.pop.app;

/** Switches the audio player between casting and local playback (from ChromecastMenuController). */
public interface CastPlayListener {
    void onCastPlay();

    void onLocalPlay();
}
