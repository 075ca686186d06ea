/*
 * An eagerly created singleton that exempts only the running app's own package; a null package
 * name is never ignored.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * Packages the memory clean-up leaves alone: this app itself.
 */
public class PackageIgnoreList {
    private static final PackageIgnoreList INSTANCE = new PackageIgnoreList();

    public static PackageIgnoreList getInstance() {
        return INSTANCE;
    }

    public boolean isIgnored(String packageName) {
        return packageName != null
                && packageName.equals(FileExplorerApplication.getAppContext().getPackageName());
    }
}
