package com.jalnolin.clean.ui.autobackup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.view.BackupFolderView;
import com.manager.fs.FileEntry;

import java.util.List;

import controlfile.AddMusicFolderPresenter;
import controlfile.BackupFolderSetupPresenter;
import controlfile.ListPresenter;
import controlfile.RemoveFolderPresenter;

/**
 * Chooses the folders of one auto-backup type. The code says which: 2 folders (page 1 the stored
 * folders, page 2 the folder picker), 3 pictures, 4 videos, 5 music. Returns RESULT_OK with
 * extra_folder_count, the number of stored folders, when they changed.
 */
public class AutoBackupFolderChooseActivity extends Activity {
    public static final String EXTRA_CODE = "extra_code";

    private int code;
    private int page;
    private BackupFolderView folderView;

    public static void start(Fragment fragment, int code, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AutoBackupFolderChooseActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null || BackupSelectionCache.getCached() == null) {
            BackupSelectionCache.setCached(new BackupSelectionCache());
        }
        code = getIntent().getIntExtra(EXTRA_CODE, 2);
        showPage(savedInstanceState != null ? savedInstanceState.getInt("page", 1) : 1);
    }

    /** Shows page 1 or, for folder backups, page 2 (the folder picker). */
    public void showPage(int page) {
        BackupSelectionCache cache = BackupSelectionCache.getCached();
        if (folderView != null && this.page == 2 && cache != null) {
            cache.pendingPosition = folderView.getPosition();
        }
        this.page = page;
        folderView = new BackupFolderView(this);
        switch (code) {
            case 3:
                folderView.setPresenter(new MediaFolderPresenter(folderView, "pic://", 1));
                break;
            case 4:
                folderView.setPresenter(new MediaFolderPresenter(folderView, "video://", 2));
                break;
            case 5:
                folderView.setPresenter(new AddMusicFolderPresenter(folderView));
                break;
            default:
                if (page == 2) {
                    folderView.setPresenter(new BackupFolderSetupPresenter(folderView));
                } else {
                    folderView.setPresenter(new RemoveFolderPresenter(folderView));
                }
                break;
        }
        if (folderView.getContentView().getParent() instanceof ViewGroup) {
            ((ViewGroup) folderView.getContentView().getParent()).removeView(folderView.getContentView());
        }
        setContentView(folderView.getContentView());
        folderView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
        BackupSelectionCache cache = BackupSelectionCache.getCached();
        if (cache != null && folderView != null) {
            folderView.saveToCache(cache);
            if (page == 2) cache.pendingPosition = folderView.getPosition();
        }
    }

    @Override
    public void onBackPressed() {
        if (folderView != null && folderView.handleBack()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            BackupSelectionCache.setCached(null);
        }
    }

    /** Picture (type 1) and video (type 2) folders: the folders holding such files, up to 5. */
    static class MediaFolderPresenter extends ListPresenter {
        private final BackupFolderView view;
        private final String query;
        private final int type;

        MediaFolderPresenter(BackupFolderView view, String query, int type) {
            super(view);
            this.view = view;
            this.query = query;
            this.type = type;
            view.setViewMode(6);
            view.setHeaderVisible(false);
            view.getActivity().setTitle(R.string.auto_backup_choose_folder);
        }

        @Override
        public void loadData() {
            view.showLoading();
            loadFolders(query);
        }

        @Override
        public void onFolderListUpdated(List<FileEntry> folders) {
            restoreSelection(folders, type);
        }

        @Override
        public void saveSelection() {
            persistSelection(type);
        }
    }
}
