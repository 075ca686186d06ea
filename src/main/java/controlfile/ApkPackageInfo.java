package controlfile;

/**
 * What is known of an app package: its label, package name and version, the size and date of its
 * package (or of the update offered for it), the update's change log and whether it is installed.
 */
public class ApkPackageInfo {
    private final String packageName;
    private final String label;
    private final String versionName;
    private final String changeLog;
    private final long size;
    private final long dateModified;
    private final boolean installed;

    public ApkPackageInfo(String packageName, String label, String versionName, String changeLog, long size,
                          long dateModified, boolean installed) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.changeLog = changeLog;
        this.size = size;
        this.dateModified = dateModified;
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public boolean isInstalled() {
        return installed;
    }
}
