/*
 * Classifies a file extension by looking it up in two fixed sets, after dropping one leading dot
 * and lowercasing, so ".JSON" and "json" match alike.
 */
package controlfile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Tells text files from their extension (given without the dot).
 */
public class TextSniffer {
    /** Encoding codes: 0 unknown, 1 UTF-8 (formats whose encoding is fixed by their spec). */
    public static final int ENCODING_UNKNOWN = 0;
    public static final int ENCODING_UTF8 = 1;

    /**
     * The two sets share no entry, so the methods answer independently: "json" gives
     * ENCODING_UTF8, yet isText("json") is false.
     */
    private static final HashSet<String> UTF8_FORMATS = new HashSet<>(Arrays.asList(
            "json", "xml", "html", "htm", "xhtml", "svg", "md", "yaml", "yml"));
    private static final HashSet<String> TEXT_EXTS = new HashSet<>(Arrays.asList(
            "txt", "text", "log", "csv", "ini", "conf", "cfg", "prop", "properties", "java", "c", "h",
            "cpp", "js", "css", "sh", "py", "rc", "srt", "lrc", "nfo"));

    private static String clean(String ext) {
        // A null extension is treated as matching nothing, giving ENCODING_UNKNOWN and false.
        if (ext == null) return "";
        String e = ext.startsWith(".") ? ext.substring(1) : ext;
        // Locale.ENGLISH keeps lowercasing stable under locales such as Turkish, where "I" would
        // otherwise become a dotless i.
        return e.toLowerCase(Locale.ENGLISH);
    }

    public static int detectEncoding(String ext) {
        return UTF8_FORMATS.contains(clean(ext)) ? ENCODING_UTF8 : ENCODING_UNKNOWN;
    }

    public static boolean isText(String ext) {
        return TEXT_EXTS.contains(clean(ext));
    }
}
