/*
 * Builds a one-column list of every task held by TaskManager. setArguments calls onLoaded, which
 * calls reloadItems; that wraps each task in a TaskFileInfo and passes the list to setData. The
 * adapter binds each row to a TaskGridItem, whose status area resumes or pauses download tasks, or
 * opens a task's target. The lifecycle hooks start or adjust PcsDownloadTasks by status code.
 * itemHolders keeps every row created so that findHolder can find the row showing a given task.
 */
package controlfile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.utils.FileOpener;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists every task from TaskManager as one row per task in a single-column list. Each row's
 * CommonFileEntry carries its BaseTask under the "task" extra.
 */
public class TaskGridFragment extends BaseCategoryView {
    /**
     * One list is reused: reloadItems clears it and refills it on every load.
     */
    private final List<CommonFileEntry> taskItems = new LinkedList<CommonFileEntry>();
    private TaskManager taskManager = TaskManager.getInstance();
    /**
     * Gains one entry per createHolder call and is never pruned here, so it can hold rows that are
     * no longer visible.
     */
    List<TaskGridItem> itemHolders = new LinkedList<TaskGridItem>();
    /**
     * A single shared listener. Every status-5 tap overwrites its selection, so a later refresh
     * targets the most recently tapped row.
     */
    TaskListener taskListener = new TaskListener();

    class TaskListener implements DownloadTaskListener {
        /**
         * Holds at most one entry: setSelection clears it first, and a null file leaves it empty.
         */
        ArrayList<CommonFileEntry> selectedFiles = new ArrayList<CommonFileEntry>();
        public void setSelection(final CommonFileEntry file) {
            selectedFiles.clear();
            if (file != null) {
                selectedFiles.add(file);
            }
        }
        @Override
        public void onPostTask(BaseTask task, boolean success) {
            // optBoolean yields false when "need_reload" is absent, so by default no refresh
            // happens.
            if (!task.getParams().optBoolean("need_reload")) {
                return;
            }

            // The refresh is posted through handler rather than run directly on the thread that
            // calls onPostTask.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ExplorerController.refreshFiles(selectedFiles);
                }
            });
        }
    }
    
    public TaskGridFragment(Activity context, FileSource fileSource, CategoryCallbacks callbacks) {
        super(context, fileSource, callbacks);
    }

    @Override
    protected void initViews() {
        // A span count of 1 makes the grid behave as a single-column list.
        layoutManager.setSpanCount(1);
        adapter = new GridAdapter<CommonFileEntry>() {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder hd, int position) {
                bindHolder((GridViewHolder) hd, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                    int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public GridViewHolder createHolder(ViewGroup parent, int viewType) {
                // Every holder is created with the first item's task regardless of viewType, which
                // needs at least one item; bindHolder rebinds it to the right task.
                BaseTask task = (BaseTask) getItem(0).getExtra("task");
                final TaskGridItem taskItem = new TaskGridItem(context, task);
                // The tag lets bindHolder get the TaskGridItem back from a recycled view.
                taskItem.getView().setTag(taskItem);
                itemHolders.add(taskItem);

                final View view =  taskItem.getView();
                return new GridViewHolder(view);
            }

            @Override
            public void bindHolder(final GridViewHolder holder, final int position) {
                final BaseTask task = (BaseTask) getItem(position).getExtra("task");

                final TaskGridItem taskItem = (TaskGridItem) holder.itemView.getTag();
                // The reused row is reset before it is bound to its new task.
                taskItem.recycle();
                taskItem.bind(task);
                taskItem.setSelectionMode(selectionMode);
                taskItem.setChecked(isSelected(position));

                holder.itemView.setFocusable(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Outside selection mode, a tap on the row itself does nothing.
                        if (selectionMode) {
                            taskItem.setChecked(false);
                            toggleSelection(position);
                            taskItem.setChecked(isSelected(position));
                        }
                    }
                });

                // A long press and the more button both go to itemLongClickListener; the fourth
                // argument is false for a long press and true for the more button.
                if (itemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            itemLongClickListener.onItemLongClick(recyclerView, v, position, false, true);
                            return true;
                        }
                    });
                    taskItem.moreButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            itemLongClickListener.onItemLongClick(recyclerView, holder.itemView, position, true, true);
                        }
                    });
                } else {
                    // Clearing the listener stops a recycled row from keeping one set by an
                    // earlier bind.
                    holder.itemView.setOnLongClickListener(null);
                }

                taskItem.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the view reports itself busy.
                        if (isBusy()) {
                            return;
                        }

                        BaseTask task = taskItem.getTask();
                        int status = task.getStatus();
                        // These status switches apply only to DownloadTask. Status 1 and 3 (Start)
                        // resume and 2 (Pause) pauses. Status 5 also selects this row's entry and
                        // attaches taskListener so the list is refreshed afterwards, then rebinds the
                        // row before resuming.
                        if ((task instanceof DownloadTask)) {
                            if (status == 1) {
                                taskItem.getTask().resume();
                            } else if (status == 3) {
                                taskItem.getTask().resume();
                            } else if (status == 5) {
                                taskListener.setSelection(getItem(position));
                                taskItem.getTask().addListener(taskListener);
                                taskItem.bind(taskItem.getTask());
                                taskItem.getTask().resume();
                            } else if (status == 2) {
                                taskItem.getTask().pause();
                            }
                        }
                        // This branch runs for any task type, not only DownloadTask, and opens the
                        // path stored under "target".
                        if (status == 4) {
                            try {
                                String path = task.getParams().optString("target");
                                if (PathUtils.isSmbPath(path) && SmbFiles.isDirectory(path)) { // a folder of a share shows on the main screen, as a tap on it does
                                    // A trailing slash is appended when missing before the folder
                                    // is opened.
                                    openPath(path.endsWith("/") ? path : path + "/");
                                    return;
                                }
                                // Paths that PathUtils rejects go straight to FileOpener without
                                // an existence check. Only valid paths that no longer exist
                                // produce the toast naming the task's "title".
                                if (!PathUtils.isValidPath(path) || FileSystemManager.getInstance().exists(path)) {
                                    FileOpener.openFile(getActivity(), path, path);
                                } else {
                                    ToastUtils.showToast(context, context.getString(R.string.object_not_found_msg, task.getParams().optString("title")), Toast.LENGTH_SHORT);
                                }
                            } catch (FileSystemException e) {
                                // A FileSystemException is only logged, so the tap has no visible
                                // effect.
                                Logger.d("TaskGridViewWarpper", "Ignore error when open file in download manager");
                            }
                        }
                    }
                });

            }

        };
        recyclerView.setAdapter(adapter);
        // Only onChanged is handled. The empty view appears only once loaded is true, so it stays
        // hidden before the first load.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() == 0 && loaded) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }


    /**
     * Matches by reference and returns the first row bound to that exact task, or null.
     */
    public TaskGridItem findHolder(final BaseTask task) {
        for (TaskGridItem holder : itemHolders) {
            if (holder.getTask() == task) {
                return holder;
            }
        }
        return null;
    }
    @Override
    public void onResume() {
        super.onResume();
        startPendingTasks();
    }
    @Override
    public void onPause() {
        // Task states are adjusted before the base class pauses.
        refreshTaskStates();
        super.onPause();
    }

    @Override
    public void onHide() {
        startPendingTasks();
        super.onHide();
        // Runs after the base onHide, so leaving the download list may offer the "exit_download"
        // rating scene.
        ExitRateHelper.onExitDownload(context);
    }

    @Override
    public void onPositionChanged(int position) {

    }
    @Override
    public CommonFileEntry getEntry() {
        // Always null, and getCurrentEntry returns the same value.
        return null;
    }
    @Override
    public String getCurrentPath() {
        return currentPath;
    }
    @Override
    public void setArguments(String path, TypedMap extra) {
        // The path is stored but does not filter the tasks; the list loads at once with fromCache
        // true.
        currentPath = path;
        this.location = new FileLocation(path);
        onLoaded(true);
    }

    @Override
    public CommonFileEntry getCurrentEntry() {
        return getEntry();
    }
    @Override
    public void onLoaded(boolean fromCache) {
        loaded = true;
        if (reloadItems() == 0) {
            showEmptyMessageResId(R.string.no_download_task_found_message);
        }
    }
    /**
     * Touches only PcsDownloadTask instances: status 3 is paused, and status 1 or 5 is resumed.
     */
    private void refreshTaskStates() {
        List<BaseTask> tasks = taskManager.getTasks();
        for (BaseTask task : tasks) {
            if (task instanceof PcsDownloadTask) {
                if (task.getStatus() == 3) {
                    task.pause();
                } else if (task.getStatus() == 1 || task.getStatus() == 5) {
                    task.resume();
                }
            }
        }
    }

    private void startPendingTasks() {
        List<BaseTask> tasks = taskManager.getTasks();
        for (BaseTask task : tasks) {
            // Starts each PcsDownloadTask whose status is 2; other task types and statuses are
            // left alone.
            if (task.getStatus() == 2 && task instanceof PcsDownloadTask) {
                task.start();
            }
        }
    }

    private int reloadItems() {
        List<BaseTask> tasks = taskManager.getTasks();
        taskItems.clear();
        for (BaseTask task : tasks) {
            // Rows follow the order of TaskManager.getTasks.
            taskItems.add(new TaskFileInfo(task));
        }

        setData(taskItems);
        // The count lets onLoaded decide whether to show the "no download task" message.
        return taskItems.size();
    }
}
