/*
 * Builds the player bar in code and forwards its three buttons to an optional PlayerViewListener;
 * the owner pushes progress, play state and song text in through the setters. Children are added
 * left to right: progress ring, a weighted text column with name and artist, then previous,
 * play-pause and next.
 */
package com.jalnolin.clean.view.music;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom player bar of the music page: a progress ring, the song's name and artist, and
 * previous / play-pause / next buttons.
 */
public class MusicPlayerView extends LinearLayout {
    public interface PlayerViewListener {
        void onPlaybackChanged();
        void playNext();
        void playPrevious();
    }

    private final MusicProgressView progressView;
    private final TextView nameView;
    private final TextView authorView;
    private final ImageButton playButton;
    private PlayerViewListener listener;
    private String musicPath;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        progressView = new MusicProgressView(context, null);
        progressView.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        authorView = new TextView(context);
        authorView.setSingleLine(true);
        texts.addView(nameView);
        texts.addView(authorView);
        // Width 0 with weight 1 lets the text column take all the space left after the ring and
        // the buttons.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // button() adds each button to this layout as it is made, so the call order sets the
        // on-screen order.
        ImageButton prev = button(context, android.R.drawable.ic_media_previous);
        playButton = button(context, android.R.drawable.ic_media_play);
        ImageButton next = button(context, android.R.drawable.ic_media_next);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on any of the three buttons are ignored while no listener is set.
                if (listener != null) listener.playPrevious();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button only reports the tap; its icon changes when the owner calls
                // setPlaying.
                if (listener != null) listener.onPlaybackChanged();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.playNext();
            }
        });
    }

    private ImageButton button(Context context, int icon) {
        ImageButton b = new ImageButton(context);
        b.setImageResource(icon);
        // Transparent background so only the icon shows.
        b.setBackgroundColor(Color.TRANSPARENT);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void setOnPlayerViewListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    public void setProgress(long progress, long duration) {
        progressView.setProgress(progress, duration);
    }

    public void setPlaying(boolean playing) {
        // Shows pause while playing and play otherwise, so the icon names the action a tap would
        // take.
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void reset() {
        // Returns the bar to its empty look: play icon, zero progress, blank texts and no path.
        setPlaying(false);
        setProgress(0, 0);
        nameView.setText("");
        authorView.setText("");
        musicPath = null;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAuthor(String author) {
        authorView.setText(author);
    }

    public void setMusicPath(String path) {
        musicPath = path;
    }
}
