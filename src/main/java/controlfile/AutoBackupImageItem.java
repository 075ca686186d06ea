/*
 * Binds the image row of the auto-backup screen to the image flags held in AdUnlockStore. Toggling
 * reads the stored flag, writes its inverse back and mirrors it on the switch. Each refresh first
 * lets the base class set up, then forces the flag off when hasPremiumAccess() is false.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 *  自动备份 --photo Item
 */
public class AutoBackupImageItem extends BaseAutoBackupFragment {


    @Override
    protected boolean toggleBackupSwitch() {
        // The current state comes from the store, not the widget, so the switch is always set to
        // the inverse of what was stored, and that new value is returned.
        boolean dailyImageBackupOn = isSwitchOn();
        AdUnlockStore.getInstance().setImageBackupEnabled(!dailyImageBackupOn);
        switchBox.setChecked(!dailyImageBackupOn);
        return !dailyImageBackupOn;
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        headImage.setImageResource(R.drawable.ic_img_backup_b);
        watchText.setText(R.string.watch_backup_img);
        // Clearing the flag before the switch is synced makes a user without access see the switch
        // off.
        if (!hasPremiumAccess()) {
            AdUnlockStore.getInstance().setImageBackupEnabled(false);
        }
        switchBox.setChecked(AdUnlockStore.getInstance().isImageBackupOn());
    }

    @Override
    protected boolean isSwitchOn() {
        return AdUnlockStore.getInstance().isImageBackupOn();
    }

    @Override
    protected long getLastBackupTime() {
        return AdUnlockStore.getInstance().getImageLastBackupTime();
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_image_text;
    }

    @Override
    protected int openAccountLogin() {
        return 3;
    }

    @Override
    public int getBackupType() {
        return 1;
    }
}
