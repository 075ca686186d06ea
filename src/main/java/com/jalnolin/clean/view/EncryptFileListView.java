/*
 * A category page of encrypted files whose empty state opens a file chooser for choosing files to
 * encrypt. Chosen files start an EncryptTask, and each status change of that task refreshes the
 * page after 200 ms. The listener returned by getTaskListener waits for status 4 and, for a
 * DecryptTask, gathers its output paths into pendingFiles. loadItems puts those files first and
 * collectFiles includes them. hasNewFiles and pendingFiles are state shared between that listener
 * and onVisibilityChanged, which decides how long the gathered files stay listed.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.impl.local.LocalFileEntry;

import controlfile.BaseTask;
import controlfile.DecryptTask;
import controlfile.EncryptTask;
import controlfile.FileSource;
import controlfile.TaskStatusListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptFileListView extends BaseCategoryView {

    /**
     * Set when decrypted files are gathered and cleared on the next visible refresh, so
     * pendingFiles survive exactly that one refresh.
     */
    private boolean hasNewFiles = false;
    /**
     * Created lazily as a CopyOnWriteArrayList; null means there is nothing to add.
     */
    private List<CommonFileEntry> pendingFiles;

    public EncryptFileListView(Activity context, FileSource fileSource, CategoryCallbacks categoryCallbacks) {
        super(context, fileSource, categoryCallbacks);
    }


    @Override
    protected void initViews() {
        super.initViews();

        // Logs an "encrypt_lb" event with from=hp each time the views are initialised; only put
        // can throw here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", "hp");
            StatisticsManager.getInstance().logEvent("encrypt_lb", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCategoryChanged(int newCategory) {
        // The requested category is ignored and 6 is always passed on.
        super.onCategoryChanged(6);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        // The header is given the root view's measured height, which is 0 if the root has not been
        // measured yet.
        AppBarLayout.LayoutParams p = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, getRootView().getMeasuredHeight());
        headerView.setLayoutParams(p);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEncryptPicker();
            }
        });
    }


    @Override
    protected void showEmptyView() {
        // An empty folder gets a non-clickable image. An empty category gets the add button image,
        // which opens the chooser.
        if (PathUtils.isEmptyDir(currentFiles)) {
            setEmptyText(R.string.folder_empty);
            emptyImage.setImageResource(R.drawable.none_folder);
            emptyImage.setClickable(false);
        } else {
            setEmptyText(R.string.encrypt_wrapper_empty_notice);
            emptyImage.setImageResource(R.drawable.btn_new_normal);
            emptyImage.setClickable(true);
        }
        super.showEmptyView();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Example: a DecryptTask finishes, so hasNewFiles becomes true, and the delayed refresh
        // keeps pendingFiles and clears the flag. The next time the page becomes visible, the
        // files are dropped.
        if (visible) {
            if (!hasNewFiles) {
                pendingFiles = null;
            }
            hasNewFiles = false;
        }

        super.onVisibilityChanged(visible);
    }

    /**
     * prepare selected files
     */
    @Override
    public void collectFiles(List<CommonFileEntry> allFiles) {
        // Pending decrypted files come first, then the current selection.
        if (pendingFiles != null) {
            allFiles.addAll(pendingFiles);
        }

        if (selectedFiles != null) {
            addAllSelected(allFiles, selectedFiles);
        }
        super.collectFiles(allFiles);
    }

    @Override
    public void loadItems(List<CommonFileEntry> files) {
        // the files a finished DecryptTask restored are shown first, as long as onVisibilityChanged keeps them
        if (pendingFiles != null) {
            files.addAll(0, pendingFiles);
        }
        super.loadItems(files);
    }

    /**
     * open file chooser, to select files for encryption
     */
    public void openEncryptPicker() {
        // The hidden-files setting is read once when the picker opens; names starting with "." are
        // accepted only if hidden files are shown.
        boolean showHidden = UserSettings.getInstance().isShowHiddenFiles();
        FileEntryFilter fileFilter = new FileEntryFilter() {
            @Override
            public boolean accept(CommonFileEntry entry) {
                String name = entry.getName();
                return !name.startsWith(".") || showHidden;
            }
        };

        // Folders cannot be selected, so only files reach encryptSelected.
        final FileChooserDialog chooser = new FileChooserDialog(context, AppSettings.getRoots(), fileFilter, true) {
            @Override
            protected boolean isFolderSelectable() {
                return false;
            }
        };

        chooser.setTitle(context.getText(R.string.action_encrypt));
        chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<CommonFileEntry> files = chooser.getSelectedFiles();
                // An empty selection leaves the chooser open and shows a toast.
                if (files.size() == 0) {
                    ToastUtils.show(context, R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
                } else {
                    chooser.dismiss();

                    // Requires the hosting activity to be a FileExplorerActivity.
                    encryptSelected((FileExplorerActivity) context, files);
                }
            }
        });

        chooser.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        chooser.setCancelable(true);
        chooser.show();
    }

    /**
     * start encrypt task
     */
    private void encryptSelected(FileExplorerActivity context, List<CommonFileEntry> files) {
        EncryptTask.start(context, files, new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                // Every status change refreshes the page, not only completion.
                refreshDelayed();
            }
        });
    }

    /**
     * refresh view after 200ms
     */
    private void refreshDelayed() {
        // Replays a visible-state change on the UI thread to reload the list and apply the
        // pendingFiles rule.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onVisibilityChanged(true);
            }
        }, 200);
    }

    public TaskStatusListener getTaskListener() {
        return taskListener;
    }

    private TaskStatusListener taskListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
            // Only status 4 is handled; every other transition is ignored.
            if (newStatus != 4) {
                return;
            }

            collectTaskOutput(task);
            refreshDelayed();
        }
    };

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    /**
     * collect output files
     */
    private void collectTaskOutput(BaseTask task) {
        // Only DecryptTask output is gathered. Each path is wrapped as a LocalFileEntry and
        // appended, so several finished tasks add up in the list.
        if (task instanceof DecryptTask) {
            hasNewFiles = true;
            List<String> result = ((DecryptTask) task).getDecryptedPaths();

            if (pendingFiles == null) {
                pendingFiles = new CopyOnWriteArrayList<>();
            }

            for (String p : result) {
                CommonFileEntry e = new LocalFileEntry(new File(p));
                pendingFiles.add(e);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.encrypt_gridview_wrapper_layout;
    }


}
