/*
 * Maps file names, paths and URLs to type codes and MIME types through two tables filled once in
 * the static block. ext reduces a path to its lower-case extension, which keys both tables.
 * category unpacks the category from a code for the isX tests. Most public methods are thin
 * aliases over getFileType and those tests. A few checks (isZip, isSupportedArchive,
 * isStreamingUnsupported, isDocumentFile) compare extensions directly instead of going through the
 * codes. getMimeType and getExtensionFromMimeType try the app's own table first and fall back to
 * the platform MimeTypeMap.
 */
package com.jalnolin.clean.util;

import android.webkit.MimeTypeMap;

import com.jalnolin.clean.pop.UserSettings;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File types by extension. A type code is (category << 16) | index: categories 1 image,
 * 2 audio, 3 video, 4 document/text, 5 archive, 6 apk, 7 executable/script, 8 font, 9 system;
 * -1 is an unknown type. The code also keys the type's icon.
 */
public class FileTypeUtil {

    /**
     * Returned for any extension not in TYPES; negative so category can tell it from a packed
     * code.
     */
    public static final int UNKNOWN = -1;
    public static final int CAT_IMAGE = 1;
    public static final int CAT_AUDIO = 2;
    public static final int CAT_VIDEO = 3;
    public static final int CAT_DOCUMENT = 4;
    public static final int CAT_ARCHIVE = 5;
    public static final int CAT_APK = 6;
    public static final int CAT_EXECUTABLE = 7;
    public static final int CAT_FONT = 8;
    public static final int CAT_SYSTEM = 9;

    /**
     * Extension to packed type code; each extension maps to exactly one code and, in this table,
     * each code to exactly one extension.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();
    /**
     * Extension to MIME type, kept in insertion order so reverse lookups prefer extensions added
     * earlier; extensions added with a null MIME are absent.
     */
    private static final Map<String, String> MIMES = new LinkedHashMap<>();

    /**
     * Packs the category into the upper 16 bits and the index into the lower: png becomes (1 <<
     * 16) | 18 = 65554. An index is unique only within its category, so audio 43 and video 43 are
     * different codes.
     */
    private static void add(int category, int index, String ext, String mime) {
        TYPES.put(ext, (category << 16) | index);
        if (mime != null) MIMES.put(ext, mime);
    }

    static {
        add(CAT_IMAGE, 16, "jpg", "image/jpeg");
        add(CAT_IMAGE, 17, "jpeg", "image/jpeg");
        add(CAT_IMAGE, 18, "png", "image/png");
        add(CAT_IMAGE, 19, "gif", "image/gif");
        add(CAT_IMAGE, 20, "bmp", "image/bmp");
        add(CAT_IMAGE, 21, "webp", "image/webp");
        add(CAT_IMAGE, 22, "heic", "image/heic");
        add(CAT_IMAGE, 23, "heif", "image/heif");
        add(CAT_IMAGE, 24, "wbmp", "image/vnd.wap.wbmp");
        add(CAT_IMAGE, 25, "dng", "image/x-adobe-dng");
        add(CAT_IMAGE, 26, "svg", "image/svg+xml");
        add(CAT_IMAGE, 27, "ico", "image/x-icon");

        add(CAT_AUDIO, 32, "mp3", "audio/mpeg");
        add(CAT_AUDIO, 33, "wav", "audio/x-wav");
        add(CAT_AUDIO, 34, "ogg", "audio/ogg");
        add(CAT_AUDIO, 35, "oga", "audio/ogg");
        add(CAT_AUDIO, 36, "flac", "audio/flac");
        add(CAT_AUDIO, 37, "aac", "audio/aac");
        add(CAT_AUDIO, 38, "m4a", "audio/mp4");
        add(CAT_AUDIO, 39, "amr", "audio/amr");
        add(CAT_AUDIO, 40, "awb", "audio/amr-wb");
        add(CAT_AUDIO, 41, "wma", "audio/x-ms-wma");
        add(CAT_AUDIO, 43, "mid", "audio/midi");
        add(CAT_AUDIO, 44, "midi", "audio/midi");
        add(CAT_AUDIO, 45, "imy", "audio/imelody");
        add(CAT_AUDIO, 46, "opus", "audio/opus");
        add(CAT_AUDIO, 47, "mka", "audio/x-matroska");

        add(CAT_VIDEO, 42, "mp4", "video/mp4");
        add(CAT_VIDEO, 43, "m4v", "video/mp4");
        add(CAT_VIDEO, 44, "3gp", "video/3gpp");
        add(CAT_VIDEO, 45, "3gpp", "video/3gpp");
        add(CAT_VIDEO, 46, "3g2", "video/3gpp2");
        add(CAT_VIDEO, 47, "mkv", "video/x-matroska");
        add(CAT_VIDEO, 48, "webm", "video/webm");
        add(CAT_VIDEO, 49, "avi", "video/x-msvideo");
        add(CAT_VIDEO, 50, "mov", "video/quicktime");
        add(CAT_VIDEO, 51, "wmv", "video/x-ms-wmv");
        add(CAT_VIDEO, 52, "asf", "video/x-ms-asf");
        add(CAT_VIDEO, 53, "flv", "video/x-flv");
        add(CAT_VIDEO, 54, "ts", "video/mp2t");
        add(CAT_VIDEO, 55, "m2ts", "video/mp2t");
        add(CAT_VIDEO, 56, "mpg", "video/mpeg");
        add(CAT_VIDEO, 57, "mpeg", "video/mpeg");
        add(CAT_VIDEO, 58, "rmvb", "application/vnd.rn-realmedia-vbr");
        add(CAT_VIDEO, 59, "rm", "application/vnd.rn-realmedia");

        add(CAT_DOCUMENT, 32, "txt", "text/plain");
        add(CAT_DOCUMENT, 33, "log", "text/plain");
        add(CAT_DOCUMENT, 34, "ini", "text/plain");
        add(CAT_DOCUMENT, 35, "xml", "text/xml");
        add(CAT_DOCUMENT, 36, "json", "application/json");
        add(CAT_DOCUMENT, 37, "csv", "text/csv");
        add(CAT_DOCUMENT, 38, "java", "text/plain");
        add(CAT_DOCUMENT, 39, "c", "text/plain");
        add(CAT_DOCUMENT, 40, "cpp", "text/plain");
        add(CAT_DOCUMENT, 41, "h", "text/plain");
        add(CAT_DOCUMENT, 42, "js", "text/javascript");
        add(CAT_DOCUMENT, 43, "css", "text/css");
        add(CAT_DOCUMENT, 44, "md", "text/markdown");
        add(CAT_DOCUMENT, 45, "prop", "text/plain");
        add(CAT_DOCUMENT, 46, "conf", "text/plain");
        add(CAT_DOCUMENT, 47, "py", "text/plain");
        add(CAT_DOCUMENT, 48, "rc", "text/plain");
        add(CAT_DOCUMENT, 49, "htm", "text/html");
        add(CAT_DOCUMENT, 50, "html", "text/html");
        add(CAT_DOCUMENT, 51, "xhtml", "application/xhtml+xml");
        add(CAT_DOCUMENT, 64, "pdf", "application/pdf");
        add(CAT_DOCUMENT, 65, "doc", "application/msword");
        add(CAT_DOCUMENT, 66, "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        add(CAT_DOCUMENT, 67, "xls", "application/vnd.ms-excel");
        add(CAT_DOCUMENT, 68, "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        add(CAT_DOCUMENT, 69, "ppt", "application/vnd.ms-powerpoint");
        add(CAT_DOCUMENT, 70, "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        add(CAT_DOCUMENT, 71, "rtf", "application/rtf");
        add(CAT_DOCUMENT, 72, "odt", "application/vnd.oasis.opendocument.text");
        add(CAT_DOCUMENT, 73, "ods", "application/vnd.oasis.opendocument.spreadsheet");
        add(CAT_DOCUMENT, 74, "odp", "application/vnd.oasis.opendocument.presentation");
        add(CAT_DOCUMENT, 75, "epub", "application/epub+zip");
        add(CAT_DOCUMENT, 76, "chm", "application/vnd.ms-htmlhelp");
        // No MIME entry here, so getMimeType falls through to the platform lookup for these
        // extensions.
        add(CAT_DOCUMENT, 77, "umd", null);

        add(CAT_ARCHIVE, 16, "zip", "application/zip");
        add(CAT_ARCHIVE, 17, "rar", "application/x-rar-compressed");
        add(CAT_ARCHIVE, 18, "7z", "application/x-7z-compressed");
        add(CAT_ARCHIVE, 19, "tar", "application/x-tar");
        add(CAT_ARCHIVE, 20, "gz", "application/gzip");
        add(CAT_ARCHIVE, 21, "tgz", "application/gzip");
        add(CAT_ARCHIVE, 22, "bz2", "application/x-bzip2");
        add(CAT_ARCHIVE, 23, "xz", "application/x-xz");
        add(CAT_ARCHIVE, 24, "jar", "application/java-archive");

        add(CAT_APK, 16, "apk", "application/vnd.android.package-archive");
        add(CAT_APK, 17, "xapk", null);

        add(CAT_EXECUTABLE, 16, "sh", "application/x-sh");
        add(CAT_EXECUTABLE, 17, "bat", null);
        add(CAT_EXECUTABLE, 18, "exe", "application/x-msdownload");

        add(CAT_FONT, 16, "ttf", "font/ttf");
        add(CAT_FONT, 17, "otf", "font/otf");

        add(CAT_SYSTEM, 16, "so", null);
        add(CAT_SYSTEM, 17, "dex", null);
        add(CAT_SYSTEM, 18, "img", null);
        add(CAT_SYSTEM, 19, "bin", null);
    }

    private static String ext(String path) {
        if (path == null) return "";
        int q = path.indexOf('?');
        String p = q >= 0 && path.indexOf("://") > 0 ? path.substring(0, q) : path;
        int dot = p.lastIndexOf('.');
        int slash = p.lastIndexOf('/');
        // The dot must come after the last slash, so "dir.d/file" has no extension, while
        // ".bashrc" gives "bashrc". The result is lower-cased with the root locale, so "A.JPG"
        // matches "jpg" in any locale.
        return dot > slash ? p.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Shifts out the index: 65554 >> 16 is 1 (image); any negative code, including UNKNOWN, stays
     * UNKNOWN.
     */
    public static int category(int type) {
        return type < 0 ? UNKNOWN : type >> 16;
    }

    /** The type code of the file name or path; -1 when unknown. */
    public static int getFileType(String path) {
        // A null path or one with no extension looks up the empty string, which is never in the
        // table, so the result is UNKNOWN.
        Integer t = TYPES.get(ext(path));
        return t == null ? UNKNOWN : t;
    }

    /**
     * getType, getFileCategory and getCategory all return the full packed code from getFileType,
     * not the category alone.
     */
    public static int getType(String path) {
        return getFileType(path);
    }

    public static int getFileCategory(String path) {
        return getFileType(path);
    }

    public static int getCategory(String path) {
        return getFileType(path);
    }

    public static boolean isSupportedType(int type) {
        // containsValue scans every entry, so this costs one pass over the table per call.
        return type != UNKNOWN && TYPES.containsValue(type);
    }

    public static String getMimeType(String path) {
        String e = ext(path);
        String m = MIMES.get(e);
        if (m == null && e.length() > 0) m = MimeTypeMap.getSingleton().getMimeTypeFromExtension(e);
        return m == null ? "*/*" : m;
    }

    /** The extension (with its dot, ".zip") for the mime type, or null. */
    public static String getExtensionFromMimeType(String mime) {
        if (mime == null) return null;
        for (Map.Entry<String, String> e : MIMES.entrySet()) {
            if (e.getValue().equalsIgnoreCase(mime)) {
                String ext = e.getKey();
                // The first matching extension in insertion order wins, and these two are skipped:
                // text/html gives ".html" rather than ".htm", and image/jpeg already finds "jpg"
                // before "jpeg".
                if (ext.equals("jpeg") || ext.equals("htm")) continue;
                return "." + ext;
            }
        }
        // Types not in the table, compared case-insensitively, are left to the platform map.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return ext == null ? null : "." + ext;
    }

    public static boolean isImage(int type) { return category(type) == CAT_IMAGE; }
    public static boolean isImageType(int type) { return isImage(type); }
    public static boolean isAudio(int type) { return category(type) == CAT_AUDIO; }
    public static boolean isAudioType(int type) { return isAudio(type); }
    public static boolean isMusic(int type) { return isAudio(type); }
    public static boolean isVideo(int type) { return category(type) == CAT_VIDEO; }
    public static boolean isDocument(int type) { return category(type) == CAT_DOCUMENT; }
    public static boolean isArchive(int type) { return category(type) == CAT_ARCHIVE; }
    public static boolean isApk(int type) { return category(type) == CAT_APK; }
    public static boolean isExecutable(int type) { return category(type) == CAT_EXECUTABLE; }
    public static boolean isFont(int type) { return category(type) == CAT_FONT; }
    public static boolean isSystem(int type) { return category(type) == CAT_SYSTEM; }

    /** Plain-text documents (the text/... types). */
    public static boolean isText(int type) {
        // Non-document codes, including UNKNOWN, are rejected before the scan.
        if (!isDocument(type)) return false;
        for (Map.Entry<String, Integer> e : TYPES.entrySet()) {
            // Finds the one extension that owns this code and decides by its MIME: txt, xml, csv,
            // html and json count as text, while pdf and docx do not, nor umd with no MIME at all.
            if (e.getValue() == type) {
                String m = MIMES.get(e.getKey());
                return m != null && (m.startsWith("text/") || m.equals("application/json"));
            }
        }
        return false;
    }

    public static boolean isImage(String path) { return isImage(getFileType(path)); }
    public static boolean isImageFile(String path) { return isImage(path); }
    public static boolean isAudio(String path) { return isAudio(getFileType(path)); }
    public static boolean isAudioFile(String path) { return isAudio(path); }
    public static boolean isVideo(String path) { return isVideo(getFileType(path)); }
    public static boolean isVideoFile(String path) { return isVideo(path); }
    public static boolean isApkFile(String path) { return isApk(getFileType(path)); }
    public static boolean isArchive(String path) { return isArchive(getFileType(path)); }
    public static boolean isTextFile(String path) { return isText(getFileType(path)); }

    /**
     * True for any code in the image, audio or video category.
     */
    public static boolean isMediaFile(String path) {
        int t = getFileType(path);
        return isImage(t) || isAudio(t) || isVideo(t);
    }

    /** One of the user's document extensions (set in the settings). */
    public static boolean isDocumentFile(String path) {
        String e = ext(path);
        if (e.length() == 0) return false;
        List<String> formats = new ArrayList<>();
        // The list is reloaded from the settings on every call, and the match is on the
        // lower-cased extension without its dot.
        UserSettings.getInstance().loadDocumentFormats(formats);
        return formats.contains(e);
    }

    /** Formats a stream player cannot play while downloading (the index sits at the end). */
    public static boolean isStreamingUnsupported(String name) {
        String e = ext(name);
        // Compares the extension string directly, so it also works for names that TYPES would not
        // know.
        return e.equals("avi") || e.equals("mkv") || e.equals("wmv") || e.equals("asf") || e.equals("rmvb") || e.equals("rm");
    }

    public static boolean isZip(String path) {
        String e = ext(path);
        // apk and jar are treated as zip files here by extension alone.
        return e.equals("zip") || e.equals("jar") || e.equals("apk");
    }

    /** Archives the app can open itself. */
    public static boolean isSupportedArchive(String path) {
        // The same archive extensions as the archive category, without apk.
        String e = ext(path);
        return e.equals("zip") || e.equals("rar") || e.equals("7z") || e.equals("tar") || e.equals("gz")
                || e.equals("tgz") || e.equals("bz2") || e.equals("xz") || e.equals("jar");
    }

    /** Files the app opens with its own viewers (text, pictures, music, video). */
    public static boolean isInternalType(String path) {
        int t = getFileType(path);
        // Only the text/... documents count among documents; office files and PDFs are left to
        // other apps.
        return isText(t) || isImage(t) || isAudio(t) || isVideo(t);
    }

    /** Transfer categories: 1 apps, 2 pictures, 3 music, 4 video. */
    public static boolean isFirstCategory(String name) { return isApkFile(name); }
    /**
     * The transfer categories reuse the image, audio and video tests on the name.
     */
    public static boolean isSecondCategory(String name) { return isImage(name); }
    public static boolean isThirdCategory(String name) { return isAudio(name); }
    public static boolean isFourthCategory(String name) { return isVideo(name); }

    /** Shown in a listing: folders always, hidden files only when the setting allows. */
    public static boolean isDisplayable(CommonFileEntry entry) {
        if (entry == null) return false;
        String name = entry.getName();
        // Only a leading dot hides an entry; any other name, or a null name, is shown regardless
        // of the hidden-files setting.
        return name == null || !name.startsWith(".") || UserSettings.getInstance().isShowHiddenFiles();
    }
}
