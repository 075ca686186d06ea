/*
 * Bottom music player panel that connects a MusicPlayerView to a MusicPlayerManager. The view's
 * play/pause, next and previous taps go to the manager, and the manager's PlayerListener callbacks
 * redraw the view. Progress is polled every 500 ms by a runnable that reposts itself through the
 * Handler. Polling starts on resume and on playback start, and it is removed on stop, playback
 * stop or loading stop. The manager only exists after onViewCreated, so the lifecycle and listener
 * methods check it for null first.
 */
package com.jalnolin.clean.view.music;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnolin.clean.pop.app.MusicPlayback;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileSource;
import controlfile.MusicItem;
import controlfile.ExitRateHelper;

public class MusicPlayerPanel extends BaseCategoryView implements MusicPlayerView.PlayerViewListener {

    // ui
    private MusicPlayerView playerView;

    // status
    private MusicPlayerManager manager;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the panel;
     * progressRunnable touches views there.
     */
    private Handler handler = new Handler();

    private MusicPlayerManager.PlayerListener playerListener = new MusicPlayerManager.PlayerListener() {
        @Override
        public void onPlaybackStopped(int playbackState) {
            cancelProgressUpdate();
        }

        @Override
        public void onPlaybackStarted(int playbackState) {
            refreshPlayerUi();
            scheduleProgressUpdate();
        }

        @Override
        public void onStateChanged(int playbackState) {
            refreshPlayerUi();
        }

        @Override
        public void onTrackChanged(int playbackState) {
            refreshPlayerUi();
        }

        @Override
        public void onPlaybackCompleted(int playbackState) {
            // Reports completion as 100 of 100 so the progress display shows full.
            playerView.setProgress(100, 100);
        }

        @Override
        public void onProgressUpdated(int max, int progress) {
            // Only the progress argument is used; the total comes from the playback's own
            // duration, and max is ignored.
            if (null != manager.getPlayback()) {
                playerView.setProgress(progress, manager.getPlayback().getDuration());
            }
        }

        @Override
        public void onSeekRequested(int playbackState, boolean can) {
            if (null != manager.getPlayback()) {
                // The int argument is used as the seek position, and playback resumes only when
                // can is true.
                manager.getPlayback().seekTo(playbackState);
                if (can) {
                    manager.getPlayback().play();
                }
            }
        }

        @Override
        public void onLoadingStopped() {
            cancelProgressUpdate();
        }

        @Override
        public void onBuffering(int playbackState) {
        }

        @Override
        public void onReleased(int playbackState) {
        }
    };

    /**
     * Each run updates the view and then reposts itself, so polling continues every 500 ms until
     * cancelProgressUpdate removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != manager.getPlayback()) {
                if (manager.getPlayback().isActive()) {
                    long duration = manager.getPlayback().getDuration();
                    if (duration <= 0) {
                        playerView.setProgress(0, duration);
                    } else {
                        long currentPosition = manager.getPlayback().getCurrentPosition();
                        // Clamps overshoot; for example, a position of 61000 with a duration of
                        // 60000 is shown as 60000 of 60000.
                        long progressBarStay = Math.min(currentPosition, duration);
                        playerView.setProgress(progressBarStay, duration);
                    }
                } else {
                    // An inactive playback is shown as empty progress (0 of 1000) with the
                    // not-playing state.
                    playerView.setProgress(0, 1000);
                    playerView.setPlaying(false);
                }
            } else {
                playerView.reset();
            }

            // Reposts on every branch, so polling keeps running even when nothing is loaded.
            scheduleProgressUpdate();
        }
    };

    public MusicPlayerPanel(Activity activity, FileSource fileSource, CategoryCallbacks categoryCallbacks) {
        super(activity, fileSource, categoryCallbacks);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_gridview_wrapper_layout;
    }

    // ======================================================
    // ====================== lifecycle =====================
    // ======================================================

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        playerView = (MusicPlayerView) findView(R.id.bottom_player_view);
        playerView.setOnPlayerViewListener(this);
        manager = new MusicPlayerManager();
        // The manager exists only from here on, which is why onResume, onPause, onStop and the
        // view callbacks guard against null.
        manager.init(getAppContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            // The listener is set before attach on each resume, so the callbacks fired while
            // attaching reach this panel.
            manager.setPlayerListener(playerListener);
            manager.attach();
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (manager != null) {
            manager.onHostPaused();
        }
        ExitRateHelper.onExitMusicWindow(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (manager != null) {
            // Detaches and then removes the pending runnable; otherwise the runnable would keep
            // reposting itself after the panel stops.
            manager.detach();
        }
        cancelProgressUpdate();
    }

    // ======================================================
    // ====================== listener =====================
    // ======================================================

    @Override
    public void onPlaybackChanged() {
        if (null != manager) {
            // Toggles first and reads the state afterwards, so the button shows the new playing
            // state.
            manager.togglePlayPause();
            MusicPlayback playback = manager.getPlayback();
            if (null != playback) {
                playerView.setPlaying(manager.getPlayback().isActive() && !manager.getPlayback().isPaused());
            } else {
                playerView.setPlaying(false);
            }
        }
    }

    @Override
    public void playNext() {
        if (null != manager) {
            manager.playNext();
        }
    }

    @Override
    public void playPrevious() {
        if (null != manager) {
            manager.playPrevious();
        }
    }

    // ======================================================
    // ====================== inner methods =================
    // ======================================================

    private void scheduleProgressUpdate() {
        // postProgressUpdate removes any pending copy before posting, so repeated calls (from
        // resume and from playback start) leave one runnable queued, not several.
        postProgressUpdate(500);
    }

    private void postProgressUpdate(int delayMillis) {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, delayMillis);
    }

    private void cancelProgressUpdate() {
        handler.removeCallbacks(progressRunnable);
    }

    private void refreshPlayerUi() {
        // Before onViewCreated there is no view to fill, so the method does nothing.
        if (null == context || null == playerView) {
            return;
        }
        if (null == manager || null == manager.getPlayback()) {
            playerView.reset();
            return;
        }

        playerView.setPlaying(manager.getPlayback().isActive() && !manager.getPlayback().isPaused());

        MusicItem music = manager.getPlayback().getCurrentMusic();
        String songName = manager.getPlayback().getTitle();
        String artistName = null;
        String realSongPath = "";

        // Without a current track the view is reset, but the name and the empty path below are
        // still applied.
        if (null == music) {
            playerView.reset();
        } else {
            realSongPath = music.path;
            if (music.isMetadataLoaded()) {
                artistName = manager.getPlayback().getArtist();
            } else {
                // Missing metadata is loaded on a new thread; the UI shows the title and an empty
                // artist until that finishes.
                final MusicItem currentSong = music;
                // load the metadata off the main thread, then refresh if the song is still current
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            currentSong.loadMetadata();
                            // Refreshes only if this song is still the current track and its
                            // metadata did load. Because the second refreshPlayerUi then sees
                            // isMetadataLoaded true, it starts no further thread.
                            if (null != manager.getPlayback() && currentSong == manager.getPlayback().getCurrentMusic() && currentSong.isMetadataLoaded()) {
                                if (null != context) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshPlayerUi();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }

        // Falls back to the file name taken from the path; when there is no track the path is "".
        if (TextUtils.isEmpty(songName))
            songName = PathUtils.getFileName(realSongPath);

        if (TextUtils.isEmpty(artistName))
            artistName = "";

        playerView.setName(songName);
        playerView.setAuthor(artistName);
        playerView.setMusicPath(realSongPath);
    }
}
