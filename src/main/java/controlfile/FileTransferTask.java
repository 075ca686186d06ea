/*
 * Copies or backs up a selection of files under external storage into a target folder, reporting
 * progress, speed and statistics as it runs. The constructor turns each source under the external
 * storage root into a CopyItem with a destination path. execute() then expands folders into their
 * children, skipping ones already backed up. On the first run it checks the sources, the handler,
 * free space and the selection, and scans totals through a FileScanTask. It then copies each item
 * through FileSystemManager while a background thread samples doneSize to compute speed; the
 * shared finished flag stops that thread when execute() returns.
 */
package controlfile;

import android.os.Environment;
import android.text.TextUtils;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.popup.CloudSessionManager;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.NetworkUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.PathFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.compress.CompressArchiveEntry;
import com.manager.fs.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FileTransferTask extends BaseTask {

    /**
     * Read once when the class loads; only sources whose path starts with this root become copy
     * items.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    protected FileSystemManager fileSystem;
    private int taskType;
    /**
     * Pending copy items; case 4 of handleMessage replaces this list with a caller-supplied one
     * that has these items appended.
     */
    private ArrayList<CopyItem> items = new ArrayList<>();
    /**
     * Set false at the start of execute() and true in its finally block; the speed monitor thread
     * loops until it turns true.
     */
    private boolean finished = false;
    private CommonFileEntry targetFile;
    private FileScanTask subTask = null;
    /**
     * doneSize at the last speed sample; the speed monitor and handleMessage both update it, so
     * bytes added to both are left out of the speed.
     */
    private long lastBytes = 0;
    /**
     * Compared with skipCount at the end of execute() to choose between completion messages 3 and
     * 0.
     */
    protected int baseCount = 0;

    protected int skipCount = 0;
    /**
     * Passed to FileOperator.refresh along with the entries copied in execute().
     */
    public int priority = 1;

    public FileTransferTask(FileSystemManager fileSystem, List<CommonFileEntry> files, CommonFileEntry dir, int taskType) {
        this.fileSystem = fileSystem;
        this.targetFile = dir;
        this.taskType = taskType;
        // Normalises the target with a trailing slash so the names appended below become children
        // of it.
        String parent = dir.getPath();
        if (!parent.endsWith("/")) {
            parent += "/";
        }

        List<CommonFileEntry> list = new ArrayList<>(files);
        for (int i = 0; i < list.size(); i++) {
            CommonFileEntry file = list.get(i);
            String path = file.getPath();
            // Sources outside external storage get no CopyItem, so they are silently left out of
            // the task.
            if (path.startsWith(externalRoot)) {
                String dest = null;
                // Type 4 keeps the folder layout under the root: with root /storage/emulated/0,
                // source /storage/emulated/0/DCIM/a.jpg and target /backup, dest is
                // /backup/DCIM/a.jpg; other types flatten it to /backup/a.jpg.
                if (taskType == 4) {
                    // keep the path relative to the external storage root
                    String rootPrefix = externalRoot;
                    if (!rootPrefix.endsWith("/")) {
                        rootPrefix += "/";
                    }
                    path = path.replaceFirst(rootPrefix, "");
                    dest = parent.concat(path);
                } else {
                    String name = file.getName();
                    // Falls back to the last path segment when the entry reports no name.
                    if (TextUtils.isEmpty(name)) {
                        name = PathUtils.getFileName(file.getPath());
                    }
                    dest = parent.concat(name);
                }
                items.add(new CopyItem(file, dest, 0));
            }
        }
        restartable = true;
        taskCategory = 27;

        // Runs after items is filled, because it reads the first item and the item count.
        recordStartStats();
    }

    /**
     * Returns the live progress object that the copy loop and speed monitor keep changing, not a
     * snapshot.
     */
    public TaskProgress.ProgressInfo getStats() {
        return progress;
    }

    @Override
    public void addListener(TaskProgress callback) {
        // The listener is also attached to the scan sub-task, but only when that sub-task already
        // exists at this call.
        super.addListener(callback);
        if (subTask != null) {
            subTask.addListener(callback);
        }
    }

    @Override
    public void removeListener(TaskProgress listener) {
        super.removeListener(listener);
        if (subTask != null) {
            subTask.removeListener(listener);
        }
    }

    @Override
    public void cancel() {
        // Stops the scan sub-task first so an async scan does not keep running after this task is
        // cancelled.
        if (subTask != null) {
            subTask.cancel();
        }
        super.cancel();
    }

    @Override
    public void handleMessage(int what, Object... args) {
        switch (what) {
            // Message 1 adds a number of finished files; message 2 adds copied bytes; both record
            // the current path.
            case 1:
                progress.doneCount += (Long) args[0];
                progress.currentPath = (String) args[1];
                break;
            case 2:
                // Because lastBytes grows by the same amount, the monitor's delta (doneSize -
                // lastBytes) does not count these bytes. E.g. doneSize 500 and lastBytes 500, then
                // 100 tagged bytes arrive: both become 600 and the next sample's delta is 0.
                if (args.length == 3 && ("RBT".equals(args[2]))) {// bytes tagged "RBT" are kept out of the speed sample
                    progress.doneSize += (Long) args[0];
                    lastBytes += (Long) args[0];
                } else {
                    progress.doneSize += (Long) args[0];
                }
                progress.currentPath = (String) args[1];
                break;
            // A skipped file is counted here, then handled by the base class like any other
            // message.
            case 8:
                skipCount++;
                // falls through
            default:
                super.handleMessage(what, args);
                break;
            // Message 9 sets sub-progress absolutely; message 14 below adds to subDone instead.
            case 9:
                progress.subTotal = (Long) args[0];
                progress.subDone = (Long) args[1];
                break;
            case 14:
                progress.subTotal = (Long) args[0];
                progress.subDone += (Long) args[1];
                break;
            // Puts the supplied items ahead of the current ones and returns without reaching the
            // base handler.
            case 4:
                ArrayList<CopyItem> list = (ArrayList<CopyItem>) args[0];
                if (list == null) {
                    return;
                }
                CopyItem item = null;
                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    list.add(item);
                }
                items = list;
                return;
        }
    }

    @Override
    public boolean execute() {
        // Expansion runs on every call, including restarts, so the backup records filter out files
        // copied by earlier runs.
        List<CopyItem> subList = expandItems(items, taskType);
        if (subList == null) {
            return false;
        }

        CopyItem item;
        long startTime = System.currentTimeMillis();
        List<PathFileEntry> rollbackList = null;
        try {
            this.finished = false;

            // counters of -1 mean the checks and the size scan have not run yet
            if (progress.totalCount == -1 && progress.totalSize == -1) {
                progress.totalCount = 0;
                progress.totalSize = 0;

                if (!checkSourcesExist()) {
                    reportFailure(startTime, false, "vaffi");
                    return false;
                }

                if (!checkHandler()) {
                    reportFailure(startTime, false, "vafai");
                    return false;
                }

                if (!hasFreeSpace()) {
                    reportFailure(startTime, false, "vafsf");
                    return false;
                }

                if (!checkSelection(subList)) {
                    reportFailure(startTime, false, "vafsn");
                    return false;
                }

                if (!startSubTask(subList)) {
                    // Resets the totals to -1 so that a restart repeats the checks and the scan.
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    reportFailure(startTime, false, "vafu");
                    return false;
                }
            }

            // Starts sampling from the bytes already done, so work from an earlier run does not
            // show up as a speed burst.
            lastBytes = progress.doneSize;
            startSpeedMonitor();

            if (subList.size() > 0) {
                item = subList.get(0);
                progress.currentPath = item.source.getPath();
                notifyProgress(progress);
            }

            progress.state = 2;

            List<PathFileEntry> fileList = new ArrayList<>();
            rollbackList = fileList;
            while (subList.size() > 0) {

                if (isCancelled()) {
                    return false;
                }

                item = subList.remove(0);
                // For remote sources, stops the whole task if the entry was listed under a
                // different signed-in user than the current session.
                if (PathUtils.isPcsPath(item.source.getPath())) {
                    Object userInfo = item.source.getExtra("user_info");
                    if (userInfo != null && !StringUtils.isEqual(userInfo, CloudSessionManager.getInstance().getUserInfo())) {
                        return false;
                    }
                }
                // Skips items whose destination is the source itself or lies inside it, so nothing
                // is copied into itself.
                if (PathUtils.isSameOrSubPath(item.source.getPath(), item.destPath)) {
                    continue;
                }

                // A false result from copy means the item failed; the checks below pick which
                // failure to report before any fallback.
                boolean needsCheck = !fileSystem.copy(this, item, taskType);

                if (needsCheck) {
                    if (!NetworkUtils.isConnected()) {
                        super.handleMessage(9, (Object) null);
                        reportFailure(startTime, true, "vafwi");
                        return false;
                    }
                    if (!checkHandler()) {
                        reportFailure(startTime, true, "vafai");
                        return false;
                    }
                    // Error code 1 is re-checked against free space and code 2 against source
                    // existence; other codes go on to the lookup below.
                    if (getError().code == 1 && !hasFreeSpace()) {
                        reportFailure(startTime, true, "vafsf");
                        return false;
                    }
                    if (getError().code == 2 && !checkSourcesExist()) {
                        reportFailure(startTime, true, "vaffi");
                        return false;
                    }
                    if (!(getError().code == 1)) {
                        // If the target can no longer be found, the item gets no refresh entry;
                        // otherwise it is still recorded for refresh.
                        CommonFileEntry file = FileSystemManager.getInstance().getFile(targetFile.getDisplayName(),
                                false, false);
                        if (file == null) {
                            continue;
                        }
                    }
                    fileList.add(new PathFileEntry(targetFile, item.source.getName()));
                    continue;
                }
                // For AppFile sources the refreshed name comes from the destination path instead
                // of the source name.
                if (item.source instanceof AppFile) {
                    fileList.add(new PathFileEntry(targetFile, PathUtils.getFileName(item.destPath)));
                } else {
                    fileList.add(new PathFileEntry(targetFile, item.source.getName()));
                }
            }
            // Snaps done counters to the totals, since async scanning or skipped items can leave
            // them short; totals of 0 are left alone.
            if (progress.totalCount > 0) {
                progress.doneCount = progress.totalCount;
            }
            if (progress.totalSize > 0) {
                progress.doneSize = progress.totalSize;
            }
            notifyProgress(progress);
            TaskExtensions.ExtensionFlag extension = (TaskExtensions.ExtensionFlag) getExtension(TaskExtensions.ExtensionFlag.class);
            // With the extension flag set and skipCount equal to baseCount, message 3 is sent
            // instead of the normal completion message 0.
            if (extension != null && skipCount == baseCount) {
                handleMessage(3, (Object) null);
            } else {
                handleMessage(0, (Object) null);
            }
            reportFinished(startTime);
            return true;
        } catch (Exception e) {
            handleMessage(10000, new TaskError.ErrorDetail(e.toString(), e));
            return false;
        } finally {
            // Stops the speed monitor thread, whatever way execute() returns.
            this.finished = true;
            // Entries gathered so far are refreshed even after a failure or cancel partway through
            // the loop.
            if (rollbackList != null && rollbackList.size() > 0) {
                FileOperator.getInstance().refresh(rollbackList, priority);
            }
        }
    }

    private void reportFinished(long start) {
        sendStatistics(true, start, true, null);
    }

    private void reportFailure(long start, boolean runTime, String code) {
        sendStatistics(false, start, runTime, code);
    }

    /**
     * Reports a "kabr" event; failure events also carry whether the error came during copying
     * (runTime) and its code. Elapsed time is in seconds with two decimals, e.g. 1534 ms gives
     * "1.53". Any exception while building or sending is ignored.
     */
    private void sendStatistics(boolean finished, long start, boolean runTime, String error) {
        JSONObject statInfo = new JSONObject();
        try {
            statInfo.put("vaft", taskType);
            statInfo.put("vabis", finished ? 1 : 0);
            statInfo.put("vabtc", progress.totalCount);
            statInfo.put("vabsc", progress.doneCount);
            long timeElapsed = System.currentTimeMillis() - start;
            String timeString = new DecimalFormat("0.00").format(timeElapsed / 1000f);
            statInfo.put("vabd", timeString);
            statInfo.put("vabts", SizeFormatter.formatSize(progress.totalSize));
            if (!finished) {
                statInfo.put("vafiu", runTime);
                statInfo.put("vabfr", error);
            }
            StatisticsManager.getInstance().report("kabr", statInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Only net-disk and cloud targets are checked; local targets, or a null space reply, pass.
     * E.g. spaces {100, 100} gives usable 0 and fails with message 12 carrying totalSize and
     * usable.
     */
    private boolean hasFreeSpace() {
        if (PathUtils.isNetDiskPath(targetFile.getPath()) ||
                PathUtils.isCloudPath(targetFile.getPath())) {
            long[] spaces = NetDiskHelper.getSpaceInfo(targetFile.getPath());
            if (spaces != null) {
                long usable = (spaces[0] - spaces[1]);
                if (usable <= 0) {
                    Long[] args = new Long[2];
                    args[0] = progress.totalSize;
                    args[1] = usable;
                    handleMessage(12,
                            new TaskError.ErrorDetail("Error", args));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fails with status 14 and message 15 when the settings have no handler for the app context.
     */
    private boolean checkHandler() {
        UserSettings settings = UserSettings.getInstance();
        if (settings.getHandler(FileExplorerApplication.getAppContext()) != null) {
            return true;
        }

        setStatus(14);
        handleMessage(15, (Object) null);
        return false;
    }

    // fails when none of the configured source folders exists
    private boolean checkSourcesExist() {
        // Looks up the backup folders stored for this task type. A folder that throws while being
        // checked counts as missing, and an empty folder list also fails, because 0 >= 0.
        AutoBackupDbHelper helper = AutoBackupDbHelper.getInstance(FileExplorerApplication.getAppContext());
        ArrayList<BackupFolder> folders = helper.queryFoldersByType(this.taskType);
        int notFound = 0;
        for (BackupFolder folder : folders) {
            try {
                if (!FileSystemManager.getInstance().exists(folder.path)) {
                    notFound++;
                }
            } catch (FileSystemException e) {
                notFound++;
            }
        }
        if (notFound >= folders.size()) {
            handleMessage(17, (Object) null);
            return false;
        }
        return true;
    }

    /**
     * Net-disk and cloud targets need a non-empty expanded list; for any other target the check
     * passes at once.
     */
    private boolean checkSelection(List<CopyItem> list) {
        if (PathUtils.isNetDiskPath(targetFile.getPath()) ||
                PathUtils.isCloudPath(targetFile.getPath())) {
            if (list != null && list.size() > 0) {
                return true;
            }
        } else {
            return true;
        }
        setStatus(14);
        handleMessage(16, (Object) null);
        return false;
    }

    @Override
    public boolean isPausable() {
        return false;
    }

    @Override
    protected void onFinished() {
        // Only error codes 0 and 4 make the explorer view refresh.
        int errorCode = getError().code;
        if (0 == errorCode || 4 == errorCode) {
            FileExplorerActivity.setNeedRefresh(true);
        }
    }

    /**
     * Builds the flat work list: unreadable sources are kept only if they still exist, empty
     * listings keep the item itself, and listed children become their own items. Returns null
     * after reporting error 10000 when a FileSystemException escapes the per-item catch.
     */
    private List<CopyItem> expandItems(ArrayList<CopyItem> list, int taskType) {
        try {
            CopyItem item = null;
            setStatus(10);
            ArrayList<CopyItem> result = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                List<CommonFileEntry> children = null;
                boolean canRead = false;
                try {
                    if (item.source instanceof CompressArchiveEntry) {
                        // Archive entries list every child; other sources are filtered by the
                        // type-specific filter, which is null for types other than 1 to 4.
                        children = FileSystemManager.getInstance().listFiles(item.source, true, FileEntryFilter.ACCEPT_ALL);
                    } else {
                        children = FileSystemManager.getInstance().listFiles(item.source, true, createStrategy(taskType));
                    }
                } catch (FileSystemException e) {
                }

                if (children == null) {
                    canRead = FileSystemManager.getInstance().exists(item.source.getDisplayName());
                    if (canRead) {
                        result.add(item);
                    }
                } else if (children.size() == 0) {
                    result.add(item);
                } else {
                    // Backup records are looked up by the destination folder with a trailing
                    // slash, so the form must match how records are stored.
                    String rootDir = item.destPath;
                    if (!rootDir.endsWith("/")) {
                        rootDir = rootDir + "/";
                    }
                    ArrayList<BackupFileRecord> records = AutoBackupDbHelper
                            .getInstance(FileExplorerApplication.getAppContext()).queryBackupFilesByDest(rootDir);
                    List<CommonFileEntry> validList = new ArrayList<>();
                    if (records.size() <= 0) {
                        validList.addAll(children);
                    } else {
                        // skip files already backed up and not modified since
                        int j;
                        for (j = 0; j < children.size(); j++) {
                            CommonFileEntry entry = children.get(j);
                            boolean isNew = true;
                            String path = entry.getPath();
                            long modifyTime = entry.getLastModified();
                            for (int k = 0; k < records.size(); k++) {
                                BackupFileRecord record = records.get(k);
                                // A child is skipped only when a record has the same path and the
                                // file was modified strictly before that record's upTime; an equal
                                // time counts as new.
                                if (path.equals(record.fullPath) && modifyTime < record.upTime) {
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew) {
                                validList.add(entry);
                            }
                        }
                    }
                    for (int j = 0; j < validList.size(); j++) {
                        // Children are placed directly in the destination folder by file name, so
                        // nested subfolder paths are not kept.
                        result.add(new CopyItem(validList.get(j), rootDir +
                                PathUtils.getFileName(validList.get(j).getPath()), 0));
                    }
                }
            }
            return result;
        } catch (FileSystemException e) {
            handleMessage(10000, new TaskError.ErrorDetail(e.toString(), e));
        }
        // A listing error outside the per-item catch fails the task.
        return null;
    }

    /**
     * Maps task types 1 to 4 to their listing filters; any other type returns null.
     */
    private FileEntryFilter createStrategy(int taskType) {
        FileEntryFilter strategy = null;
        switch (taskType) {
            case 1:
                strategy = new LocalCopyMode();
                break;
            case 2:
                strategy = new LocalMoveMode();
                break;
            case 3:
                strategy = new VisibleNameFilter();
                break;
            case 4:
                strategy = new MediaNameFilter();
                break;
        }
        return strategy;
    }

    private void recordStartStats() {

        // An empty selection records no start statistics at all.
        if (items == null || items.size() == 0) {
            return;
        }
        CommonFileEntry first = items.get(0).source;

        // Keeps an existing start time so a restarted task reports when it first began.
        if (taskStartTime == -1) {
            taskStartTime = System.currentTimeMillis();
        }

        putStat("task_id", getTaskId());
        putStat("start_time", taskStartTime);
        putStat("task_type", taskCategory);
        putStat("restartable", restartable);

        // Uses the entry's own type code when known, else guesses the type from the file name.
        if (first.getFileType().isKnown()) {
            putStat("file_type", first.getFileType().getTypeCode());
        } else {
            putStat("file_type", FileTypeUtil.getFileType(first.getName()));
        }

        putStat("items_selected_count", items.size());

        // Archive entries take the parent of their path; other entries take the parent of their
        // display name.
        if (first instanceof CompressArchiveEntry) {
            putStat("source", PathUtils.toStatPath(PathUtils.getParentPath(first.getPath())));
        } else {
            String path = first.getDisplayName();
            putStat("source", PathUtils.toStatPath(PathUtils.getParentPath(path)));
        }
        putStat("target", PathUtils.toStatPath(targetFile.getDisplayName()));
        putStat("status", 1);
    }

    // samples the copied bytes once per interval over a 30 second window to compute the speed
    private void startSpeedMonitor() {
        // Keeps 30 one-second samples in a ring buffer; totalbytes is their running sum, adding
        // each new delta and subtracting the sample it replaces.
        Thread speedMonitor = new Thread() {
            private int sampleCount = 30000 / 1000;
            private long samples[] = new long[sampleCount];
            private int sampleIndex;
            private int timer = 0;
            private int intervalMS = 1000;
            private long totalbytes = 0;

            @Override
            public void run() {
                Arrays.fill(samples, 0);
                while (!finished) {
                    try {
                        Thread.sleep(intervalMS);
                    } catch (Exception e) {
                    }

                    timer++;
                    if (isRunning()) {
                        long deltaBytes = progress.doneSize - lastBytes;
                        totalbytes += deltaBytes - samples[sampleIndex];
                        samples[sampleIndex] = deltaBytes;
                        lastBytes = progress.doneSize;
                        boolean skip = false;
                        // After the first three ticks, four zero-byte seconds in a row (this one
                        // plus the three before it) force the speed to 0 instead of a decaying
                        // average.
                        if (deltaBytes == 0 && timer > 3) {
                            int i = (sampleIndex - 1 + sampleCount) % sampleCount;
                            long prev1 = samples[i];
                            i = (i - 1 + sampleCount) % sampleCount;
                            long prev2 = samples[i];
                            i = (i - 1 + sampleCount) % sampleCount;
                            long prev3 = samples[i];
                            if (prev1 == 0 && prev2 == 0 && prev3 == 0) {
                                skip = true;
                            }
                        }
                        if (progress.doneSize >= progress.totalSize || skip) {
                            progress.speed = 0;
                        } else {
                            // Divides the window sum by the elapsed seconds, capped at 30. E.g.
                            // 5,000,000 bytes after 5 ticks gives 1,000,000 B/s; after 40 ticks
                            // the divisor stays at 30 seconds.
                            double speed = (float) totalbytes
                                    / ((double) (Math.min(timer, sampleCount) * intervalMS) / 1000.0);
                            progress.speed = (int) speed;
                        }
                        // Progress is pushed to listeners only while the task status is 12.
                        if (getStatus() == 12) {
                            notifyProgress(progress);// notify ui
                        }
                    }
                    // Advances the ring slot every tick, even when the task is not running and no
                    // sample was written.
                    sampleIndex = timer % sampleCount;
                }
            }
        };
        speedMonitor.start();
    }

    private boolean startSubTask(List<CopyItem> items) {
        subTask = new FileScanTask(fileSystem, items, true, taskType);
        subTask.setOwner(getOwner());
        // In async mode this returns true at once and the totals grow only when the scan reaches
        // status 4, so copying can start with totals still 0.
        if (UserSettings.getInstance().isAsyncScanEnabled()) {
            subTask.addStatusListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                    if (subTask.getStatus() == 4) {
                        collectSubTaskResults();
                    }
                }
            });
            subTask.runTask(true);
            return true;
        }

        subTask.runTask(false);
        // A synchronous scan that does not end in status 4 forwards its error code and detail
        // through handleMessage and fails the start.
        if (subTask.getStatus() != 4) {
            TaskError error = subTask.getError();
            handleMessage(error.code, error.detail);
            return false;
        }
        collectSubTaskResults();
        return true;
    }

    private void collectSubTaskResults() {
        FileScanTask task = subTask;
        List<FileScanTask.ScanNode> nodes = task.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            FileScanTask.ScanNode node = nodes.get(i);
            // Each scan node adds both its file and folder counts to totalCount, along with its
            // byte size.
            progress.totalCount += node.fileCount + node.dirCount;
            progress.totalSize += node.size;
        }
        // sizeKnown is set only when the scan found at least one byte.
        if (progress.totalSize > 0) {
            progress.sizeKnown = true;
        }

        putStat("size", progress.totalSize);
    }
}
