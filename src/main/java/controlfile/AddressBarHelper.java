package controlfile;

import android.os.Environment;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BaseCategoryView;

import java.io.File;
import java.util.ArrayList;

/**
 * The address bar of a page: whether it shows, and the breadcrumb segments of a path.
 */
public class AddressBarHelper {

    /**
     * The places with a path to walk (folders, network, cloud, archives, the recycle bin, media
     * lists) show the address bar of their page; the home page and the pages that draw their own
     * head (analysis, log, file send, ...) have none.
     */
    public static boolean isAddressBarVisible(BaseCategoryView categoryView, String path) {
        if (path == null || TabInfo.HOME_PATH.equals(path)) {
            return false;
        }
        boolean walkable = PathUtils.isLocalPath(path) || PathUtils.isNetworkPath(path) || PathUtils.isSmbPath(path)
                || PathUtils.isCloudPath(path) || PathUtils.isArchivePath(path)
                || PathUtils.isEncryptPath(path) || PathUtils.isRecycleBinPath(path)
                || PathUtils.isRecycleBinItemPath(path) || PathUtils.isGalleryPath(path)
                || PathUtils.isDocumentPath(path) || PathUtils.isVideoPath(path)
                || PathUtils.isMusicPath(path);
        return walkable && categoryView != null && categoryView.getAddressBarView() != null;
    }

    /**
     * Splits path into breadcrumb segments: labels gets the path each segment opens, displayLabels
     * its name (the external storage root is named as the device). For "scheme://a/b" the first
     * segment is "scheme://"; a host is named without user name or password, and a share's
     * folders open with the trailing "/" that SmbFiles needs.
     */
    public static void buildPathSegments(FileExplorerActivity activity, BaseCategoryView categoryView,
                                         String path, ArrayList<String> labels, ArrayList<String> displayLabels) {
        if (path == null) {
            return;
        }
        if (PathUtils.isArchivePath(path) && !PathUtils.isAllPath(path)) {
            // inside an archive: "archive://", the device folders holding it (as a folder's segments),
            // the archive (its root), then its folders, which the archive page names "<file>*/<folder>"
            String file = PathUtils.getArchiveFilePath(path);
            labels.add("archive://");
            displayLabels.add("archive://");
            buildPathSegments(activity, categoryView, new File(file).getParent(), labels, displayLabels);
            labels.add("archive://" + file);
            displayLabels.add(PathUtils.getFileName(file));
            String level = "archive://" + file + "*";
            for (String part : PathUtils.getEntryPath(path).split("/")) {
                if (part.length() > 0) {
                    level += "/" + part;
                    labels.add(level);
                    displayLabels.add(part);
                }
            }
            return;
        }
        String rest = path;
        String prefix = "";
        int scheme = path.indexOf("://");
        if (scheme > 0) {
            prefix = path.substring(0, scheme + 3);
            rest = path.substring(scheme + 3);
            labels.add(prefix);
            displayLabels.add(prefix);
        } else {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path.equals(root) || path.startsWith(root + "/")) {
                labels.add(root);
                displayLabels.add(activity.getString(R.string.home_local_device_name));
                prefix = root;
                rest = path.substring(root.length());
            } else {
                labels.add("/");
                displayLabels.add("/");
            }
        }
        StringBuilder current = new StringBuilder(prefix);
        for (String part : rest.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            if (current.length() > 0 && current.charAt(current.length() - 1) != '/') {
                current.append('/');
            } else if (current.length() == 0) {
                current.append('/');
            }
            current.append(part);
            labels.add(current + (PathUtils.isSmbPath(path) ? "/" : ""));
            displayLabels.add(scheme > 0 ? PathUtils.getFileName(PathUtils.getDisplayPath(current.toString())) : part);
        }
    }
}
