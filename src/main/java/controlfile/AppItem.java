/*
 * Display item for an installed app, keyed by package name under the "app" kind, with sort index 2
 * and a type name taken from a string resource.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * App item model
 */
public class AppItem extends DisplayItem {

    public String title2;
    public String subtitle2;
    public String iconUrl;
    public String packageName;
    public int iconResId;
    public int clickCount = 0;
    public int position = 0;
    public long size;
    public int sortOrder;
    public long installTime;
    int titleResId;

    public AppItem(String packageName, int titleResId, String hash) {
        super("app", packageName);

        this.titleResId = titleResId;
        setTitle("app://");
        setSortIndex(2);
        this.hash = hash;
    }

    @Override
    public String getTypeName() {
        // titleResId must name a string resource; it is looked up on each call.
        return FileExplorerApplication.getInstance().getString(titleResId);
    }
}
