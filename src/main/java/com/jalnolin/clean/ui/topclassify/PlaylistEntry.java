/*
 * Wraps a playlist as a folder location so it can be listed like a directory, and keeps the
 * playlist itself for getPlaylist.
 */
package com.jalnolin.clean.ui.topclassify;

import com.manager.fs.FileKind;
import com.manager.fs.FileLocation;

import controlfile.PlaylistItem;

/**
 * A playlist shown as a folder under the playlists group.
 */
public class PlaylistEntry extends FileLocation {
    private final PlaylistItem playlist;

    public PlaylistEntry(String parentPath, PlaylistItem playlist) {
        // Exactly one slash joins parent and name, so parents "/a" and "/a/" both give "/a/Rock"
        // for a playlist named Rock.
        super((parentPath.endsWith("/") ? parentPath : parentPath + "/") + playlist.getName(),
                FileKind.FOLDER, playlist.getName());
        this.playlist = playlist;
    }

    public PlaylistItem getPlaylist() {
        return playlist;
    }
}
