/*
 * Binds the music row of the auto-backup screen to the music flags in AdUnlockStore. Toggling
 * writes the inverse of the stored flag and mirrors it on the switch. Refreshing disables the flag
 * when hasPremiumAccess() is false, then shows the stored state.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 *  自动备份 --audio Item
 */
public class AutoBackupMusicItem extends BaseAutoBackupFragment {

    @Override
    protected long getLastBackupTime() {
        return AdUnlockStore.getInstance().getMusicLastBackupTime();
    }

    @Override
    protected boolean toggleBackupSwitch() {
        // The flag is read from the store, so a switch that drifted from the store is corrected by
        // the next toggle.
        boolean music = isSwitchOn();
        AdUnlockStore.getInstance().setMusicBackupEnabled(!music);
        switchBox.setChecked(!music);
        return !music;
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        headImage.setImageResource(R.drawable.ic_backup_music_b);
        watchText.setText(R.string.watch_backup_music);
        // This runs after super.refreshUi() and before the switch update, so the switch reflects
        // the reset flag.
        if (!hasPremiumAccess()) {
            AdUnlockStore.getInstance().setMusicBackupEnabled(false);
        }
        switchBox.setChecked(AdUnlockStore.getInstance().isMusicBackupOn());
    }


    @Override
    protected boolean isSwitchOn() {
        return AdUnlockStore.getInstance().isMusicBackupOn();
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_music_text;
    }

    @Override
    protected int openAccountLogin() {
        // The value differs per row (image 3, video 4, music 5).
        return 5;
    }

    @Override
    public int getBackupType() {
        return 3;
    }
}
