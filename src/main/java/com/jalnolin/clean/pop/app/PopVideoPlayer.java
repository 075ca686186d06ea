/*
 * Shows a full-screen VideoView with playback controls and starts the intent's video; without data
 * the screen stays empty.
 */
package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video given as the intent's data. */
public class PopVideoPlayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }
}
