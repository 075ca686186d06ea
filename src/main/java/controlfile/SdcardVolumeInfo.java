/*
 * Plain holder for one volume's label, path and usage figures, filled by
 * SdcardNotificationManager.
 */
package controlfile;

public class SdcardVolumeInfo {
    String name;
    String path;
    boolean primary;
    String usedText;
    String totalText;
    long usedBytes;
    long totalBytes;
    int usedMb;
    int totalMb;
    int percent;
    String percentText;
}
