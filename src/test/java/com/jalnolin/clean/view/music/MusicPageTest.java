package com.jalnolin.clean.view.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.AudioPlayerService;
import com.jalnolin.clean.pop.app.MusicPlayback;
import com.jalnolin.clean.pop.app.PopAudioPlayer;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The music page (music://): its bottom player plays the songs of the media store. */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    /**
     * A fresh temporary folder per test holds the song file and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Play starts the first song of all music and the player shows its name; a second tap pauses it. */
    @Test
    public void playButtonPlaysAndPausesTheSongs() throws Exception {
        TestScreens.grantStorage();
        File song = tmp.newFile("song.mp3");
        TestMediaStore.install();
        TestMediaStore.ROWS.put("/external/audio/media", new String[]{song.getPath()});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180_000, 0));

        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        fea.openPath("music://");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fea.getCurrentView() instanceof MusicPlayerPanel);
        ViewGroup player = (ViewGroup) fea.getCurrentView().getContainerView().findViewById(R.id.bottom_player_view);
        // Child 3 of the bottom player is used as the play/pause control, and child 1 as a group
        // whose first child shows the title; these indices follow the layout and must change with
        // it.
        player.getChildAt(3).performClick();   // play

        // A newly built manager is asked for its playback, so these checks pass only if that
        // playback reflects the song started from the panel.
        MusicPlayback playback = new MusicPlayerManager().getPlayback();
        assertTrue(playback.isActive());
        assertEquals(song.getPath(), playback.getCurrentMusic().path);
        assertTrue(!playback.isPaused());
        // Pending main-looper work is run before the title is read, so any update posted there has
        // been applied.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) ((ViewGroup) player.getChildAt(1)).getChildAt(0);
        assertEquals(song.getName(), title.getText().toString());

        player.getChildAt(3).performClick();   // pause
        assertTrue(playback.isPaused());
    }

    /** A song tapped in a folder opens in the player screen and plays; its panel's Pause pauses it (the panel then offers Play) and its Stop stops the player, which leaves the panel empty. */
    @Test
    public void audioPlayerPanelPausesAndStopsTheSong() throws Exception {
        tmp.newFile("song.mp3");
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath(tmp.getRoot().getPath());
        RecyclerView list = TestScreens.waitLoaded(fea).getRecyclerView();
        // Row 0 is the folder's only entry, the new song, and the tap must start an activity that
        // resolves to PopAudioPlayer.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(fea).getNextStartedActivity();
        assertEquals(PopAudioPlayer.class.getName(), fea.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fea, open.getData()), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        PopAudioPlayer player = Robolectric.buildActivity(PopAudioPlayer.class, open).setup().get();
        // Robolectric only records the service start made by the player, so the recorded intent is
        // replayed into a real AudioPlayerService with create and startCommand to get a playing
        // service.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class,
                shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        View screen = player.getWindow().getDecorView();
        // The panel's buttons are found by their text labels and clicked through each label's
        // parent view.
        assertTrue(service.get().isPlaying());

        ((View) TestScreens.findText(screen, player.getString(R.string.action_pause)).getParent()).performClick();
        assertTrue(service.get().isPaused());
        // Once paused the Pause label is gone, replaced by Play, so looking it up returns null.
        assertNull(TestScreens.findText(screen, player.getString(R.string.action_pause)));
        ((View) TestScreens.findText(screen, player.getString(R.string.action_play)).getParent()).performClick();
        assertTrue(service.get().isPlaying());

        ((View) TestScreens.findText(screen, player.getString(R.string.action_stop)).getParent()).performClick();
        assertEquals(AudioPlayerService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
        // Under Robolectric stopService is only recorded, so the service is destroyed by hand;
        // only then must the panel drop its Stop button.
        service.destroy();
        assertNull(TestScreens.findText(screen, player.getString(R.string.action_stop)));
    }
}
