/*
 * Plays one audio Uri at a time through a MediaPlayer and keeps a static reference to the running
 * service so other code can query its state without binding. onCreate sets that reference and
 * registers the control receiver; onDestroy unregisters the receiver, stops the foreground
 * notification, releases the player and clears the reference. A start intent whose data differs
 * from the current Uri replaces the player, while any other start only refreshes the notification.
 * The optional listener is run after every state change.
 */
package com.jalnolin.clean.pop.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.jalnolin.clean.ui.notification.AudioNotification;

/**
 * Plays the audio named by the start intent's data in the background, kept in the foreground by
 * AudioNotification; the notification's buttons come back as the control broadcasts
 * (preview = restart, play = play/pause, next = skip to the end, close = stop).
 */
public class AudioPlayerService extends Service {
    /**
     * The receiver matches the control broadcasts by these exact action strings.
     */
    public static final String ACTION_PREVIEW = "com.manager.action.audio.control.preview";
    public static final String ACTION_PLAY = "com.manager.action.audio.control.play";
    public static final String ACTION_NEXT = "com.manager.action.audio.control.next";
    public static final String ACTION_CLOSE = "com.manager.action.audio.control.close";

    /**
     * Set in onCreate and cleared in onDestroy, so a non-null value means the service is running.
     */
    private static AudioPlayerService instance;
    /**
     * Static, so it stays set across service restarts until it is replaced or cleared with null.
     */
    private static Runnable changeListener;
    private MediaPlayer player;
    private Uri media;
    /**
     * Also set to true when the track ends, so a finished track reports as paused rather than
     * stopped.
     */
    private boolean paused;
    private AudioNotification notification;

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PREVIEW.equals(action)) {
                if (player != null) player.seekTo(0);
            } else if (ACTION_PLAY.equals(action)) {
                togglePlayPause();
            } else if (ACTION_NEXT.equals(action)) {
                // Seeking to the full duration reaches the end, and the completion listener then
                // marks playback as paused.
                if (player != null) player.seekTo(player.getDuration());
            } else if (ACTION_CLOSE.equals(action)) {
                stopSelf();
                // Returns before updating the notification, because onDestroy takes care of the
                // notification as the service stops.
                return;
            }
            notification.update();
        }
    };

    /** Run on the main thread when the playback starts, pauses, resumes, ends or stops (null: none). */
    public static void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    private static void notifyChanged() {
        if (changeListener != null) changeListener.run();
    }

    /** The running service, or null. */
    public static AudioPlayerService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notification = new AudioNotification(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREVIEW);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_CLOSE);
        // From API 33, registering a receiver needs an export flag. Exported lets the broadcasts
        // sent from the notification's buttons reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start with the same Uri keeps playing, and a null intent or missing data only
        // refreshes the notification.
        if (intent != null && intent.getData() != null && !intent.getData().equals(media)) {
            play(intent.getData());
        }
        notification.update();
        notifyChanged();
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(Uri uri) {
        // Releases any previous player before the new one is built, so only one MediaPlayer is
        // ever held.
        release();
        media = uri;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this, uri);
            // prepare() is synchronous and blocks the calling thread until the media is ready.
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            // When the source fails to open, nothing is kept: media and player are both null, so
            // isStopped() is true.
            media = null;
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                // The player is kept at the end of the track, so togglePlayPause can start it
                // again.
                paused = true;
                notification.showStatus();
                notifyChanged();
            }
        });
        player = mp;
        paused = false;
        mp.start();
    }

    public void togglePlayPause() {
        // Does nothing when no player exists, for example after a failed play.
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
            paused = true;
        } else {
            player.start();
            paused = false;
        }
        notifyChanged();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    /** The file path of the current audio (for its cover picture), or null. */
    public String getCurrentMedia() {
        return media == null ? null : media.getPath();
    }

    public String getCurrentTitle() {
        return media == null ? null : media.getLastPathSegment();
    }

    public String getCurrentSubtitle() {
        return media == null ? "" : String.valueOf(media.getPath());
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        // The paused flag only counts while a player exists; after release isStopped is true
        // instead.
        return player != null && paused;
    }

    public boolean isStopped() {
        return player == null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(controlReceiver);
        // Leaves foreground only if the notification had made the service foreground.
        if (notification.isForeground()) {
            notification.stopForeground();
        }
        release();
        // Cleared before the listener runs, so the listener sees getInstance() return null.
        instance = null;
        notifyChanged();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
