/*
 * Presenter contract for the backup folder views. It adds selection, limit, back-navigation and
 * tap handling to BackupFolderCallback, and ListPresenter and its subclasses implement it, so a
 * folder view can drive any of them the same way.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.ui.autobackup.activity.BackupFolderCallback;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.manager.fs.FileEntry;

import java.util.List;

public interface BackupFolderContract extends BackupFolderCallback {
    void resetSelection(boolean isCreated);

    void loadData();

    void saveSelection();

    /**
     * ListPresenter answers true when the saved count plus new picks minus removals reaches max.
     */
    boolean reachedLimit(int max);

    void updateConfirmButton();

    void showEmptyHint(TextView hintView);

    boolean handleBack();

    boolean onItemSelect(RecyclerView parent, View view, int position, boolean fromOnBindView, boolean fromClick);

    boolean onItemClick(RecyclerView parent, View view, int position);

    boolean onGridItemTap(FeaturedGridViewWrapper.GridViewHolder holder, int position);

    void onFolderItemTap(BaseCategoryView.FolderBrowserListener listener, int position);

    void onFoldersChanged(List<FileEntry> folders);

    void onFolderListUpdated(List<FileEntry> folders);
}
