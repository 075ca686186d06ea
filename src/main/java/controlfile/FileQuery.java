package controlfile;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions for a file-index query: which category views to read (1 images, 2 audio, 3 video,
 * 4 text, 5 archives, 6 APKs, 7 encrypted, 100 others) and the where clause over the columns
 * path (folder, ending in "/"), name, size and lastmodified.
 */
public class FileQuery {
    private final List<Integer> categories = new ArrayList<Integer>();
    private final List<String> extensions = new ArrayList<String>();
    private String rootPath;
    private Long minSize, maxSize;
    private Long fromTime, toTime;
    private int sortType;
    private boolean appFilesOnly;
    private boolean includeFolders;

    public void setIncludeFolders(boolean includeFolders) {
        this.includeFolders = includeFolders;
    }

    public void addCategory(int category) {
        if (!categories.contains(category)) {
            categories.add(category);
        }
    }

    public void addType(int type) {
        addCategory(type);
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Minimum inclusive, maximum exclusive; null leaves that side open.
     */
    public void setSizeRange(Long min, Long max) {
        this.minSize = min;
        this.maxSize = max;
    }

    /**
     * Modification times in milliseconds: from inclusive, to exclusive; null leaves that side open.
     */
    public void setModifiedRange(Long from, Long to) {
        this.fromTime = from;
        this.toTime = to;
    }

    public void setTimeRange(long from, long to) {
        setModifiedRange(from, to);
    }

    public Long getFromTime() {
        return fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    /**
     * 1 sorts by size, 2 by modification time, both largest or newest first.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void addExtension(String extension) {
        extensions.add(extension);
    }

    /**
     * Keeps only files inside app folders (Android/data, Android/media, Android/obb).
     */
    public void setAppFilesOnly(boolean appFilesOnly) {
        this.appFilesOnly = appFilesOnly;
    }

    public String getWhere() {
        List<String> parts = new ArrayList<String>();
        if (rootPath != null && rootPath.length() > 0) {
            parts.add(FileDatabase.buildRootCondition(rootPath));
        }
        if (minSize != null) {
            parts.add("size>=" + minSize.longValue());
        }
        if (maxSize != null) {
            parts.add("size<" + maxSize.longValue());
        }
        if (fromTime != null) {
            parts.add("lastmodified>=" + fromTime.longValue());
        }
        if (toTime != null) {
            parts.add("lastmodified<" + toTime.longValue());
        }
        if (!extensions.isEmpty()) {
            List<String> likes = new ArrayList<String>();
            for (String extension : extensions) {
                likes.add("name LIKE " + DatabaseUtils.sqlEscapeString("%" + extension));
            }
            parts.add("(" + TextUtils.join(" OR ", likes) + ")");
        }
        if (appFilesOnly) {
            parts.add("(path LIKE '%/Android/data/%' OR path LIKE '%/Android/media/%' OR path LIKE '%/Android/obb/%')");
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    public String getGroupBy() {
        return null;
    }

    public String getSortOrder() {
        if (sortType == 1) {
            return "size DESC";
        } else if (sortType == 2) {
            return "lastmodified DESC";
        }
        return null;
    }
}
