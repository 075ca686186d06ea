/*
 * An app or APK file shown as a file location, holding its ApplicationInfo and, once attached, an
 * ApkPackageInfo. The size, date, install type and display name come from the attached package
 * info when there is one. Otherwise they come from the file or from setters, so calling
 * setPackageInfo changes what these getters return. The version and package name are looked up
 * through the ApplicationInfo and the application's package manager.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;

import android.content.pm.ApplicationInfo;

import com.manager.fs.FileKind;
import com.manager.fs.FileLocation;
import com.manager.fs.util.SizeFormatter;

import java.io.File;

public class AppFile extends FileLocation {
    private ApplicationInfo applicationInfo;
    ApkPackageInfo packageInfo = null;
    private String customName;
    private String customLabel;
    private int installType;

    /**
     * The size and date are read from the file at uri when it exists. A missing file gets size 0
     * and leaves dateModified unset.
     */
    public AppFile(String uri, FileKind kind, String name, ApplicationInfo appInfo) {
        super(uri, kind, name);
        this.applicationInfo = appInfo;
        File file = new File(uri);
        if (!file.exists()) {
            this.size = 0;
        } else {
            this.dateModified = file.lastModified();
            this.size = file.length();
        }
    }

    /**
     * With package info, the label is followed by the custom name in parentheses: label "Maps" and
     * name "a.apk" give "Maps(a.apk)". Without it, only the custom name is returned, and it may be
     * null.
     */
    public String getDisplayName() {
        if(packageInfo != null) {
            return packageInfo.getLabel() + "(" + customName + ")";
        }
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public void setCustomLabel(String label) {
        this.customLabel = label;
    }

    /**
     * A non-empty custom label takes priority over package info: name "a.apk" and label "old" give
     * "a.apk (old)".
     */
    public String getLabel() {
        if (customLabel != null && !"".equals(customLabel)) {
            return customName + " (" + customLabel + ")";
        } else {
            return getDisplayName();
        }
    }

    @Override
    public long getSize() {
        return packageInfo != null ? packageInfo.getSize() : size;
    }

    @Override
    public long getDateModified() {
        return packageInfo != null ? packageInfo.getDateModified() : dateModified;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * With package info, 2 means installed and 1 means not installed. Without it, the value from
     * setInstallType is returned.
     */
    public int getInstallType() {
        return packageInfo != null ? (packageInfo.isInstalled() ? 2 : 1)  : installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }
    public AppFile setPackageInfo(ApkPackageInfo info) {
        packageInfo = info;
        return this;
    }

    public boolean hasPackageInfo() {
        return packageInfo != null;
    }

    public ApkPackageInfo getPackageInfo() {
        return packageInfo;
    }

    /** When the update in the package info was published. */
    public long getUpdateTime() {
        return packageInfo.getDateModified();
    }

    /** The installed app's version name, or "" when the package cannot be read. */
    public String getVersion() {
        // Any exception from the lookup gives "", such as NameNotFoundException for a package that
        // is not installed.
        try {
            String name = FileExplorerApplication.getInstance().getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a name from the package name and label, such as "com.x_Maps.apk", and passes it to
     * SizeFormatter.getCachePath. Returns null without package info.
     */
    public String getCachedApkPath() {
        if (getPackageInfo() != null)
            return SizeFormatter.getCachePath(
                    getPackageInfo().getPackageName()
                            + "_"
                            + getPackageInfo().getLabel()
                            + ".apk");
        else {
            return null;
        }
    }

    public String getPackageName() {
        if (getApplicationInfo() != null) {
            return getApplicationInfo().packageName;
        }
        return null;
    }

}
