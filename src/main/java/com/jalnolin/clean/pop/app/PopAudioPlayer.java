package com.jalnolin.clean.pop.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.BaseActivity;

import controlfile.PlaylistItem;

/**
 * The audio player screen: hands the intent's audio to AudioPlayerService and shows its title with
 * a play/pause button. Opened from the player's notification (extra "AudioServiceNotification")
 * it only shows the running playback.
 */
public class PopAudioPlayer extends BaseActivity {
    public interface PlaylistSelectListener {
        void onPlaylistSelected(PlaylistItem item);
    }

    private TextView titleView;
    private Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        titleView = new TextView(this);
        playButton = new Button(this);
        root.addView(titleView);
        root.addView(playButton);
        setContentView(root);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerService service = AudioPlayerService.getInstance();
                if (service != null) {
                    service.togglePlayPause();
                }
                refresh();
            }
        });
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
        refresh();
    }

    private void refresh() {
        AudioPlayerService service = AudioPlayerService.getInstance();
        if (service != null && service.getCurrentTitle() != null) {
            titleView.setText(service.getCurrentTitle());
        }
        playButton.setText(isLocalPlaying() ? R.string.progress_playing : R.string.progress_paused);
    }

    /** Whether the audio is playing on this device (not on a cast device). */
    public boolean isLocalPlaying() {
        AudioPlayerService service = AudioPlayerService.getInstance();
        return service != null && service.isPlaying();
    }
}
