package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The app's video view; resetPlayer() drops the current media player so a new path can be set.
 */
public class ESVideoView extends VideoView {
    public ESVideoView(Context context) {
        super(context);
    }

    public ESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPlayer() {
        stopPlayback();
    }
}
