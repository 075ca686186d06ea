package com.jalnolin.clean.util;

import controlfile.ContextHolder;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;


import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Path text and path kinds. Local files are plain absolute paths ("/storage/...", also written
 * "file:///storage/..."). Everything else is "scheme://...":
 * network places smb, ftp, ftps, sftp, webdav(s), adb and the network root net://;
 * cloud drives pcs, gdrive, dropbox, onedrive, netdisk; bluetooth bt://;
 * virtual places (categories and app pages) pic, photo, music, video, book, apk, archive, app,
 * appfolder, analysis, clean, log, search, recycle, encrypt, cmpn, finder, filesend, task,
 * download, bookmark, favorite, gallery, info, other.
 * A remote path may carry credentials: scheme://user:password@host[:port]/path.
 */
public class PathUtils {

    private static final Set<String> NETWORK = new HashSet<>(Arrays.asList(
            "ftp", "ftps", "sftp", "webdav", "webdavs", "adb", "net"));
    private static final Set<String> CLOUD = new HashSet<>(Arrays.asList(
            "pcs", "gdrive", "dropbox", "onedrive", "netdisk"));
    private static final Set<String> CATEGORY = new HashSet<>(Arrays.asList(
            "pic", "photo", "music", "video", "book", "apk", "archive"));
    private static final String[] SPECIAL_SYSTEM_DIRS = {"/proc", "/sys", "/dev"};

    // ---------------------------------------------------------------- scheme and names

    /** The scheme of "scheme://..." ("file" for local paths), lower case; null for other text. */
    public static String getScheme(String path) {
        if (path == null) return null;
        if (path.startsWith("/")) return "file";
        int i = path.indexOf("://");
        return i > 0 ? path.substring(0, i).toLowerCase(Locale.ROOT) : null;
    }

    private static boolean hasScheme(String path, String scheme) {
        return path != null && scheme.equals(getScheme(path));
    }

    /** Removes a leading "file://" (any case). */
    public static String stripFileScheme(String path) {
        if (path == null) return null;
        if (path.regionMatches(true, 0, "file://", 0, 7)) {
            String p = path.substring(7);
            return p.length() == 0 ? "/" : p;
        }
        return path;
    }

    /**
     * "file://" removed, repeated slashes collapsed and a trailing slash dropped (the root "/"
     * and a bare "scheme://" stay as they are).
     */
    public static String normalizePath(String path) {
        if (path == null) return null;
        String p = stripFileScheme(path.trim());
        String prefix = "";
        int i = p.indexOf("://");
        if (!p.startsWith("/") && i > 0) {
            prefix = p.substring(0, i + 3);
            p = p.substring(i + 3);
        }
        while (p.contains("//")) p = p.replace("//", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return prefix + p;
    }

    public static String normalize(String path) {
        return normalizePath(path);
    }

    /** The real file path for a "file://" key, else the path (schema) itself. */
    public static String resolvePath(String path) {
        return normalizePath(path);
    }

    public static String getRealPath(String path) {
        return normalizePath(path);
    }

    public static String toRealPath(String path) {
        return normalizePath(path);
    }

    public static String toLocalPath(String path) {
        return normalizePath(path);
    }

    /** The last name in the path ("/" for the root, the host for "smb://host"). */
    public static String getFileName(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        if ("/".equals(p)) return p;
        int s = p.indexOf("://");
        int start = s >= 0 ? s + 3 : 0;
        if (p.length() == start) return p;
        int i = p.lastIndexOf('/');
        return i >= start ? p.substring(i + 1) : p.substring(start);
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    public static String getBaseName(String path) {
        return getFileName(path);
    }

    /** The parent of the path; null for a root ("/" or "scheme://host"). */
    public static String getParentPath(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        if ("/".equals(p)) return null;
        int s = p.indexOf("://");
        int start = s >= 0 ? s + 3 : 0;
        int i = p.lastIndexOf('/');
        if (i < start) return s >= 0 && p.length() > start ? p.substring(0, start) : null;
        if (i == 0) return "/";
        return p.substring(0, i);
    }

    public static String getParentDir(String path) {
        return getParentPath(path);
    }

    /** The extension with its dot (".txt"), or "" when the name has none. */
    public static String getExtension(String name) {
        if (name == null) return "";
        String n = getFileName(name);
        int i = n == null ? -1 : n.lastIndexOf('.');
        return i > 0 ? n.substring(i) : "";
    }

    public static String getNameWithoutExtension(String name) {
        if (name == null) return null;
        String n = getFileName(name);
        int i = n.lastIndexOf('.');
        return i > 0 ? n.substring(0, i) : n;
    }

    public static String removeExtension(String name) {
        return getNameWithoutExtension(name);
    }

    /** A file name with the characters file systems refuse (\ / : * ? " < > |) replaced by '_'. */
    public static String cleanName(String name) {
        if (name == null) return null;
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    /** The file name of a path or URL, URL-decoded, without a query. */
    public static String formatName(String path) {
        if (path == null) return "";
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        return urlDecode(getFileName(p));
    }

    /** The path shown to the user: credentials hidden, file:// dropped. */
    public static String getDisplayPath(String path) {
        if (path == null) return null;
        return stripCredentials(normalizePath(path));
    }

    public static String toDisplayPath(String path) {
        return getDisplayPath(path);
    }

    public static String formatPath(String path) {
        return getDisplayPath(path);
    }

    /** A name to show for the path: the storage's name for a storage root, else its file name. */
    public static String getDisplayName(String path) {
        if (path == null) return null;
        if (isStorageRoot(path)) return getStorageName(path);
        return getFileName(stripCredentials(path));
    }

    public static String getShortName(String path) {
        return getFileName(path);
    }

    /** The label of a virtual place: its scheme and what follows, without "://". */
    public static String getVirtualPathLabel(String path) {
        if (path == null) return null;
        int i = path.indexOf("://");
        return i > 0 ? path.substring(0, i) + (path.length() > i + 3 ? ":" + path.substring(i + 3) : "") : path;
    }

    /** For statistics: the path with storage roots and user names removed. */
    public static String toStatPath(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        for (String root : getStoragePaths()) {
            if (isSameOrSubPath(root, p)) return p.substring(root.length());
        }
        return stripCredentials(p);
    }

    /** The path below the host of a remote path (null when there is none or for local paths). */
    public static String getRelativePath(String path) {
        if (path == null || isLocalPath(path)) return null;
        int s = path.indexOf("://");
        if (s < 0) return null;
        int slash = path.indexOf('/', s + 3);
        if (slash < 0 || slash == path.length() - 1) return null;
        return path.substring(slash + 1);
    }

    /** The path with the first n names after the scheme (the host is the first) removed. */
    public static String getSubPath(String path, int n) {
        if (path == null) return null;
        int s = path.indexOf("://");
        int pos = s >= 0 ? s + 3 : (path.startsWith("/") ? 1 : 0);
        for (int k = 0; k < n; k++) {
            int slash = path.indexOf('/', pos);
            if (slash < 0) return "/";
            pos = slash + 1;
        }
        return "/" + path.substring(pos);
    }

    /** A file-name-safe key for the path (hex of its MD5), e.g. for a per-archive temp folder. */
    public static String hashName(String path) {
        if (path == null) return null;
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return cleanName(path);
        }
    }

    public static boolean needsShortening(String path) {
        return path != null && path.length() > 48;
    }

    /** Keeps the start and the end of a long path with "..." between. */
    public static String shortenPath(String path) {
        if (!needsShortening(path)) return path;
        return path.substring(0, 16) + "..." + path.substring(path.length() - 29);
    }

    public static String formatSize(long size) {
        Context c = ContextHolder.get();
        return c != null ? Formatter.formatFileSize(c, size) : size + " B";
    }

    // ---------------------------------------------------------------- credentials and servers

    public static String urlEncode(String s) {
        return StringUtils.urlEncode(s, true);
    }

    private static String urlDecode(String s) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String encodeCredential(String s) {
        return urlEncode(s);
    }

    /** The index right after "scheme://", where "user:password@" goes. */
    public static int getAuthInsertIndex(String url) {
        int i = url == null ? -1 : url.indexOf("://");
        return i < 0 ? 0 : i + 3;
    }

    private static String authority(String path) {
        if (path == null) return null;
        int s = path.indexOf("://");
        if (s < 0 || path.startsWith("/")) return null;
        int end = path.indexOf('/', s + 3);
        return end < 0 ? path.substring(s + 3) : path.substring(s + 3, end);
    }

    private static String userInfo(String path) {
        String a = authority(path);
        if (a == null) return null;
        int at = a.lastIndexOf('@');
        return at < 0 ? null : a.substring(0, at);
    }

    /** The user name in the path (without a "domain;" prefix), decoded; null when none. */
    public static String getUserName(String path) {
        String ui = userInfo(path);
        if (ui == null) return null;
        int colon = ui.indexOf(':');
        String user = urlDecode(colon < 0 ? ui : ui.substring(0, colon));
        int semi = user.indexOf(';');
        return semi < 0 ? user : user.substring(semi + 1);
    }

    public static String getPassword(String path) {
        String ui = userInfo(path);
        if (ui == null) return null;
        int colon = ui.indexOf(':');
        return colon < 0 ? null : urlDecode(ui.substring(colon + 1));
    }

    /** The SMB domain (workgroup) given as "domain;user" in the path, or null. */
    public static String getSmbDomain(String path) {
        String ui = userInfo(path);
        if (ui == null) return null;
        int colon = ui.indexOf(':');
        String user = urlDecode(colon < 0 ? ui : ui.substring(0, colon));
        int semi = user.indexOf(';');
        return semi < 0 ? null : user.substring(0, semi);
    }

    public static String getWorkgroup(String path) {
        return getSmbDomain(path);
    }

    /** The path without "user:password@". */
    public static String stripCredentials(String path) {
        String ui = userInfo(path);
        if (ui == null) return path;
        int s = path.indexOf("://") + 3;
        return path.substring(0, s) + path.substring(s + ui.length() + 1);
    }

    /** "scheme://host[:port]/" of a remote path (credentials removed); null for local paths. */
    public static String getServer(String path) {
        String a = authority(stripCredentials(path));
        if (a == null) return null;
        return path.substring(0, path.indexOf("://") + 3) + a + "/";
    }

    public static String getSmbHostPath(String path) {
        return getServer(path);
    }

    /** An smb:// URL naming a host and already carrying the sign-in ("user[:password]@"). */
    public static boolean isCompleteSmbUrl(String path) {
        String a = authority(path);
        return hasScheme(path, "smb") && a != null && a.indexOf('@') > 0;
    }

    /** The server with "user:password@" (encoded) put in. */
    public static String buildPathWithCredentials(String server, String user, String password) {
        if (server == null || user == null || user.length() == 0) return server;
        int i = getAuthInsertIndex(server);
        String auth = urlEncode(user) + (password != null ? ":" + urlEncode(password) : "") + "@";
        return server.substring(0, i) + auth + server.substring(i);
    }

    /** "type://account@host/path". */
    public static String buildNetPath(String type, String account, String host, String path) {
        String p = path == null ? "/" : (path.startsWith("/") ? path : "/" + path);
        return type + "://" + (account != null ? urlEncode(account) + "@" : "") + host + p;
    }

    /** The account of a cloud path, or null. */
    public static String getCloudAccount(String path) {
        return isCloudPath(path) ? getUserName(path) : null;
    }

    /** The name a new server shows by default: its host. */
    public static String getDefaultAlias(String path) {
        String a = authority(stripCredentials(path));
        return a == null ? path : a;
    }

    /**
     * An http(s) URL for streaming a file to a cast device: local files are served by the app's
     * MediaStreamServer (file URLs only if it cannot start).
     */
    public static String buildStreamUrl(String path, boolean encode) {
        if (path == null) return null;
        if (isWebUrl(path)) return path;
        String p = normalizePath(path);
        try {
            return MediaStreamServer.getInstance().urlFor(p);
        } catch (java.io.IOException e) {
        }
        if (!encode) return "file://" + p;
        StringBuilder sb = new StringBuilder("file://");
        for (String part : p.split("/")) {
            if (part.length() > 0) sb.append('/').append(urlEncode(part));
        }
        return sb.toString();
    }

    public static boolean isWebUrl(String path) {
        return hasScheme(path, "http") || hasScheme(path, "https");
    }

    // ---------------------------------------------------------------- storage

    private static Context context() {
        return ContextHolder.get();
    }

    public static String getPrimaryStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The roots of the mounted storages (primary first); a new list each call. */
    public static List<String> getStoragePaths() {
        List<String> list = new ArrayList<>();
        list.add(getPrimaryStorage());
        Context c = context();
        if (c != null) {
            File[] dirs = c.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File d : dirs) {
                    if (d == null) continue;
                    String p = d.getAbsolutePath();
                    int i = p.indexOf("/Android/");
                    if (i > 0) p = p.substring(0, i);
                    if (!list.contains(p)) list.add(p);
                }
            }
        }
        return list;
    }

    public static List<String> getStorageRoots() {
        return getStoragePaths();
    }

    public static List<String> getRootPaths() {
        return getStoragePaths();
    }

    public static String getDefaultPath() {
        return getPrimaryStorage();
    }

    public static String getMusicDirectory() {
        return getPrimaryStorage() + "/" + Environment.DIRECTORY_MUSIC;
    }

    /** The storage root holding path, or null. */
    public static String getStorageRootPath(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        String best = null;
        for (String root : getStoragePaths()) {
            if (isSameOrSubPath(root, p) && (best == null || root.length() > best.length())) best = root;
        }
        return best;
    }

    public static String getVolumeRoot(String path) {
        return getStorageRootPath(path);
    }

    /** The system's name for the storage holding path, else its folder name. */
    public static String getStorageName(String path) {
        String label = com.jalnolin.clean.pop.AppFlags.getVolumeLabel(path);
        return label != null ? label : getFileName(path);
    }

    public static boolean isStorageRoot(String path) {
        if (path == null) return false;
        String p = normalizePath(path);
        for (String root : getStoragePaths()) if (root.equals(p)) return true;
        return false;
    }

    public static boolean isStorageRootPath(String path) {
        return isStorageRoot(path);
    }

    public static boolean isStorageDevice(String path) {
        return isStorageRoot(path);
    }

    public static boolean isFileSendRoot(String path) {
        return "filesend://".equals(path);
    }

    public static boolean isHomePath(String path) {
        return path != null && normalizePath(path).equals(getPrimaryStorage());
    }

    /** On the primary (internal) storage. */
    public static boolean isInternalStorage(Context context, String path) {
        return path != null && isSameOrSubPath(getPrimaryStorage(), normalizePath(path));
    }

    public static boolean isSdcardPath(String path) {
        return path != null && isLocalPath(path) && getStorageRootPath(path) != null;
    }

    public static boolean isSdCardPath(String path) {
        return isSdcardPath(path);
    }

    public static boolean isSdPath(String path) {
        return isSdcardPath(path);
    }

    public static boolean isStoragePath(String path) {
        return isSdcardPath(path);
    }

    /** On a storage other than the primary one (removable card or USB). */
    public static boolean isRemovablePath(String path) {
        String root = getStorageRootPath(path);
        return root != null && !root.equals(getPrimaryStorage());
    }

    public static boolean isExternalSdCardPath(String path) {
        return isRemovablePath(path);
    }

    public static boolean isAlternateSdcardPath(String path) {
        return isRemovablePath(path);
    }

    public static boolean isExternalPath(String path) {
        return isRemovablePath(path);
    }

    /** Under a USB (OTG) mount. */
    public static boolean isUsbPath(String path) {
        if (path == null) return false;
        String p = normalizePath(path).toLowerCase(Locale.ROOT);
        return p.startsWith("/mnt/usb") || p.startsWith("/storage/usb") || p.contains("/usbotg") || p.startsWith("/mnt/media_rw/");
    }

    public static boolean isOtgPath(String path) {
        return isUsbPath(path);
    }

    public static boolean isUsbRoot(String path) {
        return isUsbPath(path) && isStorageRoot(path);
    }

    /** Storages whose size the system does not report (USB mounts). */
    public static boolean isNoSizePath(String path) {
        return isUsbPath(path);
    }

    /** Android/data and Android/obb of a storage, closed to apps on Android 11+. */
    public static boolean isRestrictedPath(String path) {
        String root = getStorageRootPath(path);
        if (root == null) return false;
        String rest = normalizePath(path).substring(root.length());
        return rest.equals("/Android/data") || rest.startsWith("/Android/data/")
                || rest.equals("/Android/obb") || rest.startsWith("/Android/obb/");
    }

    public static boolean needsSafAccess(String path) {
        return android.os.Build.VERSION.SDK_INT >= 30 ? isRestrictedPath(path) : isRemovablePath(path);
    }

    public static boolean needsDocumentAccess(String path) {
        return needsSafAccess(path);
    }

    /** Restricted files can only be received in another restricted place. */
    public static boolean canReceiveRestricted(String path) {
        return isRestrictedPath(path);
    }

    public static boolean needsCopy(String path) {
        return isRestrictedPath(path) || !isLocalPath(path);
    }

    public static boolean isAccessible(String path) {
        if (path == null) return false;
        File f = new File(normalizePath(path));
        return f.exists() && f.canRead();
    }

    public static boolean isAvailable(String path) {
        return path != null && new File(normalizePath(path)).exists();
    }

    public static boolean isValidPath(String path) {
        if (path == null || path.length() == 0) return false;
        if (isLocalPath(path)) return true;
        return getScheme(path) != null;
    }

    /** A file that cannot be opened here (missing or unreadable). */
    public static boolean isInvalidFile(Context context, File file) {
        return file == null || !file.exists() || !file.canRead();
    }

    /** The special system folders (/proc, /sys, /dev) and what is inside them. */
    public static boolean isSpecialPath(String path) {
        if (path == null) return false;
        String p = normalizePath(path);
        for (String s : SPECIAL_SYSTEM_DIRS) if (p.equals(s) || p.startsWith(s + "/")) return true;
        return false;
    }

    /** The root folder "/" and system folders outside the storages. */
    public static boolean isRootPath(String path) {
        if (path == null) return false;
        String p = normalizePath(path);
        return isLocalPath(p) && getStorageRootPath(p) == null;
    }

    public static boolean isPartitionPath(String path) {
        return isRootPath(path);
    }

    public static boolean isDevicePath(String path) {
        return path != null && "/".equals(normalizePath(path));
    }

    /** Storage roots and the special places: their own icons in the history list. */
    public static boolean isSpecialDirectory(String path) {
        return isStorageRoot(path) || isDevicePath(path) || isSpecialPath(path);
    }

    public static boolean hasCustomIcon(String path) {
        return path != null && !isLocalPath(path) && !isVirtualPath(path) && getScheme(path) != null
                && !path.endsWith("/");
    }

    /** Folder names the scan must meet once each: the storage roots (mount points). */
    public static List<String> getExcludedNames() {
        return getStoragePaths();
    }

    /** The storage root that path is, or null. */
    public static String findMatchingName(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        for (String root : getStoragePaths()) if (root.equals(p)) return root;
        return null;
    }

    /** The special system folder that path is, or null. */
    public static String findSpecialName(String path) {
        if (path == null) return null;
        String p = normalizePath(path);
        for (String s : SPECIAL_SYSTEM_DIRS) if (p.equals(s)) return s;
        return null;
    }

    /** The storage holding path reports its total size. */
    public static boolean hasTotalBytes(String path) {
        return isStorageRoot(path) && !isNoSizePath(path);
    }

    /** A name that is a bare name (no '/'), to be replaced by the full path. */
    public static boolean isSimpleName(String name) {
        return name != null && name.indexOf('/') < 0;
    }

    public static boolean isHiddenName(String name) {
        return name != null && getFileName(name).startsWith(".");
    }

    /** The path or one of its parents is hidden (starts with '.'). */
    public static boolean isHidden(String path) {
        if (path == null) return false;
        for (String part : normalizePath(path).split("/")) if (part.startsWith(".")) return true;
        return false;
    }

    // ---------------------------------------------------------------- folders on the primary storage

    private static boolean isFolder(String path, String relative) {
        if (path == null) return false;
        String p = normalizePath(path);
        for (String root : getStoragePaths()) {
            if (p.equalsIgnoreCase(root + "/" + relative)) return true;
        }
        return false;
    }

    private static boolean isUnder(String path, String relative) {
        if (path == null) return false;
        String p = normalizePath(path);
        for (String root : getStoragePaths()) {
            if (isSameOrSubPath(root + "/" + relative, p)) return true;
        }
        return false;
    }

    /** The apps of the app manager (app://) or an app's data folder. */
    public static boolean isAppDataFolder(String path) {
        return isAppSchema(path) || isUnder(path, "Android/data");
    }

    public static boolean isAppDirectory(String path) {
        return isAppDataFolder(path);
    }

    public static boolean isDownloadFolder(String path) {
        return isFolder(path, Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isVideoFolder(String path) {
        return isFolder(path, Environment.DIRECTORY_MOVIES);
    }

    public static boolean isAudioFolder(String path) {
        return isFolder(path, Environment.DIRECTORY_MUSIC);
    }

    public static boolean isPictureFolder(String path) {
        return isFolder(path, Environment.DIRECTORY_PICTURES);
    }

    public static boolean isCameraFolder(String path) {
        return isFolder(path, "DCIM/Camera") || isFolder(path, Environment.DIRECTORY_DCIM);
    }

    /** The analysis of a whole storage (no particular folder). */
    public static boolean isGeneralAnalysisFolder(String path) {
        return isStorageRoot(path);
    }

    /** The folders the storage overview shows on their own. */
    public static List<String> getOverviewPaths() {
        String root = getPrimaryStorage();
        List<String> list = new ArrayList<>();
        list.add(root + "/" + Environment.DIRECTORY_DCIM);
        list.add(root + "/" + Environment.DIRECTORY_PICTURES);
        list.add(root + "/" + Environment.DIRECTORY_DOWNLOADS);
        list.add(root + "/" + Environment.DIRECTORY_MOVIES);
        list.add(root + "/" + Environment.DIRECTORY_MUSIC);
        return list;
    }

    public static boolean isOverviewFolder(String path) {
        return path != null && getOverviewPaths().contains(normalizePath(path));
    }

    // ---------------------------------------------------------------- comparisons

    public static boolean isSamePath(String a, String b) {
        if (a == null || b == null) return a == b;
        return normalizePath(a).equals(normalizePath(b));
    }

    /** child is parent or lies inside it (whole names: "/a" does not contain "/ab"). */
    public static boolean isSameOrSubPath(String parent, String child) {
        if (parent == null || child == null) return false;
        String p = normalizePath(parent), c = normalizePath(child);
        if (p.equals(c)) return true;
        String prefix = p.endsWith("/") ? p : p + "/";
        return c.startsWith(prefix);
    }

    public static boolean pathContains(String parent, String child) {
        return isSameOrSubPath(parent, child);
    }

    public static boolean pathMatches(String a, String b) {
        return isSamePath(a, b);
    }

    // ---------------------------------------------------------------- path kinds

    public static boolean isLocalPath(String path) {
        return path != null && (path.startsWith("/") || path.regionMatches(true, 0, "file://", 0, 7));
    }

    public static boolean isLocalFile(String path) {
        return isLocalPath(path);
    }

    public static boolean isFilePath(String path) {
        return isLocalPath(path);
    }

    public static boolean isDirectoryPath(String path) {
        return isLocalPath(path) && new File(normalizePath(path)).isDirectory();
    }

    public static boolean isFolderPath(String path) {
        return isDirectoryPath(path);
    }

    /** Remote server places (ftp, sftp, webdav, ...); SMB (LAN) places are told apart by isSmbPath. */
    public static boolean isNetworkPath(String path) {
        return NETWORK.contains(getScheme(path));
    }

    public static boolean isCloudPath(String path) {
        return CLOUD.contains(getScheme(path));
    }

    /** A cloud drive, or the backup account's folder (the stand-in for the drive auto backup uploads to). */
    public static boolean isNetDiskPath(String path) {
        Context c = ContextHolder.get();
        return isCloudPath(path) || c != null && isSameOrSubPath(android.preference.PreferenceManager
                .getDefaultSharedPreferences(c).getString("backup_account", null), path);
    }

    public static boolean isRemotePath(String path) {
        return isNetworkPath(path) || isSmbPath(path) || isCloudPath(path) || isWebUrl(path) || isBluetoothPath(path);
    }

    /** Any "scheme://" place that is not a file, a network place or a cloud drive. */
    public static boolean isVirtualPath(String path) {
        String s = getScheme(path);
        return s != null && !"file".equals(s) && !isRemotePath(path) && !"content".equals(s);
    }

    public static boolean isReadOnlyPath(String path) {
        return isVirtualPath(path) || hasScheme(path, "adb");
    }

    public static boolean isSmbPath(String path) {
        return hasScheme(path, "smb");
    }

    /** A bare SMB server (no share or folder). */
    public static boolean isSmbServerPath(String path) {
        return isSmbPath(path) && getRelativePath(path) == null;
    }

    public static boolean isFtpPath(String path) {
        return hasScheme(path, "ftp");
    }

    public static boolean isFtpsPath(String path) {
        return hasScheme(path, "ftps");
    }

    public static boolean isSftpPath(String path) {
        return hasScheme(path, "sftp");
    }

    public static boolean isWebdavPath(String path) {
        return hasScheme(path, "webdav") || hasScheme(path, "webdavs");
    }

    public static boolean isWebDavPath(String path) {
        return isWebdavPath(path);
    }

    public static boolean isAdbPath(String path) {
        return hasScheme(path, "adb");
    }

    public static boolean isNetManagerPath(String path) {
        return hasScheme(path, "net");
    }

    public static boolean isPcsPath(String path) {
        return hasScheme(path, "pcs");
    }

    public static boolean isDropboxPath(String path) {
        return hasScheme(path, "dropbox");
    }

    public static boolean isGoogleDrivePath(String path) {
        return hasScheme(path, "gdrive");
    }

    public static boolean isOneDrivePath(String path) {
        return hasScheme(path, "onedrive");
    }

    public static boolean isBluetoothPath(String path) {
        return hasScheme(path, "bt");
    }

    /** Category schemas (pic, photo, music, video, book, apk, archive). */
    public static boolean isCategorySchema(String path) {
        return CATEGORY.contains(getScheme(path));
    }

    public static boolean isImageSchema(String path) {
        return hasScheme(path, "pic");
    }

    public static boolean isPhotoSchema(String path) {
        return hasScheme(path, "photo");
    }

    public static boolean isAppSchema(String path) {
        return hasScheme(path, "app");
    }

    public static boolean isImagePath(String path) {
        return isImageSchema(path);
    }

    public static boolean isPhotoPath(String path) {
        return isPhotoSchema(path);
    }

    public static boolean isPicturePath(String path) {
        return isImageSchema(path) || isPhotoSchema(path);
    }

    public static boolean isGalleryPath(String path) {
        return hasScheme(path, "gallery") || isPicturePath(path);
    }

    public static boolean isImageGalleryPath(String path) {
        return hasScheme(path, "gallery") || isImageSchema(path);
    }

    public static boolean isImageDirPath(String path) {
        return isImageSchema(path) && getRelativeOfVirtual(path) != null;
    }

    /** An album (one folder) inside the photo view. */
    public static boolean isAlbumPath(String path) {
        return isPhotoSchema(path) && getRelativeOfVirtual(path) != null;
    }

    private static String getRelativeOfVirtual(String path) {
        int s = path.indexOf("://");
        String rest = path.substring(s + 3);
        return rest.length() == 0 || "/".equals(rest) ? null : rest;
    }

    public static boolean isVideoPath(String path) {
        return hasScheme(path, "video");
    }

    public static boolean isVideoGalleryPath(String path) {
        return isVideoPath(path);
    }

    public static boolean isVideoLibraryPath(String path) {
        return isVideoPath(path);
    }

    public static boolean isMusicPath(String path) {
        return hasScheme(path, "music");
    }

    public static boolean isAudioGalleryPath(String path) {
        return isMusicPath(path);
    }

    public static boolean isMusicLibraryPath(String path) {
        return isMusicPath(path);
    }

    public static boolean isBookPath(String path) {
        return hasScheme(path, "book");
    }

    public static boolean isDocumentPath(String path) {
        return isBookPath(path);
    }

    public static boolean isDocumentLibraryPath(String path) {
        return isBookPath(path);
    }

    public static boolean isMediaPath(String path) {
        return isPicturePath(path) || isVideoPath(path) || isMusicPath(path);
    }

    public static boolean isMediaStorePath(String path) {
        return isMediaPath(path) || isBookPath(path);
    }

    public static boolean isLibraryPath(String path) {
        return isCategorySchema(path);
    }

    public static boolean isHiddenGalleryPath(String path) {
        return hasScheme(path, "gallery") && path.contains("hidden");
    }

    public static boolean isApkPath(String path) {
        return hasScheme(path, "apk");
    }

    public static boolean isArchivePath(String path) {
        return hasScheme(path, "archive");
    }

    public static boolean isOtherFilePath(String path) {
        return hasScheme(path, "other");
    }

    /** Apps ("app://", "app://user", "app://system", "app://update") and app folders. */
    public static boolean isAppPath(String path) {
        return hasScheme(path, "app") || hasScheme(path, "appfolder");
    }

    public static boolean isAppsPath(String path) {
        return isAppPath(path);
    }

    public static boolean isAppListPath(String path) {
        return hasScheme(path, "app");
    }

    public static boolean isAppManagerPath(String path) {
        return isAppPath(path) || isApkPath(path);
    }

    public static boolean isAppManagerMenuPath(String path) {
        return hasScheme(path, "app");
    }

    public static boolean isAppManagerStoragePath(String path) {
        return hasScheme(path, "appfolder");
    }

    public static boolean isUserAppPath(String path) {
        return path != null && path.startsWith("app://user");
    }

    public static boolean isInstalledAppPath(String path) {
        return path != null && (path.equals("app://") || isUserAppPath(path));
    }

    public static boolean isSystemAppPath(String path) {
        return path != null && path.startsWith("app://system");
    }

    public static boolean isAppUpdatePath(String path) {
        return path != null && path.startsWith("app://update");
    }

    public static boolean isAppBackupPath(String path) {
        return path != null && path.startsWith("app://backup");
    }

    public static boolean isAppDownloadPath(String path) {
        return path != null && path.startsWith("app://download");
    }

    /** "Everything" of a category (the scheme root, e.g. "pic://"). */
    public static boolean isAllPath(String path) {
        return isCategorySchema(path) && getRelativeOfVirtual(path) == null;
    }

    public static boolean isAllStoragesPath(String path) {
        return path != null && "/".equals(normalizePath(path));
    }

    public static boolean isAnalysisPath(String path) {
        return hasScheme(path, "analysis");
    }

    public static boolean isCleanupPath(String path) {
        return hasScheme(path, "clean") && getRelativeOfVirtual(path) == null;
    }

    public static boolean isCleanupResultPath(String path) {
        return hasScheme(path, "clean") && getRelativeOfVirtual(path) != null;
    }

    public static boolean isRecentFilesPath(String path) {
        return hasScheme(path, "log");
    }

    /** Paths kept in the recent-files log. */
    public static boolean isTrackedPath(String path) {
        return isRecentFilesPath(path);
    }

    public static boolean isSearchPath(String path) {
        return hasScheme(path, "search");
    }

    public static boolean isSearchResultPath(String path) {
        return isSearchPath(path) && getRelativeOfVirtual(path) == null;
    }

    public static boolean isSearchResultItemPath(String path) {
        return isSearchPath(path) && getRelativeOfVirtual(path) != null;
    }

    public static boolean isScanModePath(String path) {
        return hasScheme(path, "finder");
    }

    public static boolean isRecycleBinPath(String path) {
        return hasScheme(path, "recycle") && getRelativeOfVirtual(path) == null;
    }

    public static boolean isRecycleBinItemPath(String path) {
        return hasScheme(path, "recycle") && getRelativeOfVirtual(path) != null;
    }

    public static boolean isTrashItemPath(String path) {
        return isRecycleBinItemPath(path);
    }

    public static boolean isRecyclePath(String path) {
        return hasScheme(path, "recycle");
    }

    public static boolean isEncryptPath(String path) {
        return hasScheme(path, "encrypt");
    }

    public static boolean isCmpnPath(String path) {
        return hasScheme(path, "cmpn");
    }

    public static boolean isInternalMediaPath(String path) {
        return isMediaPath(path);
    }

    public static boolean isBookmarkPath(String path) {
        return hasScheme(path, "bookmark");
    }

    public static boolean isFavoritePath(String path) {
        return hasScheme(path, "favorite");
    }

    public static boolean isDownloadManagerPath(String path) {
        return hasScheme(path, "download");
    }

    public static boolean isDownloadsLibraryPath(String path) {
        return isDownloadManagerPath(path);
    }

    public static boolean isFileSystemInfoPath(String path) {
        return hasScheme(path, "info");
    }

    public static boolean isOtherLocationPath(String path) {
        return hasScheme(path, "other");
    }

    /** Inside an archive (any entry below the archive file). */
    public static boolean isZipEntryPath(String path) {
        return isArchivePath(path) && !isArchiveRoot(path) && getArchiveFilePath(path).toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    public static boolean isRarEntryPath(String path) {
        return isArchivePath(path) && !isArchiveRoot(path) && getArchiveFilePath(path).toLowerCase(Locale.ROOT).endsWith(".rar");
    }

    public static boolean isSevenZipEntryPath(String path) {
        return isArchivePath(path) && !isArchiveRoot(path) && getArchiveFilePath(path).toLowerCase(Locale.ROOT).endsWith(".7z");
    }

    /**
     * Places whose page makes new items itself: local folders (the address bar of network, SMB and
     * cloud places opens their server dialogs instead).
     */
    public static boolean isCreatablePath(String path) {
        return isLocalPath(path);
    }

    /** Places whose listing cannot be sorted by every column (remote and virtual lists). */
    public static boolean isSortLimitedPath(String path) {
        return isRemotePath(path) || isVirtualPath(path);
    }

    /** Places whose list/grid view mode is remembered on its own: local folders. */
    public static boolean shouldTrackViewMode(String path) {
        return isLocalPath(path);
    }

    /** Files opened through the media library need a check that the file still exists. */
    public static boolean requiresMediaCheck(String path) {
        return path != null && (isMediaPath(path) || !new File(normalizePath(path)).exists());
    }

    /** Places that cannot be bookmarked: virtual lists and search results. */
    public static boolean isNonBookmarkablePath(String path) {
        return isVirtualPath(path) && !isCategorySchema(path);
    }

    /** A copy source read in byte ranges (segment copy) rather than whole. */
    public static boolean isRangedSource(String path) {
        return isNetworkPath(path) && !isSmbPath(path);
    }

    /** Sources whose range end offset is exclusive (HTTP "Range" is inclusive; SMB reads are not). */
    public static boolean hasExclusiveEndOffset(String path) {
        return isSmbPath(path);
    }

    // ---------------------------------------------------------------- locked files

    /** A file in an encrypted (locked) place. */
    public static boolean isLockedFile(String path) {
        return isEncryptPath(path) || (path != null && path.endsWith(".locked"));
    }

    public static boolean isLocked(String path) {
        return isLockedFile(path);
    }

    public static boolean isLpPath(String path) {
        return isEncryptPath(path);
    }

    /** The key the unlock registry keeps a locked file under: its normalized path. */
    public static String getLockKey(String path) {
        return normalizePath(path);
    }

    // ---------------------------------------------------------------- archives

    /** "archive://" + the archive file (the part of the path up to the archive file). */
    public static String getArchivePart(String path) {
        return "archive://" + getArchiveFilePath(path);
    }

    /**
     * The archive file of an "archive://<file>/<entry>" path: the longest leading part that is a
     * file on disk (the whole rest when none is).
     */
    public static String getArchiveFilePath(String path) {
        if (path == null) return null;
        String p = path.regionMatches(true, 0, "archive://", 0, 10) ? path.substring(10) : path;
        p = normalizePath(p);
        String candidate = p;
        while (candidate != null && candidate.length() > 1) {
            // the archive page names a folder of the archive "<file>*/<folder>"
            String file = candidate.endsWith("*") ? candidate.substring(0, candidate.length() - 1) : candidate;
            if (new File(file).isFile()) return file;
            int i = candidate.lastIndexOf('/');
            candidate = i > 0 ? candidate.substring(0, i) : null;
        }
        return p;
    }

    /** The entry path inside the archive ("/dir/file"), "/" for the archive root. */
    public static String getEntryPath(String path) {
        String file = getArchiveFilePath(path);
        String p = normalizePath(path.regionMatches(true, 0, "archive://", 0, 10) ? path.substring(10) : path);
        String rest = p.length() > file.length() ? p.substring(file.length()) : "";
        if (rest.startsWith("*")) rest = rest.substring(1);
        return rest.length() == 0 ? "/" : rest;
    }

    public static boolean isArchiveRoot(String path) {
        return "/".equals(getEntryPath(path));
    }

    /** A listed folder that holds entries, none of them shown: an empty folder to the user. */
    public static boolean isEmptyDir(List<com.manager.fs.CommonFileEntry> files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (com.manager.fs.CommonFileEntry f : files) {
            if (f.isVisible()) {
                return false;
            }
        }
        return true;
    }

}
