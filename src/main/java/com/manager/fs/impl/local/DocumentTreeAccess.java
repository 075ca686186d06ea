/*
 * Maps file-system paths to Storage Access Framework document URIs, so that files on volumes
 * needing SAF can be created, written, renamed and deleted. A static cache of mounted volumes,
 * each with a path, a volume id and a label, is filled from StorageManager partly through
 * reflection. resolveDocumentUri finds the volume for a path and looks for a persisted tree grant
 * that covers it. If none exists, it asks the current BaseTask for one through
 * TaskExtensions.Request, checks that the granted tree matches and persists it. The write helpers
 * all go through resolveDocumentUri. requestAccessAndRun runs a callback either at once or after a
 * task whose readiness depends on that resolution succeeding.
 */
package com.manager.fs.impl.local;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;

import controlfile.BaseTask;
import controlfile.CopyTask;
import controlfile.TaskExtensions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DocumentTreeAccess {
    /**
     * Shared cache of volumes. It is changed under the class lock by refreshStorageVolumes and by
     * resolveDocumentUri, which also adds volumes it learns from grants.
     */
    public static ArrayList<TreeRootInfo> volumes = new ArrayList<>();

    /**
     * Clears the cache first. Any reflection or invoke failure is swallowed, leaving the list
     * partly filled or empty.
     */
    public static synchronized void refreshStorageVolumes() {
        try {
            volumes.clear();
            StorageManager storageManager = (StorageManager) FileExplorerApplication.getContext().getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return;
            }
            // These methods are looked up by reflection. getVolumeList is used only below API 24,
            // and the others are invoked for every volume.
            Method getVolumeListMethod = StorageManager.class.getMethod("getVolumeList");
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getPathMethod = volumeClass.getMethod("getPath");
            Method getStateMethod = volumeClass.getMethod("getState");
            Method getUuidMethod = volumeClass.getMethod("getUuid");
            Method isPrimaryMethod = volumeClass.getMethod("isPrimary");
            Method isEmulatedMethod = volumeClass.getMethod("isEmulated");
            Method getUserLabelMethod = volumeClass.getMethod("getUserLabel");
            StorageVolume[] storageVolumes;
            if (Build.VERSION.SDK_INT >= 24) {
                storageVolumes = storageManager.getStorageVolumes().toArray(new StorageVolume[0]);
            } else {
                storageVolumes = (StorageVolume[]) getVolumeListMethod.invoke(storageManager);
            }
            int length = storageVolumes.length;
            for (int index = 0; index < length; index++) {
                StorageVolume storageVolume = storageVolumes[index];
                String state = (String) getStateMethod.invoke(storageVolume);
                // Both read-write and read-only mounts are cached. Volumes in any other state are
                // skipped.
                boolean mounted = "mounted".equals(state);//表示外部存储介质被正常挂载
                if ("mounted_ro".equals(state)) {//表示外部存储介质挂载目录只读
                    mounted = true;
                }
                if (mounted) {
                    String path = (String) getPathMethod.invoke(storageVolume);
                    // The primary emulated volume gets the id "primary", and other volumes use
                    // their UUID. This id is compared with the part before ':' in tree document
                    // ids.
                    String volumeId = (Boolean) isPrimaryMethod.invoke(storageVolume) && (Boolean) isEmulatedMethod.invoke(storageVolume) ? "primary" : (String) getUuidMethod.invoke(storageVolume);
                    // With no UUID, the id falls back to one stored earlier by resolveDocumentUri
                    // through saveStorageUuid. A volume with no id at all is left out of the
                    // cache.
                    if (volumeId == null) {
                        volumeId = UserSettings.getInstance().getStorageUuid(path);
                    }
                    if (volumeId != null) {
                        String label = (String) getUserLabelMethod.invoke(storageVolume);
                        TreeRootInfo item = new TreeRootInfo();
                        item.path = path;
                        item.volumeId = volumeId;
                        // With no label, the last segment of the mount path is used as the name.
                        if (label == null) {
                            label = PathUtils.getFileName(item.path);
                        }
                        item.name = label;
                        volumes.add(item);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null if the path has no volume that is known or can be derived, if there is no grant
     * and no current task, if the granted tree does not match, or if any step throws.
     */
    public static Uri resolveDocumentUri(String filePath) {
        TreeRootInfo volume;
        String volumeRoot;
        String relativePath;
        TreeRootInfo candidate = null;
        // The whole lookup runs under the class lock, including any grant request, so the volume
        // cache cannot change while it is in use.
        synchronized (DocumentTreeAccess.class) {
            String normalizedPath = PathUtils.normalizePath(filePath);
            // The trailing slash is dropped so that "/storage/sd/" compares equal to the volume
            // path "/storage/sd".
            if (normalizedPath.endsWith("/")) {
                normalizedPath = normalizedPath.substring(0, normalizedPath.length() - 1);
            }
            if (volumes.size() == 0) {
                refreshStorageVolumes();
            }
            int index = 0;
            while (true) {
                if (index >= volumes.size()) {
                    candidate = null;
                    break;
                }
                candidate = volumes.get(index);
                // The prefix test adds "/" so that "/storage/sd2" does not match the volume
                // "/storage/sd". Only the exact-equality test ignores case.
                if (normalizedPath.equalsIgnoreCase(candidate.path) || normalizedPath.startsWith(candidate.path + "/")) {
                    break;
                }
                index++;
            }
            ContentResolver contentResolver = FileExplorerApplication.getContext().getContentResolver();
            List<TreeRootInfo> persistedRoots = loadPersistedRoots();
            // For an unknown volume, the root comes from PathUtils.getVolumeRoot. volume stays
            // null, and volumeRoot is used for the request and for caching later.
            if (candidate == null) {
                volumeRoot = PathUtils.getVolumeRoot(normalizedPath);
                if (volumeRoot == null) {
                    return null;
                }
                if (normalizedPath.length() > volumeRoot.length()) {
                    // The root and the slash after it are skipped. For example, "/storage/sd/a/b"
                    // with root "/storage/sd" gives "a/b".
                    relativePath = normalizedPath.substring(volumeRoot.length() + 1);
                } else {
                    relativePath = null;
                }
                volume = null;
            } else {
                volume = candidate;
                volumeRoot = null;
                if (normalizedPath.length() > volume.path.length()) {
                    relativePath = normalizedPath.substring(volume.path.length() + 1);
                } else {
                    relativePath = null;
                }
            }
            // A null relative path means the target is the volume root itself.
            if (relativePath != null && relativePath.length() == 0) {
                relativePath = null;
            }
            TreeRootInfo grantedRoot = null;
            // Persisted grants are searched only for a known volume. An unknown volume always goes
            // on to request a grant.
            if (volume != null) {
                for (int i = 0; i < persistedRoots.size(); i++) {
                    TreeRootInfo persistedRoot = persistedRoots.get(i);
                    boolean wholeVolume = persistedRoot.path == null || persistedRoot.path.length() == 0;
                    boolean noRelativePath = relativePath == null ? true : false;
                    // A grant matches when its volume id matches and it covers the whole volume,
                    // or when the relative path equals its path or lies under it. Example: a grant
                    // for "Download" covers "Download/x.txt", but it does not cover the volume
                    // root, where the relative path is null.
                    if (persistedRoot.volumeId.equalsIgnoreCase(volume.volumeId) && (wholeVolume || !(noRelativePath || (!relativePath.startsWith(persistedRoot.path + "/") && !relativePath.equalsIgnoreCase(persistedRoot.path))))) {
                        grantedRoot = persistedRoot;
                        break;
                    }
                }
            }
            if (grantedRoot == null) {
                try {
                    // Requesting a grant needs a running BaseTask. Without one, no access can be
                    // obtained.
                    BaseTask current = BaseTask.getCurrent();
                    if (current == null) {
                        return null;
                    }
                    TaskExtensions.Request request = (TaskExtensions.Request) current.createExtension(TaskExtensions.Request.class, new Object[]{volume == null ? volumeRoot : volume.path, volume == null ? PathUtils.getFileName(volumeRoot) : volume.name, true});
                    String provider = request.provider;
                    if (TextUtils.isEmpty(provider)) {
                        provider = "unknown";
                    }
                    // Only a request with a tree URI and state 4 counts as granted. Every other
                    // outcome is reported as a failure and returns null.
                    if (request.treeUri != null && request.state == 4) {
                        TreeRootInfo newRoot = new TreeRootInfo();
                        newRoot.treeUri = request.treeUri;
                        String treeDocumentId = DocumentsContract.getTreeDocumentId(newRoot.treeUri);
                        int separator = treeDocumentId.indexOf(':');
                        // A tree id without a non-empty volume part before ':' cannot be matched
                        // to a volume.
                        if (separator <= 0) {
                            if (!request.reported) {
                                SdCardPermission.trackGrant("fail", request.removable, provider, "swrong");
                                request.reported = true;
                            }
                            return null;
                        }
                        newRoot.volumeId = treeDocumentId.substring(0, separator);
                        newRoot.path = treeDocumentId.substring(separator + 1);
                        boolean wholeVolume = newRoot.path == null || newRoot.path.length() == 0;
                        boolean noRelativePath = relativePath == null ? true : false;
                        // The grant is rejected when it belongs to another volume. For an unknown
                        // volume, it is also rejected when its id belongs to a volume already
                        // cached under another path.
                        boolean otherVolume = volume != null && !newRoot.volumeId.equalsIgnoreCase(volume.volumeId);
                        // For an unknown volume, a grant of a volume cached under another path is
                        // of another storage.
                        for (int i = 0; volume == null && i < volumes.size(); i++) {
                            otherVolume |= newRoot.volumeId.equalsIgnoreCase(volumes.get(i).volumeId);
                        }
                        // A grant of a subtree is rejected when the relative path is the volume
                        // root or lies outside that subtree.
                        if (otherVolume || (!wholeVolume && (noRelativePath || (!relativePath.startsWith(newRoot.path + "/") && !relativePath.equalsIgnoreCase(newRoot.path))))) {
                            if (!request.reported) {
                                SdCardPermission.trackGrant("fail", request.removable, provider, "uwrong");
                                request.reported = true;
                            }
                            return null;
                        }
                        // Flag 3 combines read and write URI permission. Persisting it lets
                        // loadPersistedRoots find the grant on later calls without asking again.
                        contentResolver.takePersistableUriPermission(newRoot.treeUri, 3);
                        // The reported flag makes sure trackGrant runs only once per request,
                        // whichever branch finishes it.
                        if (!request.reported) {
                            SdCardPermission.trackGrant("suc", request.removable, provider, null);
                            request.reported = true;
                        }
                        request.pending = false;
                        grantedRoot = newRoot;
                    } else {
                        if (!request.reported) {
                            SdCardPermission.trackGrant("fail", request.removable, provider, null);
                            request.reported = true;
                        }
                        return null;
                    }
                } catch (Exception ignored) {
                    return null;
                }
            }
            try {
                // The document id is the volume id, ':' and the relative path. For example,
                // "primary:Download/x.txt", or "primary:" for the root.
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(grantedRoot.treeUri, grantedRoot.volumeId + ":" + (relativePath == null ? "" : relativePath));
                // A volume learned through a grant has its id saved under its root path, so
                // refreshStorageVolumes can find it later even without a UUID. It is also added to
                // the cache.
                if (documentUri != null && volume == null) {
                    TreeRootInfo newVolume = new TreeRootInfo();
                    newVolume.path = volumeRoot;
                    newVolume.volumeId = grantedRoot.volumeId;
                    newVolume.name = PathUtils.getFileName(volumeRoot);
                    UserSettings.getInstance().saveStorageUuid(volumeRoot, newVolume.volumeId);
                    volumes.add(newVolume);
                }
                return documentUri;
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Builds roots from the persisted URI permissions. Entries that throw while parsing, or whose
     * tree id has no volume part before ':', are skipped.
     */
    private static List<TreeRootInfo> loadPersistedRoots() {
        TreeRootInfo item;
        ArrayList<TreeRootInfo> roots = new ArrayList<>();
        List<UriPermission> persistedUriPermissions = FileExplorerApplication.getContext().getContentResolver().getPersistedUriPermissions();
        for (int i = 0; i < persistedUriPermissions.size(); i++) {
            try {
                item = new TreeRootInfo();
                item.treeUri = persistedUriPermissions.get(i).getUri();
                String treeDocumentId = DocumentsContract.getTreeDocumentId(item.treeUri);
                int index = treeDocumentId.indexOf(':');
                if (index > 0) {
                    item.volumeId = treeDocumentId.substring(0, index);
                    item.path = treeDocumentId.substring(index + 1);
                    roots.add(item);
                }
            } catch (Exception ignored) {
            }
        }
        return roots;
    }

    /**
     * A path that does not exist yet is created as a document. An existing one is resolved. null
     * is returned when either step fails or the stream cannot be opened.
     */
    public static OutputStream openOutputStream(String path) {
        OutputStream outputStream = null;
        Uri uri = null;
        if (!new File(path).exists()) {
            uri = createDocument(path, false);
        } else {
            uri = resolveDocumentUri(path);
        }
        if (uri != null) {
            String extension = PathUtils.getExtension(path);
            String uriExtension = PathUtils.getExtension(uri.toString());
            BaseTask current = BaseTask.getCurrent();
            // If the provider gave the created document a different extension and a CopyTask is
            // running, the task's targetPath is rewritten to end in the extension from the URI.
            if (!(extension == null || uriExtension == null || uriExtension.equals(extension) || !(current instanceof CopyTask))) {
                ((CopyTask) current).targetPath = path.substring(0, path.length() - extension.length()) + uriExtension;
            }
            try {
                // Mode "wt" opens for writing and truncates existing content.
                outputStream = FileExplorerApplication.getContext().getContentResolver().openOutputStream(uri, "wt");
            } catch (FileNotFoundException e) {
            }
        }
        return outputStream;
    }

    /**
     * Files with these extensions are created with the generic type application/octet-stream
     * instead of the type that getMimeType maps them to.
     */
    private static boolean hasKnownExtension(String path) {
        String[] extensions = {".h", ".php", ".checksum", ".js", ".rss", ".ini", ".jsp", ".asp", ".properties", ".aspx", ".prop", ".c", ".conf", ".java", ".classpath", ".vb", ".project", ".vbs", ".ppx", ".xlsm", ".gz", ".xlsb", ".docx", ".pptx", ".docm", ".ppsm", ".xlsx", ".xla", ".ical", ".xlc", ".icalendar", ".xlm", ".esi", ".jar", ".mht", ".xqf", ".m4v", ".f4v", ".ts", ".flv", ".m2ts"};
        String extension = PathUtils.getExtension(path);
        if (extension != null) {
            for (String known : extensions) {
                if (known.equals(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Uri createDocument(String path, boolean isDirectory) {
        Uri uri = null;
        // The parent directory must resolve to a document URI, which may trigger a grant request,
        // before a child can be created in it.
        Uri parentUri = resolveDocumentUri(PathUtils.getParentDir(path));
        if (parentUri != null) {
            String fileName = PathUtils.getFileName(path);
            String mimeType = isDirectory ? "vnd.android.document/directory" : FileTypeUtil.getMimeType(fileName);
            if (mimeType.equals("*/*") || hasKnownExtension(path)) {
                mimeType = "application/octet-stream";
            }
            try {
                uri = DocumentsContract.createDocument(FileExplorerApplication.getContext().getContentResolver(), parentUri, mimeType, fileName);
            } catch (Exception e) {
            }
        }
        return uri;
    }

    public static boolean tryCreateDocument(String path, boolean isDirectory) {
        return createDocument(path, isDirectory) != null;
    }

    /**
     * Creates missing ancestors recursively from the top down, stopping at the first ancestor that
     * exists on disk. Example: for "/s/a/b" with only "/s" present, "/s/a" is created and then
     * "/s/a/b".
     */
    public static boolean createDirectory(String path) {
        String parentDir = PathUtils.getParentDir(path);
        return (new File(parentDir).exists() || createDirectory(parentDir)) && tryCreateDocument(path, true);
    }

    public static boolean deleteDocument(String path, boolean isDirectory) {
        Uri documentUri = resolveDocumentUri(path);
        if (documentUri == null) {
            return false;
        }
        try {
            return DocumentsContract.deleteDocument(FileExplorerApplication.getContext().getContentResolver(), documentUri);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean renameDocument(String path, String newPath) {
        Uri documentUri = resolveDocumentUri(path);
        if (documentUri == null) {
            return false;
        }
        String parentDir = PathUtils.getParentDir(path);
        String newParentDir = PathUtils.getParentDir(newPath);
        // Only renames within the same directory, compared ignoring case, are done here. Moving to
        // another parent returns false.
        if (parentDir.equalsIgnoreCase(newParentDir)) {
            try {
                return DocumentsContract.renameDocument(FileExplorerApplication.getContext().getContentResolver(), documentUri, PathUtils.getFileName(newPath)) != null;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void requestAccessAndRun(final String path, final Context context, final String documentPath, final Runnable onGranted) {
        // Below API 21, or for paths that need no SAF access, the callback runs at once on the
        // caller's thread.
        if (Build.VERSION.SDK_INT < 21 || !PathUtils.needsSafAccess(documentPath)) {
            onGranted.run();
        } else {
            AsyncUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The task counts as ready only once the path resolves to a document URI.
                    BaseTask task = new BaseTask() {
                        @Override
                        public boolean isReady() {
                            return DocumentTreeAccess.resolveDocumentUri(documentPath) != null;
                        }
                    };
                    task.setCallback(new ActivityTaskCallback(context, path));
                    task.runTask(false);
                    // The callback is posted to the main thread only when the task ends with code
                    // 0.
                    if (task.getResult().code == 0) {
                        StringUtils.runOnMain(onGranted);
                    }
                }
            });
        }
    }

    /**
     * For cached volumes, path is the absolute mount path. For grants, path is the tree path
     * inside the volume and treeUri is set.
     */
    public static class TreeRootInfo {
        public Uri treeUri;
        public String volumeId;
        public String path;
        public String name;
    }
}
