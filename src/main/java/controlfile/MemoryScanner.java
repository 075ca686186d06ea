/*
 * Builds a tree of running app packages and their memory use on a background thread, under a fixed
 * "Memory" root item with category id 1. A scan first collects running services, then running app
 * processes, grouping process ids by package. Packages on the ignore list and system processes are
 * skipped. It then totals each package's dirty memory and creates one child item per package
 * before calling the listener's onScanFinished with the root. The root item also serves as the
 * lock that ties item creation to the latest scan thread.
 */
package controlfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryScanner {

    private CleanItem rootItem;

    /**
     * Cleared by stopScan. The two collect loops check it before each entry, but the memory
     * totalling step does not.
     */
    private volatile boolean scanning;

    /**
     * The thread of the most recent startScan. An older scan thread that sees it has been replaced
     * stops creating items.
     */
    private Thread scanThread;

    private final String policyName;

    private ScanCallback listener;

    public MemoryScanner() {
        this.rootItem = new CleanItem(1);
        this.rootItem.setType(0);
        this.rootItem.setCategoryId(1);
        this.rootItem.setName("Memory");
        Context ctx = FileExplorerApplication.getAppContext();
        String title = ctx.getString(R.string.clean_category_memory);
        this.rootItem.setLabel(title);
        this.policyName = ctx.getString(R.string.clean_policy_clean);
        this.scanning = false;
    }

    public void startScan() {
        // The worker sets scanning to true itself, so a stopScan that comes before the thread
        // starts running is overridden.
        Thread thread = new Thread(new Runnable() {

            public void run() {
                Logger.e("Memory", "Memory start scan...");
                scanning = true;
                ActivityManager am = (ActivityManager) FileExplorerApplication.getAppContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
                PackageManager pm = FileExplorerApplication.getAppContext().getPackageManager();
                Map<String, ProcessEntry> pkgPidMaps = new HashMap<String, MemoryScanner.ProcessEntry>();
                collectServices(am, pm, pkgPidMaps);
                collectProcesses(am, pm, pkgPidMaps);
                addMemoryUsage(am, pkgPidMaps);
                if (listener != null) {
                    listener.onScanFinished(rootItem);
                }
                scanning = false;
                Logger.e("Memory", "Memory finish scan!");
                pkgPidMaps.clear();
            }
        });
        // The scan thread is swapped and the old results cleared under the root lock, the same
        // lock addMemoryUsage holds while checking the thread. Any older thread then adds nothing
        // to the fresh tree.
        synchronized (rootItem) {
            scanThread = thread;
            this.clearResults();
        }
        thread.start();
    }

    public void stopScan() {
        scanning = false;
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }

    public void removeListener(ScanCallback listener) {
    }

    public CleanItem getRootItem() {
        return rootItem;
    }

    public void clearResults() {
        synchronized (rootItem) {
            List<CleanItem> children = rootItem.getChildren();
            clearTree(children);
            children.clear();
        }
    }

    /**
     * Empties each item's child list depth-first, so nested lists are cleared before their
     * parents' lists are.
     */
    private void clearTree(List<CleanItem> rootList) {
        if (rootList == null) {
            return;
        }
        for (CleanItem item : rootList) {
            List<CleanItem> children = item.getChildren();
            clearTree(children);
            children.clear();
        }
    }

    private void collectServices(ActivityManager am, PackageManager pm, Map<String, ProcessEntry> pkgPidMaps) {
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceInfoList == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
            if (!scanning) {
                break;
            }
            String pkg = info.service.getPackageName();
            if (pkg == null || PackageIgnoreList.getInstance().isIgnored(pkg)) {
                continue;
            }
            String processName = info.process;
            if (processName == null || ProcessFilter.isSystemProcess(processName)) {
                continue;
            }
            ProcessEntry processEntry;
            // A package with several services or processes shares one entry. Its process name ends
            // up as the last one seen, and its pids are kept without duplicates.
            if (!pkgPidMaps.containsKey(pkg)) {
                processEntry = new ProcessEntry();
                pkgPidMaps.put(pkg, processEntry);
            } else {
                processEntry = pkgPidMaps.get(pkg);
            }
            processEntry.processName = processName;
            processEntry.addPid(info.pid);
        }
    }

    private void collectProcesses(ActivityManager am, PackageManager pm, Map<String, ProcessEntry> pkgPidMaps) {
        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
        if (appProcessList == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : appProcessList) {
            if (!scanning) {
                break;
            }
            String[] pkgList = info.pkgList;
            if (pkgList == null || pkgList.length <= 0) {
                continue;
            }
            // Only the first package listed for a process is used for grouping.
            String pkg = pkgList[0];
            if (pkg == null || PackageIgnoreList.getInstance().isIgnored(pkg)) {
                continue;
            }
            String processName = info.processName;
            if (processName == null || ProcessFilter.isSystemProcess(processName)) {
                continue;
            }
            ProcessEntry processEntry;
            if (!pkgPidMaps.containsKey(pkg)) {
                processEntry = new ProcessEntry();
                pkgPidMaps.put(pkg, processEntry);
            } else {
                processEntry = pkgPidMaps.get(pkg);
            }
            processEntry.processName = processName;
            processEntry.addPid(info.pid);
        }
    }

    private void addMemoryUsage(ActivityManager am, Map<String, ProcessEntry> pkgPidMaps) {
        // Each package's pids are sent in one getProcessMemoryInfo call, and the private and
        // shared dirty values of all returned processes are summed.
        for (String pkg : pkgPidMaps.keySet()) {
            ProcessEntry processEntry = pkgPidMaps.get(pkg);
            if (processEntry != null && processEntry.getPids() != null) {
                int[] pids = processEntry.getPids();
                Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
                long size = 0;
                for (Debug.MemoryInfo info : memInfos) {
                    // totalPrivateDirty return value always unit is KB.
                    size += (info.getTotalPrivateDirty() + info.getTotalSharedDirty());
                }
                CleanItem item;
                synchronized (rootItem) {
                    // If a newer startScan has replaced this thread, the method returns at once
                    // and creates no further items for this old scan.
                    if (Thread.currentThread() != scanThread) {
                        return;
                    }
                    // The item id is the package name's hash, so the same package gets the same id
                    // on every scan.
                    item = new CleanItem(pkg.hashCode(), rootItem.getLevel() + 1, rootItem);
                }
                item.setName(pkg);
                item.setLabel(processEntry.processName);// set process name as default label.
                item.setType(5);
                item.setCategoryId(1);
                // Shifting by 10 turns kilobytes into bytes. For example, 2048 KB gives 2,097,152
                // bytes.
                item.setSize(size << 10);
                item.setPolicy(policyName);
                // keep the pkg, could be used by others.
                item.setPath(pkg);
            }
        }
    }

    class ProcessEntry {
        String processName;

        List<Integer> pids;

        /**
         * Keeps pids unique, so a process reported both as a service host and as an app process is
         * measured once.
         */
        public void addPid(int pid) {
            if (pids == null) {
                pids = new ArrayList<Integer>();
                pids.add(pid);
            } else {
                if (!pids.contains(pid)) {
                    pids.add(pid);
                }
            }
        }

        /**
         * Returns null when no pid has been added. Otherwise it returns the pids in the order they
         * were added.
         */
        public int[] getPids() {
            int[] intarray = null;
            if (pids != null) {
                int index = 0;
                intarray = new int[pids.size()];
                for (Integer i : pids) {
                    intarray[index] = i.intValue();
                    index++;
                }
            }
            return intarray;
        }
    }
}
