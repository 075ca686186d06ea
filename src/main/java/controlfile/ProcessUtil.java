/*
 * Collects the process ids of one package from process and service lists the caller already
 * fetched, then sums their memory through ActivityManager. getProcessIds yields the pid array that
 * getMemorySize takes; the services, processes and packageName arguments of getMemorySize are not
 * read.
 */
package controlfile;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the running processes of a package and the memory they hold.
 */
public class ProcessUtil {

    public static int[] getProcessIds(List<ActivityManager.RunningServiceInfo> services,
                                      List<ActivityManager.RunningAppProcessInfo> processes,
                                      String packageName) {
        // The LinkedHashSet drops a pid found both as a process and as a service host, and keeps
        // first-found order: matching processes first, then services.
        Set<Integer> pids = new LinkedHashSet<Integer>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (belongsTo(info, packageName)) {
                    pids.add(info.pid);
                }
            }
        }
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Services whose pid is 0 or less are skipped, since the platform reports 0 for a
                // service without a running process.
                if (info.service != null && packageName.equals(info.service.getPackageName()) && info.pid > 0) {
                    pids.add(info.pid);
                }
            }
        }
        int[] result = new int[pids.size()];
        int i = 0;
        for (Integer pid : pids) {
            result[i++] = pid;
        }
        return result;
    }

    private static boolean belongsTo(ActivityManager.RunningAppProcessInfo info, String packageName) {
        // A process matches when its name equals the package name or its package list contains it.
        // Example: process "com.x:remote" with pkgList ["com.x"] matches "com.x".
        return packageName.equals(info.processName) || packagesOf(info).contains(packageName);
    }

    /**
     * Total PSS of the given processes in bytes.
     */
    public static long getMemorySize(ActivityManager am,
                                     List<ActivityManager.RunningServiceInfo> services,
                                     List<ActivityManager.RunningAppProcessInfo> processes,
                                     String packageName, int[] pids) {
        if (am == null || pids == null || pids.length == 0) {
            return 0;
        }
        long total = 0;
        // getTotalPss is in kilobytes, so each value is multiplied by 1024L; for example 2048 kB
        // becomes 2,097,152 bytes. The long literal keeps the product in long arithmetic.
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo mi : infos) {
                if (mi != null) {
                    total += mi.getTotalPss() * 1024L;
                }
            }
        }
        return total;
    }

    /**
     * Falls back to the process name as the only package when pkgList is null, and returns an
     * empty list when both are null.
     */
    static List<String> packagesOf(ActivityManager.RunningAppProcessInfo info) {
        List<String> result = new ArrayList<String>();
        if (info.pkgList != null) {
            for (String p : info.pkgList) {
                result.add(p);
            }
        } else if (info.processName != null) {
            result.add(info.processName);
        }
        return result;
    }
}
