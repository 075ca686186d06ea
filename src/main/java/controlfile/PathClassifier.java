package controlfile;

import android.util.Pair;

import com.manager.fs.util.SizeFormatter;

import java.util.Locale;

/**
 * Rules that sort scanned files: the category a folder or an extension stands for (1 image,
 * 2 audio, 3 video, 4 text, 5 archive, 6 apk, 100 none), and whether the file watcher skips a
 * path. Each rule pair tells whether it decided (first) and its result (second).
 */
public class PathClassifier {

    /** The part of a path below its storage root (the whole path when it is on no storage). */
    private static String inStorage(String path) {
        String relative = SizeFormatter.getRelativePath(path);
        return relative == null ? path : relative;
    }

    /** The category of the media folder a path lies in (DCIM/Pictures, Music, Movies...), else 100. */
    public static int classifyPath(String path) {
        if (path == null) {
            return 100;
        }
        String p = inStorage(path).toLowerCase(Locale.ENGLISH);
        if (p.contains("/dcim/") || p.contains("/pictures/") || p.contains("/screenshots/")) {
            return 1;
        }
        if (p.contains("/music/") || p.contains("/ringtones/") || p.contains("/podcasts/")
                || p.contains("/notifications/") || p.contains("/alarms/")) {
            return 2;
        }
        if (p.contains("/movies/")) {
            return 3;
        }
        return 100;
    }

    /** The category of an extension, else 100. */
    public static int classifyExt(String path, String ext) {
        if (ext == null) {
            return 100;
        }
        return CountProvider.getCategory((ext.startsWith(".") ? "f" : "f.") + ext.toLowerCase(Locale.ENGLISH));
    }

    /** The extension decides; a file without a known extension takes its folder's category. */
    public static int classifyPathAndExt(String path, String ext) {
        int category = classifyExt(path, ext);
        return category != 100 ? category : classifyPath(path);
    }

    /** App caches and temporary files are skipped: decided, not watchable. */
    public static Pair<Boolean, Boolean> checkSkipRule(String path) {
        String p = inStorage(path).toLowerCase(Locale.ENGLISH);
        if (p.contains("/cache/") || p.endsWith(".tmp") || p.endsWith(".temp") || p.endsWith(".part")
                || p.endsWith(".crdownload")) {
            return new Pair<>(true, false);
        }
        return new Pair<>(false, false);
    }

    /** Files in hidden folders or with hidden names are skipped: decided, not watchable. */
    public static Pair<Boolean, Boolean> checkHiddenRule(String path) {
        if (inStorage(path).contains("/.")) {
            return new Pair<>(true, false);
        }
        return new Pair<>(false, true);
    }
}
