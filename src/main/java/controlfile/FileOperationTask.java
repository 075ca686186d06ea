/*
 * Hands each chosen entry to FileOperationUtils.transfer, together with the name stored in its
 * "item_rename_new_name" extra and the target directory, and publishes progress item by item. It
 * stops at the first failure or cancellation. Entries that succeeded are kept in selectedItems.
 * The finally block gathers their new local locations into path lists and a media category mask,
 * then notifies FileOperator about everything under the target path. afterExecute later sends
 * those lists to MediaStoreHelper, so it depends on state that execute leaves behind.
 */
package controlfile;

import android.app.Activity;

import com.jalnolin.clean.pop.utils.DialogUtils;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.util.FileUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.media.MediaStoreHelper;
import com.manager.fs.impl.media.MediaStoreInsertException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 将所选文件以新名称处理到目标目录，完成后更新媒体库
 */
public class FileOperationTask extends BaseTask {
    private Activity activity;
    private List<CommonFileEntry> items;
    private String targetPath;
    private List<CommonFileEntry> selectedItems;

    /**
     * The title lists names joined by " , ", and after the fifth name it adds " , ..." and stops.
     * For example, 7 items a..g give "a , b , c , d , e , ...", while exactly 5 items give "a , b
     * , c , d , e" with no ellipsis, because the last index skips the separator branch.
     */
    public FileOperationTask(Activity activity, List<CommonFileEntry> items, String targetPath) {
        this.activity = activity;
        this.items = items;
        this.targetPath = targetPath;
        int size = items.size();
        StringBuilder builder = new StringBuilder();

        // 标题最多列出前五个文件名
        for (int index = 0; index < size; index++) {
            builder.append(items.get(index).getName());
            if (index + 1 != size) {
                builder.append(" , ");
                if (index >= 4) {
                    builder.append("...");
                    break;
                }
            }
        }

        progress.title = builder.toString();
        // Progress counts items rather than bytes, so percent, speed, size and time are all
        // hidden.
        progress.showPercent = false;
        progress.showSpeed = false;
        progress.showSize = false;
        progress.showTime = false;
    }

    public List<CommonFileEntry> getItems() {
        return this.items;
    }

    public String getTargetPath() {
        return this.targetPath;
    }

    @Override
    public boolean execute() {
        if (getCurrent() != this) { // called from outside its run (the batch rename dialog): run as a task, through runTask
            start();
            return true;
        }
        boolean success = false;
        try {
            // A null or empty list leaves success false and selectedItems null, so the finally
            // block does nothing and false is returned.
            if (this.items != null && this.items.size() > 0) {
                this.selectedItems = new LinkedList<>();
                int size = this.items.size();
                this.progress.totalCount = size;
                // totalSize is set to the item count, so progress by size also advances one unit
                // per item.
                this.progress.totalSize = size;
                this.publishProgress(this.progress);

                for (int index = 0; index < size; ++index) {
                    // Returning here still runs the finally block, which reports the items already
                    // done.
                    if (this.isCancelled()) {
                        return false;
                    }

                    CommonFileEntry item = this.items.get(index);
                    this.progress.message = item.getName();
                    this.publishProgress(this.progress);
                    // A failed transfer ends the loop with false, but the items already in
                    // selectedItems are still collected and announced in finally.
                    if (!FileOperationUtils.transfer(this.activity, item, (String) item.getExtra("item_rename_new_name"), this.targetPath, false, false)) {
                        return false;
                    }

                    this.selectedItems.add(item);
                    // The stored target is the original parent directory joined with the new name,
                    // not a path under targetPath.
                    if (index == 0) putParam("target", FileUtil.getParentPath(item.getPath()) + "/" + item.getExtra("item_rename_new_name")); // the task list row opens the first renamed item
                    this.progress.doneCount = index + 1;
                    this.progress.doneSize = index + 1;
                    this.publishProgress(this.progress);
                }

                this.onProgressUpdate(0, (Object) null);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported under code 10000 with its detail, and success stays false.
            this.onProgressUpdate(10000, new TaskError.ErrorDetail(e.toString(), e));
        } finally {
            if (this.selectedItems != null && this.selectedItems.size() >= 1) {
                // Only the first processed item decides whether the whole batch is treated as
                // local.
                if (FileUtil.isLocalPath(this.selectedItems.get(0).getPath())) {
                    this.emptyDirs = new ArrayList<>();
                    this.subDirs = new ArrayList<>();
                    this.dirNames = new ArrayList<>();
                    this.filePaths = new ArrayList<>();
                    this.dirPaths = new ArrayList<>();
                    this.topFilePaths = new ArrayList<>();

                    for (CommonFileEntry item : this.selectedItems) {
                        String path = item.getPath();
                        String newPath = FileUtil.getParentPath(path) + "/" + item.getExtra("item_rename_new_name");
                        File newFile = new File(newPath);
                        // The trailing slash depends on what now exists at the new location, while
                        // the split below uses the entry's own file type.
                        if (newFile.isDirectory() && !path.endsWith("/")) {
                            path = path + "/";
                        }

                        if (item.getFileType().isDirectory()) {
                            this.dirPaths.add(path);
                        } else {
                            this.topFilePaths.add(path);
                        }

                        // This walks the new location, so the gathered paths reflect names after
                        // the operation.
                        this.collectFiles(newFile, this.emptyDirs, this.subDirs, this.dirNames, this.filePaths);
                    }
                }

                String pattern;
                if (this.targetPath.endsWith("/")) {
                    pattern = this.targetPath + "*";
                } else {
                    pattern = this.targetPath + "/*";
                }

                FileOperator.getInstance().notifyChanged(pattern, this.mediaFlags);
            }
        }

        return success;
    }

    @Override
    protected void afterExecute() {
        super.afterExecute();
        // This uses the same guard as the finally block, so the lists read below were created
        // there.
        if (this.selectedItems != null && this.selectedItems.size() >= 1 && FileUtil.isLocalPath(this.selectedItems.get(0).getPath())) {
            try {
                if (this.dirPaths.size() > 0) {
                    MediaStoreHelper.updateDirectories(this.dirPaths);
                }

                if (this.topFilePaths.size() > 0) {
                    MediaStoreHelper.updateFiles(this.topFilePaths);
                }

                MediaStoreHelper.insertFiles(this.filePaths, null);
            } catch (MediaStoreInsertException e) {
                e.printStackTrace();
                // A media store insert failure shows a dialog instead of propagating; the task
                // result is unchanged.
                DialogUtils.showInsertError();
            }
        }

    }

    /**
     * Recurses into directories, skips any whose listing returns null, and records each
     * non-directory's absolute path while OR-ing its category into mediaFlags.
     */
    private void collectFiles(File file, List<String> emptyDirs, List<String> subDirs, List<String> dirNames, List<String> filePaths) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    this.collectFiles(child, emptyDirs, subDirs, dirNames, filePaths);
                }
            }
        } else {
            this.mediaFlags |= PathUtils.getCategory(file.getAbsolutePath());
            filePaths.add(file.getAbsolutePath());
        }

    }

    /**
     * These stay null until execute's finally block fills them for local paths.
     */
    private List<String> emptyDirs = null;
    private List<String> subDirs = null;
    private List<String> dirNames = null;
    private List<String> filePaths = null;

    private List<String> dirPaths = null;
    private List<String> topFilePaths = null;

    /**
     * The mask starts at 1, so notifyChanged receives a nonzero mask even when no files were
     * collected.
     */
    private int mediaFlags = 1;
}
