/*
 * Reads audio playlists and their songs from the Android media store through the content resolver
 * of ContextHolder, behind one shared instance. getPlaylists queries the store on every call and
 * builds a fresh list with fresh song lists. getHeaderItem builds its all-songs item once and
 * returns that cached object on later calls. The current playlist is only a reference kept between
 * setCurrentPlaylist and getCurrentPlaylist. Every public instance method is synchronized, so the
 * cached header and the current playlist are read and written under one lock.
 */
package controlfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio playlists of the media store, read anew on each getPlaylists(); the header item holds
 * all songs, and the current playlist is the one the player plays.
 */
public class PlaylistManager {
    private static PlaylistManager instance;
    private PlaylistItem headerItem;
    private PlaylistItem currentPlaylist;

    public static synchronized PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    /**
     * Returns null when ContextHolder has no context; callers then return empty results instead of
     * querying.
     */
    private static ContentResolver resolver() {
        Context c = ContextHolder.get();
        return c == null ? null : c.getContentResolver();
    }

    /**
     * Appends one MusicItem per row whose dataColumn value is not null and skips null rows. A
     * failing query stops reading quietly, leaving in out whatever was added before the failure.
     */
    private static void readSongs(ContentResolver cr, Uri uri, String dataColumn, List<MusicItem> out) {
        try (Cursor c = cr.query(uri, new String[]{dataColumn}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) out.add(new MusicItem(path));
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized List<PlaylistItem> getPlaylists() {
        List<PlaylistItem> list = new ArrayList<>();
        ContentResolver cr = resolver();
        if (cr == null) {
            return list;
        }
        // Rows are sorted by playlist name, so the returned list follows name order.
        try (Cursor c = cr.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME)) {
            while (c != null && c.moveToNext()) {
                // Store playlists get a null default name; only the header item carries one.
                PlaylistItem item = new PlaylistItem(c.getLong(0), c.getString(1), null);
                readSongs(cr, MediaStore.Audio.Playlists.Members.getContentUri("external", item.getId()),
                        MediaStore.Audio.Playlists.Members.DATA, item.getMusicItems());
                list.add(item);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public synchronized PlaylistItem getHeaderItem() {
        // Built only on the first call, so songs added to the media store later do not appear in
        // the cached item. If no context is available then, the header is cached for good with a
        // null default name and no songs.
        if (headerItem == null) {
            Context context = ContextHolder.get();
            // Uses id -1 and a null name, so getName is null and the shown name comes from
            // getDefaultName.
            headerItem = new PlaylistItem(-1, null,
                    context == null ? null : context.getString(R.string.playlist_all_music));
            ContentResolver cr = resolver();
            if (cr != null) {
                readSongs(cr, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA,
                        headerItem.getMusicItems());
            }
        }
        return headerItem;
    }

    public synchronized PlaylistItem getCurrentPlaylist() {
        return currentPlaylist;
    }

    public synchronized void setCurrentPlaylist(PlaylistItem playlist) {
        currentPlaylist = playlist;
    }
}
