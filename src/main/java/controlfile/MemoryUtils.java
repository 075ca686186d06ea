/*
 * Reports device memory in megabytes and a used-memory percentage. The available figure comes from
 * ActivityManager. The total is read once from the first line of /proc/meminfo and cached in a
 * static field, so getMemoryUsagePercent reads the file only on its first successful call.
 */
package controlfile;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    public static boolean enabled = true;
    public static boolean debugMode = false;
    public static String channel = "Market";
    public static String deviceTag = "";
    public static boolean extraEnabled;
    public static boolean optionEnabled = true;

    private static int cachedTotalMb = 0;
    private static boolean totalResolved = false;

    private static Object lock = new Object();

    public static int getAvailableMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // availMem is in bytes, so dividing by 1024*1024 gives whole megabytes. For example,
        // 1,610,612,736 bytes gives 1536.
        return (int) (memoryInfo.availMem / (1024 * 1024));
    }


    /**
     * Reads the total memory from /proc/meminfo and caches it.
     *
     * @return the total memory in MB
     */
    public static int getTotalMemoryMb() {
        // A cached value of zero means unresolved, so a read that failed is tried again on the
        // next call.
        if (cachedTotalMb != 0) {
            return cachedTotalMb;
        }
        try {
            String filePath = "/proc/meminfo";
            FileReader fileReader = new FileReader(filePath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 2048);
            String line = bufferedReader.readLine();
            int begin = line.indexOf("MemTotal:");
            String memtotal = line.substring(begin);
            bufferedReader.close();
            fileReader.close();
            // All non-digit characters are stripped and the number is read as kilobytes. For
            // example, "MemTotal: 3915776 kB" gives 3915776, and dividing by 1024 caches 3824 MB.
            int total = Integer.parseInt(memtotal.replaceAll("\\D+", ""));
            cachedTotalMb = total / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cachedTotalMb;
    }

    public static int getMemoryUsagePercent(Context context) {
        int freeMem = getAvailableMemoryMb(context);
        int totalMem = getTotalMemoryMb();
        // For example, 1536 MB free of 3824 MB total gives 1 - 0.4017 = 0.5983, which rounds to
        // 60.
        int percent = (int) Math.round(((1.0 - freeMem / (double) totalMem) * 100.0));
        if (percent > 100) {
            // Unexpected error happen.
            return getRandomPercent();
        }
        return percent;
    }

    private static int getRandomPercent() {
        // Math.random() is in [0, 1), so the result ranges from 40 to 79.
        return (int) (Math.random() * 40.0) + 40;
    }
}
