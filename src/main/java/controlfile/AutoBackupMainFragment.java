/*
 * Main auto-backup screen. It shows whether picture, video, file and music backup are enabled
 * (types 1, 2, 4 and 3 in the manager calls), which backup account is chosen, and a spinning flag
 * for each type whose task is in state 12. In onResume a listener is registered with
 * AutoBackupManager for each enabled type, and the boolean fields record which ones so onPause can
 * remove them. Progress callbacks are moved to the UI thread before any view is touched. Tapping a
 * row opens that type's settings fragment in AutoBackupActivity; tapping the account row starts
 * the base class's account chooser.
 */
package controlfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.BackupAccountSettings;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity;
import com.jalnolin.clean.util.AsyncUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class AutoBackupMainFragment extends AutoBackupBaseFragment implements View.OnClickListener, BackupListener {
    /**
     * Set in onResume for each type whose listener was registered, so onPause unregisters exactly
     * those and resets the flags for the next resume.
     */
    private boolean imgEnabled;
    private boolean videoEnabled;
    private boolean musicEnabled;
    private boolean fileEnabled;

    private TextView imgPathText;
    private TextView videoPathText;
    private TextView filePathText;
    private TextView musicPathText;
    private TextView accountNameText;
    private TextView accountFlagText;

    private ImageView imgFlagIcon;
    private ImageView videoFlagIcon;
    private ImageView fileFlagIcon;
    private ImageView musicFlagIcon;

    /**
     * The running rotation for each flag icon, kept so that a new rotation or a state change can
     * cancel the previous one.
     */
    private Animator imgAnimator;
    private Animator videoAnimator;
    private Animator musicAnimator;
    private Animator fileAnimator;

    public AutoBackupMainFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_autobackup_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdUnlockStore unlockStore = AdUnlockStore.getInstance();
        // Only enabled types get a listener and an immediate state push; a disabled type is not
        // watched.
        if (unlockStore.isFileBackupEnabled()) {
            fileEnabled = true;
            watchBackupStatus(4);
        }
        if (unlockStore.isPictureBackupEnabled()) {
            imgEnabled = true;
            watchBackupStatus(1);
        }
        if (unlockStore.isMusicBackupEnabled()) {
            musicEnabled = true;
            watchBackupStatus(3);
        }
        if (unlockStore.isVideoBackupEnabled()) {
            videoEnabled = true;
            watchBackupStatus(2);
        }
    }

    /**
     * Pushes the current state through onProgress at once, so the flag is correct before the first
     * callback arrives; onProgress ignores the count argument.
     */
    private void watchBackupStatus(int type) {
        // update status
        onProgress(type, 9, AutoBackupManager.getInstance().getState(type));
        AutoBackupManager.getInstance().registerListener(type, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the types registered in onResume are unregistered, which keeps register and
        // unregister calls paired across pause and resume.
        if (imgEnabled) {
            AutoBackupManager.getInstance().unregisterListener(1);
            imgEnabled = false;
        }
        if (musicEnabled) {
            AutoBackupManager.getInstance().unregisterListener(3);
            musicEnabled = false;
        }
        if (videoEnabled) {
            AutoBackupManager.getInstance().unregisterListener(2);
            videoEnabled = false;
        }
        if (fileEnabled) {
            AutoBackupManager.getInstance().unregisterListener(4);
            fileEnabled = false;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_txt;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.img_backup_layout).setOnClickListener(this);
        view.findViewById(R.id.video_backup_layout).setOnClickListener(this);
        view.findViewById(R.id.file_backup_layout).setOnClickListener(this);
        view.findViewById(R.id.music_backup_layout).setOnClickListener(this);
        view.findViewById(R.id.account_setting_layout).setOnClickListener(this);
        imgPathText = (TextView) view.findViewById(R.id.img_path_tv);
        videoPathText = (TextView) view.findViewById(R.id.video_path_tv);
        filePathText = (TextView) view.findViewById(R.id.file_path_tv);
        musicPathText = (TextView) view.findViewById(R.id.music_path_tv);
        this.accountNameText = (TextView) view.findViewById(R.id.account_name_tv);
        this.accountFlagText = (TextView) view.findViewById(R.id.account_flag_tv);

        imgFlagIcon = (ImageView) view.findViewById(R.id.img_ab_flag);
        videoFlagIcon = (ImageView) view.findViewById(R.id.video_ab_flag);
        fileFlagIcon = (ImageView) view.findViewById(R.id.file_ab_flag);
        musicFlagIcon = (ImageView) view.findViewById(R.id.music_ab_flag);
    }

    @Override
    protected void refreshUi() {
        AdUnlockStore unlockStore = AdUnlockStore.getInstance();
        // The labels read the same AdUnlockStore flags that onResume uses to decide which types to
        // watch.
        setEnabledLabel(unlockStore.isPictureBackupEnabled(), imgPathText);
        setEnabledLabel(unlockStore.isVideoBackupEnabled(), videoPathText);
        setEnabledLabel(unlockStore.isFileBackupEnabled(), filePathText);
        setEnabledLabel(unlockStore.isMusicBackupEnabled(), musicPathText);
        updateAccountView();
        // A show event is logged on every refresh, tagged with the caller's from value.
        logEvent("AbakMain", fromSource, "show");
    }

    private void setEnabledLabel(boolean enable, TextView textView) {
        textView.setText(enable ? R.string.auto_backup_enabled : R.string.auto_backup_unabled);
        // Fragment.getResources throws when the fragment is not attached, so this runs only while
        // it is attached.
        textView.setTextColor(getResources().getColor(enable ? R.color.c_4467b2 : R.color.c_66000000));
    }

    @Override
    protected void onSourceChanged(String newSource) {
        updateAccountView();
    }

    public void updateAccountView() {
        // With no account, the name is hidden and the tip to set one up is shown; otherwise the
        // name appears next to a switch-account label.
        FileEntry account = BackupAccountSettings.getInstance().getAccount(getActivity());
        if (account == null) {
            accountNameText.setVisibility(View.GONE);
            accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
        } else {
            accountNameText.setVisibility(View.VISIBLE);
            this.accountNameText.setText(account.getName());
            accountFlagText.setText(R.string.auto_backup_switch_account);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The account row opens the chooser and logs swclk; every other row maps to a settings
        // fragment below.
        if (id == R.id.account_setting_layout) {
            chooseAccount();
            logEvent("AbakMain", fromSource, "swclk");
            return;
        }

        Fragment fragment = null;
        if (id == R.id.img_backup_layout) {
            fragment = new AutoBackupImageItem();
        } else if (id == R.id.video_backup_layout) {
            fragment = new AutoBackupVideoItem();
        } else if (id == R.id.music_backup_layout) {
            fragment = new AutoBackupMusicItem();
        } else if (id == R.id.file_backup_layout) {
            fragment = new FileBackupSettingFragment();
        }

        // An unknown id leaves fragment null, and the click does nothing. The "from" argument
        // becomes the new fragment's fromSource. The cast requires the host to be
        // AutoBackupActivity.
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "AbakMain");
            fragment.setArguments(bundle);
            ((AutoBackupActivity) getActivity()).showFragment(fragment);
        }
    }

    @Override
    protected void refreshFlags() {
        // Runs after the backup account changes: each type whose task is in state 12 is
        // rescheduled, and types in any other state are left alone.
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);

        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            if (AdUnlockStore.getInstance().getBackupState(type) == 12) {
                AutoBackupManager.getInstance().rescheduleTask(type);
            }
        }
    }

    @Override
    public void onResult(BackupTask.ProgressInfo info) {

    }

    @Override
    public void onProgress(int type, int count, int state) {
        // Callbacks may arrive off the UI thread, so the view update is posted there.
        AsyncUtils.runOnUiThread(() -> updateFlagView(type, state));
    }

    private void updateFlagView(int type, int state) {
        // isVisible is false when the fragment is hidden, not added or has no attached view, so no
        // view is touched then.
        if (!isVisible()) return;

        switch (type) {
            case 1:
                // State 12 shows the icon and restarts its rotation, cancelling the old animator
                // first so that two never spin at once. Any other state hides the icon and stops
                // it. The other three cases repeat this for their own icon and animator.
                if (state == 12) {
                    imgFlagIcon.setVisibility(View.VISIBLE);
                    cancelAnimation(imgAnimator);
                    imgAnimator = startRotation(imgFlagIcon);
                } else {
                    imgFlagIcon.setVisibility(View.GONE);
                    cancelAnimation(imgAnimator);
                }
                break;
            case 2:
                if (state == 12) {
                    videoFlagIcon.setVisibility(View.VISIBLE);
                    cancelAnimation(videoAnimator);
                    videoAnimator = startRotation(videoFlagIcon);
                } else {
                    videoFlagIcon.setVisibility(View.GONE);
                    cancelAnimation(videoAnimator);
                }
                break;
            case 3:
                if (state == 12) {
                    musicFlagIcon.setVisibility(View.VISIBLE);
                    cancelAnimation(musicAnimator);
                    musicAnimator = startRotation(musicFlagIcon);
                } else {
                    musicFlagIcon.setVisibility(View.GONE);
                    cancelAnimation(musicAnimator);
                }
                break;
            case 4:
                if (state == 12) {
                    fileFlagIcon.setVisibility(View.VISIBLE);
                    cancelAnimation(fileAnimator);
                    fileAnimator = startRotation(fileFlagIcon);
                } else {
                    fileFlagIcon.setVisibility(View.GONE);
                    cancelAnimation(fileAnimator);
                }
                break;
        }
    }

    @Override
    public void onFinished(boolean success) {

    }

    private Animator startRotation(View view) {
        // Rotates the view from 0 to 360 degrees every 900 ms at constant speed, repeating until
        // cancelled; the caller keeps the returned animator so it can cancel it.
        Animator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).setDuration(900);
        ((ObjectAnimator) animator).setInterpolator(new LinearInterpolator());
        ((ObjectAnimator) animator).setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    private void cancelAnimation(Animator animator) {
        // Null before the first rotation for a type.
        if (animator != null) {
            animator.cancel();
        }
    }
}
