/*
 * Drives the folder picker for choosing audio folders to back up. The constructor configures the
 * shared view: mode 6, no header, a picker title and a grey colour for row details. loadData shows
 * a spinner and asks the base presenter to load folders under the music scheme. Each row shows its
 * audio count, and the selection is restored from and saved to category 3 through base-class
 * helpers.
 */
package controlfile;

import android.app.Activity;

import com.jalnolin.clean.view.BackupFolderView;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.List;

public class AddMusicFolderPresenter extends BackupFolderPresenter {

    private BackupFolderView view;
    private int color;

    public AddMusicFolderPresenter(BackupFolderView view) {
        super(view);
        this.view = view;
        view.setViewMode(6);
        Activity activity = view.getActivity();
        activity.setTitle(R.string.auto_backup_choose_folder);
        view.setHeaderVisible(false);
        // The colour is resolved once here so that each row bind reuses it instead of looking it
        // up again.
        color = activity.getResources().getColor(R.color.window_txt_color_b66);
    }

    @Override
    public void loadData() {
        view.showLoading();
        loadFolders("music://");
    }

    @Override
    public void onFolderListUpdated(List<CommonFileEntry> folders) {
        restoreSelection(folders, 3);
    }

    @Override
    public void bindItemDetail(BaseCategoryView.FolderBrowserListener holder, int position) {
        CommonFileEntry folder = (CommonFileEntry) view.getItems().get(position);
        // The cast and unboxing need each entry to carry an Integer under item_count.
        int itemCount = (Integer) folder.getExtra("item_count");
        String fileCount = view.getContext().getString(R.string.auto_backup_num_of_audio, itemCount);
        holder.detailView.setDetail(fileCount, "", "");
        holder.detailView.setTextColor(color);
    }

    @Override
    public void saveSelection() {
        persistSelection(3);
    }
}
