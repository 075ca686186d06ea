/*
 * Keeps a list of songs and one MediaPlayer for the song at index, reporting start, pause or
 * resume, and song end to a single listener. playAt frees any earlier player, prepares the new one
 * synchronously and starts it. play, pause, seekTo and the position getters act only while a
 * player exists. onCompleted fires when a song ends; nothing here moves the index on, so the
 * listener decides what plays next.
 */
package com.jalnolin.clean.pop.app;

import android.media.MediaPlayer;

import controlfile.MusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of songs with a MediaPlayer. Active means a song is loaded (playing or paused).
 */
public class MusicPlayback {
    public interface Listener {
        void onStarted();
        void onStateChanged();
        void onCompleted();
    }

    private final List<MusicItem> queue = new ArrayList<>();
    /**
     * -1 means no song is chosen; setQueue resets it so that an index into the old list is not
     * reused.
     */
    private int index = -1;
    private MediaPlayer player;
    private boolean paused;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setQueue(List<MusicItem> items) {
        queue.clear();
        if (items != null) queue.addAll(items);
        index = -1;
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getIndex() {
        return index;
    }

    /** Loads and starts the song at this queue index; false when it cannot be played. */
    public boolean playAt(int i) {
        if (i < 0 || i >= queue.size()) {
            return false;
        }
        // The old player is freed before index moves. A failed load below therefore leaves no
        // player and isActive false, while index already names the failed song.
        release();
        index = i;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(queue.get(i).path);
            // prepare blocks until the source is ready; any failure, such as a missing file or an
            // unsupported format, releases the new player and returns false.
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                if (listener != null) listener.onCompleted();
            }
        });
        player = mp;
        paused = false;
        mp.start();
        if (listener != null) listener.onStarted();
        return true;
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    /** Resumes a paused song. */
    public void play() {
        // Only a loaded song that is not playing is started; with no player the call does nothing
        // and no event fires.
        if (player != null && !player.isPlaying()) {
            player.start();
            paused = false;
            if (listener != null) listener.onStateChanged();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            if (listener != null) listener.onStateChanged();
        }
    }

    public boolean isActive() {
        return player != null;
    }

    public boolean isPaused() {
        return paused;
    }

    public MusicItem getCurrentMusic() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public String getTitle() {
        MusicItem m = getCurrentMusic();
        return m == null ? null : m.title;
    }

    public String getArtist() {
        MusicItem m = getCurrentMusic();
        return m == null ? null : m.artist;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when there is no player, so isPaused is false after release.
        paused = false;
    }
}
