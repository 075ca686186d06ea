package com.jalnolin.clean.view.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.MusicPlayback;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The music page (music://): its bottom player plays the songs of the media store. */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store's audio table: the rows put here. */
    public static class Audio extends android.content.ContentProvider {
        static String[] rows = {};
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            if ("/external/audio/media".equals(uri.getPath())) for (String row : rows) c.addRow(new Object[]{row});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Play starts the first song of all music; a second tap pauses it. */
    @Test
    public void playButtonPlaysAndPausesTheSongs() throws Exception {
        TestScreens.grantStorage();
        File song = tmp.newFile("song.mp3");
        Audio.rows = new String[]{song.getPath()};
        Robolectric.setupContentProvider(Audio.class, "media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180_000, 0));

        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        fea.openPath("music://");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fea.getCurrentView() instanceof MusicPlayerPanel);
        ViewGroup player = (ViewGroup) fea.getCurrentView().getContainerView().findViewById(R.id.bottom_player_view);
        player.getChildAt(3).performClick();   // play

        MusicPlayback playback = new MusicPlayerManager().getPlayback();
        assertTrue(playback.isActive());
        assertEquals(song.getPath(), playback.getCurrentMusic().path);
        assertTrue(!playback.isPaused());

        player.getChildAt(3).performClick();   // pause
        assertTrue(playback.isPaused());
    }
}
