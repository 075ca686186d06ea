package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.widget.MediaController;

/**
 * The playback controls shown over the app's video players.
 */
public class VideoMediaController extends MediaController {
    public VideoMediaController(Context context) {
        super(context);
    }
}
