package com.jalnolin.clean.pop.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.BaseActivity;

import controlfile.AudioPlayerPanel;
import controlfile.PlaylistItem;

/**
 * The audio player screen: hands the intent's audio to AudioPlayerService and shows its title over
 * its panel (AudioPlayerPanel: play/pause and stop), kept in step with the playback. Opened from
 * the player's notification (extra "AudioServiceNotification") it only shows the running playback.
 */
public class PopAudioPlayer extends BaseActivity {
    public interface PlaylistSelectListener {
        void onPlaylistSelected(PlaylistItem item);
    }

    private TextView titleView;
    private AudioPlayerPanel panel;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        root.addView(titleView);
        panel = new AudioPlayerPanel(this, true, root);
        // the panel's labels are white
        panel.getView().setBackgroundColor(getResources().getColor(R.color.c_es_actionbar_bg));
        root.addView(panel.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("AudioServiceNotification", false) && intent.getData() != null) {
            Intent start = new Intent(this, AudioPlayerService.class);
            start.setData(intent.getData());
            startService(start);
        }
        titleView.setText(intent.getData() != null ? intent.getData().getLastPathSegment() : null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayerService.setChangeListener(refresher);
        refresh();
    }

    @Override
    protected void onPause() {
        AudioPlayerService.setChangeListener(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        panel.onDestroy();
        super.onDestroy();
    }

    private void refresh() {
        AudioPlayerService service = AudioPlayerService.getInstance();
        if (service != null && service.getCurrentTitle() != null) {
            titleView.setText(service.getCurrentTitle());
        }
        panel.refreshItems();
    }

    /** Whether the audio is playing on this device (not on a cast device). */
    public boolean isLocalPlaying() {
        AudioPlayerService service = AudioPlayerService.getInstance();
        return service != null && service.isPlaying();
    }
}
