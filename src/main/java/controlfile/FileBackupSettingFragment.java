/*
 * Configures the base backup screen for folder backup (type 4), keeping its switch and last backup
 * time in AdUnlockStore. Each refresh turns the stored switch off for users without premium
 * access, syncs the checkbox, and, if the fragment was opened with a "folder_path" list, offers
 * once to add those folders. The add step skips paths already saved, caps the saved total at 10,
 * writes the new rows and updates the shown count.
 */
package controlfile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

public class FileBackupSettingFragment extends BaseAutoBackupFragment {

    @Override
    public int getBackupType() {
        return 4;
    }

    @Override
    protected int openAccountLogin() {
        // Value handed by the base class to the folder chooser and the pay dialog.
        return 2;
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        headImage.setImageResource(R.drawable.ic_file_backup_b);
        watchText.setText(R.string.watch_backup_file);
        // Users without access always see the switch off, even if it was stored as on.
        if (!hasPremiumAccess()) {
            AdUnlockStore.getInstance().setAutoBackupEnabled(false);
        }
        switchBox.setChecked(AdUnlockStore.getInstance().isAutoBackupEnabled());

        Bundle bundle = getArguments();
        ArrayList<String> paths = null;
        if (bundle != null) {
            paths = bundle.getStringArrayList("folder_path");
            // The arguments are cleared after reading, so a later refreshUi on this fragment does
            // not offer the same folders again.
            bundle.clear();
        }
        if (paths != null && paths.size() > 0) {
            showAddFolderDialog(paths);
        }
    }

    private void showAddFolderDialog(final ArrayList<String> paths) {
        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(getActivity());
        builder.setTitle(R.string.auto_backup_add_folder);
        builder.setMessage(getString(R.string.auto_backup_folder_add_paths_tips, paths.size()));
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Starts from the saved type-4 folders; at 10 or more nothing is added.
                List<String> values = new ArrayList<>();
                List<BackupFolder> folders = AutoBackupDbHelper.getInstance(getActivity()).queryFoldersByType(4);
                int existCount = folders.size();
                if (existCount >= 10) {
                    ToastUtils.show(getActivity(), getString(R.string.auto_backup_up_to_n_folders, 10), Toast.LENGTH_LONG);
                    return;
                }
                // Drops paths already saved, matched by exact string; with no saved folders the
                // incoming list is used as is, and duplicates within the incoming list are kept in
                // both cases.
                if (existCount > 0) {
                    List<String> existPaths = new ArrayList<>();
                    for (BackupFolder folder : folders) {
                        existPaths.add(folder.path);
                    }
                    for (String path : paths) {
                        if (!existPaths.contains(path)) {
                            values.add(path);
                        }
                    }
                } else {
                    values = paths;
                }
                if (values.size() == 0) {
                    ToastUtils.show(getActivity(), R.string.auto_backup_folder_add_paths_unneed, Toast.LENGTH_LONG);
                    return;
                }
                // Adds folders until saved plus new reaches 10 and counts the rest as failed; 7
                // saved and 5 new adds 3 (7+3=10) and gives failCnt 5-3=2.
                ArrayList<BackupFolder> curFolders = new ArrayList<>();
                int failCnt = 0;
                for (String value : values) {
                    BackupFolder folder = new BackupFolder();
                    folder.path = value;
                    folder.type = 4;
                    curFolders.add(folder);

                    if (curFolders.size() + existCount >= 10) {
                        failCnt = values.size() - curFolders.size();
                        break;
                    }
                }
                AutoBackupDbHelper.getInstance(getActivity()).saveFolders(curFolders);

                if (failCnt > 0) {
                    ToastUtils.show(getActivity(), getString(R.string.auto_backup_up_to_n_folders, 10) + getString(R.string.auto_backup_folder_add_paths_fail, failCnt), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.auto_backup_folder_add_paths_success, curFolders.size()), Toast.LENGTH_LONG);
                }
                // Recounts from the database rather than adding, so the shown count matches what
                // was stored.
                setPathCount(AutoBackupDbHelper.getInstance(getActivity()).queryFoldersByType(4).size());
            }
        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected boolean toggleBackupSwitch() {
        // Inverts the stored flag, mirrors it on the checkbox and returns the new value, which the
        // base class uses to schedule or cancel.
        boolean open = isSwitchOn();
        AdUnlockStore.getInstance().setAutoBackupEnabled(!open);
        switchBox.setChecked(!open);
        return !open;
    }

    @Override
    protected boolean isSwitchOn() {
        return AdUnlockStore.getInstance().isAutoBackupEnabled();
    }

    @Override
    protected long getLastBackupTime() {
        return AdUnlockStore.getInstance().getLastBackupMillis();
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_file_text;
    }
}
