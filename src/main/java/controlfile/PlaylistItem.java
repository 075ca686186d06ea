package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of songs; the header item (all music) has no name and shows its default name.
 */
public class PlaylistItem {
    private final long id;
    private final String name;
    private final String defaultName;
    private final List<MusicItem> musicItems = new ArrayList<>();

    public PlaylistItem(long id, String name, String defaultName) {
        this.id = id;
        this.name = name;
        this.defaultName = defaultName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public List<MusicItem> getMusicItems() {
        return musicItems;
    }
}
