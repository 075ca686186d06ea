package controlfile;

import com.jalnolin.clean.pop.utils.ExcludeSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits exclude entries into folder prefixes (whole subtrees) and exact paths.
 */
public class ExcludeParser {
    /**
     * Each method walks the array once for its own kind and skips null entries and entries without
     * a path; a null array throws NullPointerException.
     */
    public static List<String> parsePrefixes(ExcludeSettings.Entry[] entries) {
        List<String> list = new ArrayList<>();
        for (ExcludeSettings.Entry e : entries) {
            if (e != null && e.subtree && e.path != null) {
                // The trailing slash makes the prefix match whole folder names: "/a/b" becomes
                // "/a/b/", which matches "/a/b/c" but not "/a/bc".
                list.add(e.path.endsWith("/") ? e.path : e.path + "/");
            }
        }
        return list;
    }

    public static Set<String> parsePaths(ExcludeSettings.Entry[] entries) {
        Set<String> set = new HashSet<>();
        for (ExcludeSettings.Entry e : entries) {
            if (e != null && !e.subtree && e.path != null) {
                set.add(e.path);
            }
        }
        return set;
    }
}
