/*
 * Holds one tab's path and the address-bar segments for that path. setPath clears the segments
 * whenever the path really changes, so old segments never name a new path until setPathSegments
 * supplies fresh ones. getDisplayName picks the name in this order: the home-page string, then the
 * last non-empty segment, then the last component of the path itself.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One window (tab) of the main screen: the path it shows and the address-bar segments of that
 * path, the last of which names the tab.
 */
public class TabInfo {
    /**
     * This is a marker path, not a real folder; getDisplayName and getIcon compare against it to
     * show the home page.
     */
    public static final String HOME_PATH = "#home_page#";

    private String path;
    private List<String> pathSegments = new ArrayList<>();

    public TabInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // A null or unchanged path keeps the current segments.
        if (path != null && !path.equals(this.path)) {
            this.path = path;
            pathSegments = new ArrayList<>();
        }
    }

    public void setPathSegments(List<String> segments) {
        // The list is copied, so later changes to the caller's list do not reach the tab; null
        // becomes empty.
        pathSegments = segments != null ? new ArrayList<>(segments) : new ArrayList<String>();
    }

    public String getDisplayName(Context context) {
        if (HOME_PATH.equals(path)) {
            return context.getString(R.string.location_home_page);
        }
        if (!pathSegments.isEmpty()) {
            String last = pathSegments.get(pathSegments.size() - 1);
            if (last != null && last.length() > 0) {
                return last;
            }
        }
        String p = path;
        // Trailing slashes are stripped but a lone "/" is kept: "/sdcard/Music/" becomes
        // "/sdcard/Music" and yields "Music".
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int slash = p.lastIndexOf('/');
        // For "/" the slash is the last character, so the whole path "/" is returned as the name.
        String name = slash >= 0 && slash < p.length() - 1 ? p.substring(slash + 1) : p;
        return name.length() > 0 ? name : p;
    }

    public String getTitle(Activity activity) {
        return getDisplayName(activity);
    }

    public Drawable getIcon(Activity activity) {
        int res = HOME_PATH.equals(path) ? R.drawable.tab_home : R.drawable.format_folder;
        return activity.getResources().getDrawable(res);
    }
}
