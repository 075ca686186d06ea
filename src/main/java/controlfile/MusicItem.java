package controlfile;

import android.media.MediaMetadataRetriever;

/**
 * One song: its file path, with its title and artist read from the file's tags on demand.
 */
public class MusicItem {
    public String path;
    public String title;
    public String artist;
    private volatile boolean metadataLoaded;

    public MusicItem(String path) {
        this.path = path;
    }

    public boolean isMetadataLoaded() {
        return metadataLoaded;
    }

    /** Reads title and artist from the file's tags; marks the item loaded even when it has none. */
    public void loadMetadata() {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            title = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            // unreadable file: keep no tags
        } finally {
            try { r.release(); } catch (Exception ignored) { }
            metadataLoaded = true;
        }
    }

    public void loadTag() {
        if (!metadataLoaded) {
            loadMetadata();
        }
    }
}
