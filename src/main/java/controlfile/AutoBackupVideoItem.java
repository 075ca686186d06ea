/*
 * Binds the video row of the auto-backup screen to the video flags in AdUnlockStore. A toggle
 * stores the inverse of the current flag, sets the switch to match and returns the new state. A
 * refresh clears the flag for users without hasPremiumAccess() and then syncs the switch to the
 * store.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * 自动备份 --video
 */
public class AutoBackupVideoItem extends BaseAutoBackupFragment {
    @Override
    protected boolean toggleBackupSwitch() {
        // The stored value drives the toggle; for example, a stored true becomes false in the
        // store, on the switch and in the return value.
        boolean videoBackupOn = isSwitchOn();
        AdUnlockStore.getInstance().setVideoBackupEnabled(!videoBackupOn);
        switchBox.setChecked(!videoBackupOn);
        return !videoBackupOn;
    }

    @Override
    protected long getLastBackupTime() {
        return AdUnlockStore.getInstance().getVideoLastBackupTime();
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        headImage.setImageResource(R.drawable.ic_video_backup_b);
        watchText.setText(R.string.watch_backup_video);
        // Without access the flag is written false on every refresh, so a stale true from an
        // earlier session cannot stay on.
        if (!hasPremiumAccess()) {
            AdUnlockStore.getInstance().setVideoBackupEnabled(false);
        }
        switchBox.setChecked(AdUnlockStore.getInstance().isVideoBackupOn());
    }

    @Override
    protected boolean isSwitchOn() {
        return AdUnlockStore.getInstance().isVideoBackupOn();
    }


    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_video_text;
    }

    @Override
    protected int openAccountLogin() {
        return 4;
    }

    @Override
    public int getBackupType() {
        return 2;
    }
}
