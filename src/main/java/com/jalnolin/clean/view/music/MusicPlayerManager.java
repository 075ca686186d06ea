/*
 * Controls one static MusicPlayback shared by every manager and forwards its events to a
 * PlayerListener. attach() installs a listener that relays start, state and completion events
 * while attached, and detach() swaps in a background listener that only advances the queue.
 * Play/pause, next and previous act on the shared playback directly. When nothing is active,
 * play/pause loads the current playlist, falling back to the header item.
 */
package com.jalnolin.clean.view.music;

import android.content.Context;

import com.jalnolin.clean.pop.app.MusicPlayback;

import controlfile.PlaylistItem;
import controlfile.PlaylistManager;

/**
 * Drives the one music playback of the app for a player panel: the queue is the current playlist
 * (all music when none is chosen); events go to the attached panel's listener.
 */
public class MusicPlayerManager {
    public interface PlayerListener {
        void onPlaybackStopped(int state);
        void onPlaybackStarted(int state);
        void onStateChanged(int state);
        void onTrackChanged(int state);
        void onPlaybackCompleted(int state);
        void onProgressUpdated(int max, int progress);
        void onSeekRequested(int position, boolean play);
        void onLoadingStopped();
        void onBuffering(int state);
        void onReleased(int state);
    }

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * Static, so playback and its queue outlive any one manager or panel.
     */
    private static final MusicPlayback playback = new MusicPlayback();
    private Context context;
    private PlayerListener listener;
    private boolean attached;

    public void init(Context context) {
        this.context = context;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    private int state() {
        // Inactive maps to STATE_STOPPED, paused to STATE_PAUSED, and anything else to
        // STATE_PLAYING.
        return !playback.isActive() ? STATE_STOPPED : playback.isPaused() ? STATE_PAUSED : STATE_PLAYING;
    }

    public void attach() {
        attached = true;
        playback.setListener(new MusicPlayback.Listener() {
            @Override
            public void onStarted() {
                if (attached && listener != null) {
                    listener.onTrackChanged(state());
                    listener.onPlaybackStarted(state());
                }
            }

            @Override
            public void onStateChanged() {
                if (attached && listener != null) listener.onStateChanged(state());
            }

            @Override
            public void onCompleted() {
                // Earlier tracks move on, so the guard keeps playNext from wrapping to the first
                // track. At the last track the panel is told playback completed and playback
                // pauses.
                if (playback.getIndex() + 1 < playback.getQueueSize()) {
                    playNext();
                } else {
                    if (attached && listener != null) listener.onPlaybackCompleted(state());
                    playback.pause();
                }
            }
        });
        // Sends the current state at once, so a freshly attached panel matches playback that kept
        // going while detached.
        if (listener != null) listener.onStateChanged(state());
    }

    public void detach() {
        attached = false;
        // Replaces the forwarding listener, so events stop reaching this manager's panel until
        // attach() runs again.
        playback.setListener(backgroundListener());
    }

    /** Keeps the queue advancing while no panel is attached, without holding this manager. */
    private static MusicPlayback.Listener backgroundListener() {
        return new MusicPlayback.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onStateChanged() {
            }

            @Override
            public void onCompleted() {
                if (playback.getIndex() + 1 < playback.getQueueSize()) {
                    playback.playAt(playback.getIndex() + 1);
                } else {
                    playback.pause();
                }
            }
        };
    }

    /** Playback goes on in the background while the host is paused; its events wait for attach(). */
    public void onHostPaused() {
        if (listener != null) listener.onLoadingStopped();
    }

    public void togglePlayPause() {
        if (!playback.isActive()) {
            PlaylistItem list = PlaylistManager.getInstance().getCurrentPlaylist();
            // With no playlist chosen, the header item is used and stored as the current playlist.
            if (list == null) {
                list = PlaylistManager.getInstance().getHeaderItem();
                PlaylistManager.getInstance().setCurrentPlaylist(list);
            }
            playback.setQueue(list.getMusicItems());
            // A false return from playAt(0) is reported to the panel as stopped.
            if (!playback.playAt(0) && listener != null) {
                listener.onPlaybackStopped(state());
            }
        } else if (playback.isPaused()) {
            playback.play();
        } else {
            playback.pause();
        }
    }

    public MusicPlayback getPlayback() {
        return playback;
    }

    public void playNext() {
        if (playback.getQueueSize() > 0) {
            // Wraps around: index 4 in a queue of 5 plays index 0. An empty queue is skipped,
            // which also avoids a modulo by zero.
            playback.playAt((playback.getIndex() + 1) % playback.getQueueSize());
        }
    }

    public void playPrevious() {
        if (playback.getQueueSize() > 0) {
            int n = playback.getQueueSize();
            // Adding n keeps the value non-negative: index 0 in a queue of 5 gives (0 - 1 + 5) % 5
            // = 4, the last track.
            playback.playAt((playback.getIndex() - 1 + n) % n);
        }
    }
}
