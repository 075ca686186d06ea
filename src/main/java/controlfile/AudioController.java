/*
 * Builds the audio player's bar actions once in load and keeps them by key. buildItems returns the
 * keys to show for the current playback state, and selectItem and reset track the entry being
 * played. Play and pause share one listener that toggles the running AudioPlayerService, so either
 * key acts the same.
 */
package controlfile;

import android.content.Intent;
import android.view.MenuItem;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.AudioPlayerService;
import com.jalnolin.clean.pop.app.PopAudioPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The audio player's bar actions by key: play or pause the running audio, and close (stop the
 * player service). buildItems picks the keys for the current state.
 */
public class AudioController {

    private final PopAudioPlayer player;
    private final Map<String, AppMenuItem> items = new HashMap<>();
    private int selected = -1;

    public AudioController(PopAudioPlayer player) {
        this.player = player;
    }

    public void load() {
        // The toggle does nothing when no service runs, yet it still returns true so the click
        // counts as handled.
        MenuItem.OnMenuItemClickListener toggle = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AudioPlayerService service = AudioPlayerService.getInstance();
                if (service != null) {
                    service.togglePlayPause();
                }
                return true;
            }
        };
        items.put("play", new AppMenuItem(R.drawable.toolbar_play, player.getString(R.string.action_play))
                .setClickListener(toggle));
        items.put("pause", new AppMenuItem(R.drawable.toolbar_pause, player.getString(R.string.action_pause))
                .setClickListener(toggle));
        items.put("close", new AppMenuItem(R.drawable.toolbar_cancel, player.getString(R.string.action_stop))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Close stops the player service, with the player activity as the Context.
                        player.stopService(new Intent(player, AudioPlayerService.class));
                        return true;
                    }
                }));
    }

    /** The entry now played (-1: none). */
    public void selectItem(int index) {
        selected = index;
    }

    /** Pause while playing, else play; close while there is audio. Nothing without audio. */
    public String[] buildItems() {
        // Example: with selected at -1 and no service, the array is empty; with selected at 2, or
        // with a running service, two keys come back.
        if (selected < 0 && AudioPlayerService.getInstance() == null) {
            return new String[0];
        }
        // The first key follows isLocalPlaying: playing shows pause, otherwise play.
        return new String[] {player.isLocalPlaying() ? "pause" : "play", "close"};
    }

    public Map<String, AppMenuItem> getItems() {
        return items;
    }

    /**
     * After this, buildItems shows nothing unless a service still runs.
     */
    public void reset() {
        selected = -1;
    }
}
