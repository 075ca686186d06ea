package controlfile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Names a storage scan skips: system folders that hold no user files (lost+found, LOST.DIR,
 * .android_secure) and the media thumbnail caches (.thumbnails).
 */
public class NameFilter {
    private static final Set<String> IGNORED = new HashSet<String>(Arrays.asList(
            "lost+found", "LOST.DIR", ".android_secure", ".thumbnails"));

    public NameFilter() {
    }

    public boolean isIgnored(String name) {
        return name != null && IGNORED.contains(name);
    }
}
