package controlfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Pair;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.log.LogEntry;
import com.jalnolin.clean.pop.app.log.LogFileEntry;
import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent-files log: files on the primary storage changed within the last 30 days (and after
 * the log was last cleared), found with RecentFileScanner. Answers the log page (entries grouped by
 * age, source folder and type), the daily report and the SD-card notification count.
 */
public class CountProvider {
    /** How far back the log reaches. */
    private static final long LOG_WINDOW = 30L * 24 * 60 * 60 * 1000;
    /** Preferences file and key that hold the time the log was last cleared. */
    public static final String PREFS = "log_history";
    public static final String KEY_CLEAR_TIME = "log_clear_time";

    private static CountProvider instance;
    private final CopyOnWriteArrayList<CountChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized CountProvider getInstance() {
        if (instance == null) {
            instance = new CountProvider();
        }
        return instance;
    }

    public void register(CountChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(CountChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the registered lists that the log has changed (a new file was found). */
    public void notifyChanged() {
        for (CountChangeListener l : listeners) {
            l.onChanged();
        }
    }

    /**
     * Entries of files older than end, at most pageSize files, newest first; each pair holds the
     * age key (ms from now, rounded up to a minute, hour or day) and that age's entries. typeMap
     * keys (1 image, 2 music, 3 video, 4 document, 5 archive, 6 apk) keep only those types when
     * not empty; filterPaths keep only files under those folders when not empty.
     */
    public List<Pair<Long, List<LogEntry>>> queryGroups(HashMap typeMap, long now, long end, int pageSize,
                                                        TextProvider textProvider, ArrayList filterPaths) {
        List<File> files = collect(Math.max(now - LOG_WINDOW, getClearTime()), end);
        List<Pair<Long, List<LogEntry>>> ret = new ArrayList<>();
        Map<Long, Map<String, LogEntry>> byAge = new LinkedHashMap<>();
        int taken = 0;
        for (File f : files) {
            if (taken >= pageSize) {
                break;
            }
            String path = f.getAbsolutePath();
            int type = getNotifyType(path);
            if (typeMap != null && !typeMap.isEmpty() && !typeMap.containsKey(type)) {
                continue;
            }
            if (filterPaths != null && !filterPaths.isEmpty() && !isUnder(path, filterPaths)) {
                continue;
            }
            taken++;
            long age = ageKey(now, f.lastModified());
            Map<String, LogEntry> entries = byAge.get(age);
            if (entries == null) {
                entries = new LinkedHashMap<>();
                byAge.put(age, entries);
            }
            String folder = f.getParent();
            String key = folder + "|" + type;
            LogEntry entry = entries.get(key);
            if (entry == null) {
                entry = new LogEntry();
                entry.protocol = "file://";
                entry.path = folder;
                entry.sourceType = toEntryType(type);
                String id = getSourceId(path);
                entry.title = textProvider == null ? id : textProvider.getText(id);
                entries.put(key, entry);
            }
            entry.files.add(new LogFileEntry(f));
            entry.fileCount = entry.files.size();
            // Files come newest first, so the entry's time ends at its oldest file and the next page
            // starts below it.
            entry.timestamp = f.lastModified();
        }
        for (Map.Entry<Long, Map<String, LogEntry>> e : byAge.entrySet()) {
            List<LogEntry> list = new ArrayList<>(e.getValue().values());
            Collections.sort(list, new Comparator<LogEntry>() {
                @Override
                public int compare(LogEntry a, LogEntry b) {
                    return Long.compare(b.timestamp, a.timestamp);
                }
            });
            ret.add(new Pair<Long, List<LogEntry>>(e.getKey(), list));
        }
        return ret;
    }

    /**
     * For each key, the number of log files newer than the time the log page was last seen.
     */
    public Map<Integer, Integer> fetchCounts(Map<Integer, Long> categories, String deviceId) {
        long lastSeen = AdUnlockStore.getInstance().getLong("last_log_time", -1L);
        long now = System.currentTimeMillis();
        int count = collect(Math.max(Math.max(now - LOG_WINDOW, getClearTime()), lastSeen + 1), now + 1).size();
        Map<Integer, Integer> ret = new HashMap<>();
        for (Integer key : categories.keySet()) {
            ret.put(key, count);
        }
        return ret;
    }

    /** The log files within the query's time range whose category the query asks for. */
    public List<FileRecord> query(FileQuery query) {
        long now = System.currentTimeMillis();
        long from = query.getFromTime() == null ? now - LOG_WINDOW : query.getFromTime();
        long to = query.getToTime() == null ? now + 1 : query.getToTime();
        List<Integer> categories = query.getCategories();
        List<FileRecord> ret = new ArrayList<>();
        for (File f : collect(Math.max(from, getClearTime()), to)) {
            String path = f.getAbsolutePath();
            if (categories != null && !categories.isEmpty() && !categories.contains(getCategory(path))) {
                continue;
            }
            ret.add(new FileRecord(path, getSourceId(path), f.length()));
        }
        return ret;
    }

    /** Files modified at or after from and before to, newest first. */
    private List<File> collect(long from, long to) {
        List<File> ret = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return ret;
        }
        HashMap<Long, CommonFileEntry> found = new HashMap<>();
        new RecentFileScanner(root.getAbsolutePath(), 0).scan(found, from / 1000);
        for (CommonFileEntry e : found.values()) {
            String path = e.getPath();
            if (path.substring(root.getAbsolutePath().length()).contains("/.")) {
                continue;
            }
            File f = new File(path);
            long t = f.lastModified();
            if (t >= from && t < to) {
                ret.add(f);
            }
        }
        Collections.sort(ret, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return ret;
    }

    private static boolean isUnder(String path, List<?> folders) {
        for (Object o : folders) {
            if (o != null && path.startsWith(o.toString())) {
                return true;
            }
        }
        return false;
    }

    /** The age of a file from now rounded up to a whole minute (under an hour), hour or day. */
    private static long ageKey(long now, long time) {
        long diff = Math.max(0, now - time);
        long unit = 86400000L;
        if (diff <= 3600000L) {
            unit = 60000L;
        } else if (diff <= 86400000L) {
            unit = 3600000L;
        }
        return diff % unit == 0 ? diff : (diff / unit + 1) * unit;
    }

    /**
     * The source a file is grouped under: "Screenshots", "DCIM", "Download", the package of an
     * Android/data or Android/obb folder, "SDCards" for the storage root, else its folder's name.
     */
    public static String getSourceId(String path) {
        String lower = path.toLowerCase(Locale.ENGLISH);
        if (lower.contains("/screenshots/")) {
            return "Screenshots";
        }
        if (lower.contains("/dcim/")) {
            return "DCIM";
        }
        if (lower.contains("/download/")) {
            return "Download";
        }
        int i = lower.indexOf("/android/data/");
        if (i < 0) {
            i = lower.indexOf("/android/obb/");
        }
        if (i >= 0) {
            String rest = path.substring(lower.indexOf('/', i + "/android/".length()) + 1);
            int slash = rest.indexOf('/');
            return slash < 0 ? rest : rest.substring(0, slash);
        }
        File parent = new File(path).getParentFile();
        File root = Environment.getExternalStorageDirectory();
        if (parent == null || (root != null && parent.getAbsolutePath().equals(root.getAbsolutePath()))) {
            return "SDCards";
        }
        return parent.getName();
    }

    /** Notify type of a file name: 1 image, 2 music, 3 video, 4 document, 5 archive, 6 apk, 0 other. */
    public static int getNotifyType(String path) {
        int category = getCategory(path);
        return category == 100 ? 0 : category;
    }

    /** Category of a file name: 1 image, 2 audio, 3 video, 4 text, 5 archive, 6 apk, 100 other. */
    public static int getCategory(String path) {
        String name = new File(path).getName().toLowerCase(Locale.ENGLISH);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return 1;
            case "mp3": case "wav": case "ogg": case "m4a": case "aac": case "flac": case "amr": case "wma":
                return 2;
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "webm": case "flv": case "wmv":
                return 3;
            case "txt": case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx":
            case "csv": case "rtf": case "epub": case "html": case "htm": case "xml": case "json":
                return 4;
            case "zip": case "rar": case "7z": case "tar": case "gz": case "bz2": case "xz":
                return 5;
            case "apk":
                return 6;
            default:
                return 100;
        }
    }

    /** The row type a log entry gets from its files' notify type (see LogGroup). */
    private static int toEntryType(int notifyType) {
        switch (notifyType) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 3;
            case 5:
                return 4;
            case 6:
                return 6;
            default:
                return 2;
        }
    }

    private static long getClearTime() {
        return getPrefs(PREFS).getLong(KEY_CLEAR_TIME, 0L);
    }

    private static SharedPreferences getPrefs(String name) {
        return FileExplorerApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public interface CountChangeListener {
        void onChanged();
    }

    public interface TextProvider {
        String getText(String id);
    }
}
