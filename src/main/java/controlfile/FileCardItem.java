/*
 * Display item for a file, keyed by path under the "file" kind, with sort index 0 and a type name
 * taken from a string resource.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;

public class FileCardItem extends DisplayItem {
    public String path;
    public int category;
    public String name2;
    public String extension;
    public String mimeType;
    public long modifiedTime;
    public long createdTime;
    public long size;
    int titleResId;

    public FileCardItem(String path, int titleResId, int category, int sortBy, boolean desc, boolean archive, String extension) {
        super("file", path);

        setTitle(extension);
        setSortIndex(0);

        this.titleResId = titleResId;
        // The constructor arguments are kept in inherited fields: category in width, sortBy in
        // height, desc in selected and archive in hidden.
        this.width = category;
        this.height = sortBy;
        this.selected = desc;
        this.hidden = archive;
    }

    /**
     * An empty card is marked through the inherited visible flag, which the card list reads as
     * "nothing to open".
     */
    public void setEmpty(boolean empty) {
        this.visible = empty;
    }

    @Override
    public String getTypeName() {
        return FileExplorerApplication.getInstance().getString(titleResId);
    }
}
