package com.jalnolin.clean.pop.app.compress;

/** Told when an extraction starts and when it has finished. */
public interface ExtractListener {
    void onStart();
    void onFinish();
}
