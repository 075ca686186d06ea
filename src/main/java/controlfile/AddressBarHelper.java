package controlfile;

import android.os.Environment;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;

import java.util.ArrayList;

/**
 * The address bar of a page: whether it shows, and the breadcrumb segments of a path.
 */
public class AddressBarHelper {

    /** The home page has no address bar; every page with an address bar view shows it. */
    public static boolean isAddressBarVisible(BaseCategoryView categoryView, String path) {
        if (path == null || TabInfo.HOME_PATH.equals(path)) {
            return false;
        }
        return categoryView != null && categoryView.getAddressBarView() != null;
    }

    /**
     * Splits path into breadcrumb segments: labels gets the path each segment opens, displayLabels
     * its name (the external storage root is named as the device). For "scheme://a/b" the first
     * segment is "scheme://".
     */
    public static void buildPathSegments(FileExplorerActivity activity, BaseCategoryView categoryView,
                                         String path, ArrayList<String> labels, ArrayList<String> displayLabels) {
        if (path == null) {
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
            labels.add(current.toString());
            displayLabels.add(part);
        }
    }
}
