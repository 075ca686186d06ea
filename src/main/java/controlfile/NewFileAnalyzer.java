/*
 * Builds a summary of the files recorded for the previous calendar day, with their sizes grouped
 * by folder, for a chart. analyze posts onStart through StringUtils.post, then hands the work to
 * AsyncUtils.execute. That work queries CountProvider for the day's records and folds them into
 * FolderGroup entries keyed by folder name. It keeps the five leading groups plus one "others"
 * group and reads storage space from PathUtils and AppSettings. It packs the result into a
 * StorageUsage and returns it through the same post route to onResult.
 */
package controlfile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-run state, so each analyze call builds its own maps and lists.
 */
public class NewFileAnalyzer {
    private final String TAG = "newFileDaily";


    public void analyze(final ResultCallback callback) {
        notifyStart(callback);
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                //前一天的新文件
                Calendar calendarS = Calendar.getInstance();
                calendarS.add(Calendar.DAY_OF_MONTH, -1);
                // Clearing the time fields makes startTime yesterday at 00:00:00.000, so a call at
                // any hour gives the same window.
                calendarS.set(Calendar.HOUR_OF_DAY, 0);
                calendarS.set(Calendar.MINUTE, 0);
                calendarS.set(Calendar.SECOND, 0);
                calendarS.set(Calendar.MILLISECOND, 0);
                final long startTime = calendarS.getTimeInMillis();
                // Hour 24 rolls the lenient Calendar over to the next midnight, so endTime is
                // today at 00:00. A call on the 10th gives the window from the 9th 00:00 to the
                // 10th 00:00.
                calendarS.set(Calendar.HOUR_OF_DAY, 24);
                final long endTime = calendarS.getTimeInMillis();
                FileQuery query = new FileQuery();
                query.addType(1);
                query.addType(2);
                query.addType(3);
                query.addType(4);
                query.addType(6);
                query.addType(5);
                query.addType(7);
                query.addType(100);
                query.setTimeRange(startTime, endTime);

                List<FileRecord> listFilePath = CountProvider.getInstance().query(query);
                Logger.debug(TAG, "all files size = " + listFilePath.size());
                //grouping
                Map<String, FolderGroup> groups = new HashMap<>();
                for (FileRecord f : listFilePath) {
                    // Folder names are the map keys, so records from different paths that share a
                    // folder name land in one group.
                    addToGroup(f.getPath(), f.getFolderName(), f.getSize(), groups);
                }
                List<FolderGroup> sortedGroups = new ArrayList<>();
                sortedGroups.addAll(groups.values());
                // Sorting uses FolderGroup's own ordering, which decides which five groups are
                // kept by name.
                Collections.sort(sortedGroups);
                Logger.debug(TAG, "all groups size = " + sortedGroups.size());

                //top5
                long totalSize = 0;
                List<FolderGroup> result = new ArrayList<>();
                FolderGroup otherGroup = null;
                for (int i = 0;i < sortedGroups.size();i++) {
                    FolderGroup temp = sortedGroups.get(i);
                    // totalSize counts every group, including those folded into "others", so the
                    // percentages below add up to the whole day.
                    totalSize += temp.size;
                    if (i < 5) {
                        temp.index = i;
                        result.add(temp);
                    } else {
                        // The "others" group is made only when there is a sixth group. With seven
                        // groups, the result has six entries and the last one holds the sizes of
                        // groups six and seven.
                        if (otherGroup == null) {
                            otherGroup = new FolderGroup();
                            otherGroup.size = 0;
                            otherGroup.name = getOtherLabel();
                        }
                        otherGroup.size += temp.size;
                    }
                }
                if (otherGroup != null) {
                    // Its index follows the kept groups, so it is 5 when five groups came before
                    // it.
                    otherGroup.index = result.size();
                    result.add(otherGroup);
                }
                Logger.debug(TAG, "result size = " + result.size());
                Logger.debug(TAG, "new file total size = " + totalSize);

                //storage
                List<String> paths = PathUtils.getStoragePaths();
                String primaryPath = AppSettings.getPrimaryStoragePath();
                File dir = new File(primaryPath);
                long primaryTotal = dir.getTotalSpace();
                long primaryFree = dir.getUsableSpace();
                long total = 0;
                // total sums every available storage path, while primaryFree comes only from the primary
                // storage path.
                for (String path : paths) {
                    if (PathUtils.isAvailable(path)) {
                        dir = new File(path);
                        total += dir.getTotalSpace();
                        dir.getUsableSpace();
                    }
                }

                final StorageUsage usage = new StorageUsage();
                usage.totalNewSize = totalSize;
                usage.storageTotal = total;
                usage.setGroups(result);
                float[] percents = null;
                // An empty result means no new files in the window. The chart then shows the
                // primary storage as used against free: primaryTotal 100 and primaryFree 25 give {75, 25}.
                if (result.isEmpty()) {
                    //获取空闲占比
                    usage.grouped = false;
                    percents = new float[2];
                    float freePercent = primaryFree * 100f / primaryTotal;
                    percents[0] = 100 - freePercent;
                    percents[1] = freePercent;
                } else {
                    usage.grouped = true;
                    percents = new float[result.size()];
                    for (int i = 0;i < result.size();i++) {
                        // Each share is taken against totalSize. Group sizes of 30 and 10 give
                        // {75, 25}.
                        percents[i] = result.get(i).size * 100f / totalSize;
                    }
                }
                usage.percents = percents;
                notifyResult(usage, callback);
            }
        });
    }

    //把文件计入所属分组并返回该分组
    private FolderGroup addToGroup(String path, String title, long size, Map<String, FolderGroup> groups) {
        //如果文件夹名字为空，则按路径分类
        String folderName = title;
        if (TextUtils.isEmpty(folderName)) {
            folderName = PathUtils.getName(PathUtils.getParentPath(path));
        }
        FolderGroup folder = null;
        // The display label is computed only when a group is first created; later files only add
        // their size.
        if (groups.containsKey(folderName)) {
            folder = groups.get(folderName);
            folder.size += size;
        } else {
            folder = new FolderGroup();
            folder.name = getFolderLabel(folderName);
            folder.size = size;
            groups.put(folderName, folder);
        }
        return folder;
    }

    /**
     * Maps a few well-known folder names to localized strings. Any other name is tried as an
     * installed package name, so the app's label can be shown.
     */
    private String getFolderLabel(String folderName) {
        String label = folderName;
        if ("DCIM".equals(folderName)) {
            label = getString(R.string.log_txt_dcim);
        } else if ("Screenshots".equals(folderName)) {
            label = getString(R.string.log_txt_screenhot);
        } else if ("Download".equals(folderName)) {
            label = getString(R.string.log_txt_download);
        } else if ("Backups".equals(folderName)) {
            label = getString(R.string.log_txt_backup);
        } else if ("SDCards".equals(folderName)) {
            label = getString(R.string.log_txt_root);
        } else {
            try {
                PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(folderName, 0);
                label = pi.applicationInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
        return label;
    }

    private String getOtherLabel() {
        return getString(R.string.others);
    }

    private String getString(int id) {
        return FileExplorerApplication.getInstance().getString(id);
    }

    private void notifyStart(final ResultCallback callback) {
        StringUtils.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed and simply gets no notification.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    private void notifyResult(final StorageUsage usage, final ResultCallback callback) {
        StringUtils.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(usage);
                }
            }
        });
    }

    public void release() {

    }

    /**
     * onStart is posted before the work begins, and onResult is posted once with the finished
     * StorageUsage.
     */
    public interface ResultCallback{
        void onStart();
        void onResult(StorageUsage usage);
    }
}
