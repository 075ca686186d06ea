/*
 * Checks whether a lock card from LockInfoRegistry is enabled, split by whether it is realtime,
 * and can also require the card's parent locks to pass. It also shows the restart prompt once a
 * lock has been cleared. The ByName methods look up the CardData and hand it to the matching
 * card-based check. With checkParent true, every check climbs through parent ids using
 * isEnabledNonRealtimeByName, and stops at the first parent that fails or has an empty parent id.
 * showUnlockPrompt writes per-lock flags to UserSettings and builds its dialog on BaseActivity's
 * top activity.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CardData;
import controlfile.LockInfoRegistry;

public class UnlockHelper {

    /**
     * Every check below treats a null card the same as a disabled one and returns false.
     */
    public static CardData getLockInfo(String lockId) {
        return LockInfoRegistry.getInstance().get(lockId);
    }

    public static boolean isAvailableByName(String lockId, boolean checkParent) {
        return isAvailable(getLockInfo(lockId), checkParent);
    }

    public static boolean isEnabledNonRealtimeByName(String lockId, boolean checkParent) {
        return isEnabledNonRealtime(getLockInfo(lockId), checkParent);
    }

    public static boolean isEnabledRealtimeByName(String lockId, boolean checkParent) {
        return isEnabledRealtime(getLockInfo(lockId), checkParent);
    }

    /**
     * Accepts any enabled card, realtime or not. With checkParent true, the parent must also pass
     * isEnabledNonRealtime, so a realtime parent makes the result false. An empty parent id ends
     * the walk with true.
     */
    public static boolean isAvailable(CardData cardData, boolean checkParent) {
        if (cardData == null || cardData.isEnabled() == false) {
            return false;
        }
        if (checkParent == false) {
            return true;
        }
        String lockId = cardData.getParentLockId();
        return TextUtils.isEmpty(lockId) ? true : isEnabledNonRealtimeByName(lockId, checkParent);
    }

    /**
     * Each parent in the chain gets this same test. The walk stops with false at the first parent
     * that is missing, disabled or realtime, and with true at a parent that has no parent id.
     */
    public static boolean isEnabledNonRealtime(CardData cardData, boolean checkParent) {
        if (cardData == null || cardData.isEnabled() == false || cardData.isRealtime() == true) {
            return false;
        }
        if (checkParent == false) {
            return true;
        }
        String lockId = cardData.getParentLockId();
        return TextUtils.isEmpty(lockId) ? true : isEnabledNonRealtimeByName(lockId, checkParent);
    }

    /**
     * Example: an enabled realtime card whose parent is an enabled non-realtime card with no
     * parent gives true. If that parent were realtime the answer would be false, because parents
     * always go through the non-realtime check.
     */
    public static boolean isEnabledRealtime(CardData cardData, boolean checkParent) {
        if (cardData == null || cardData.isEnabled() == false || cardData.isRealtime() == false) {
            return false;
        }
        if (checkParent == false) {
            return true;
        }
        String lockId = cardData.getParentLockId();
        return TextUtils.isEmpty(lockId) ? true : isEnabledNonRealtimeByName(lockId, checkParent);
    }

    /**
     * An empty value returns false without calling AppInstallChecker. Any other value is passed to
     * it as is.
     */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return AppInstallChecker.isInstalled(path);
    }

    public static boolean isAppUnlocked() {
        return FileExplorerApplication.getInstance().isUnlocked();
    }

    /**
     * 解锁后弹窗提示用户重启
     */
    public static void showUnlockPrompt(CardData cardData) {
        if(cardData == null) {
            return;
        }
        // The prompt-dismissed flag is set before the top-activity check, so it is recorded even
        // when no dialog can be shown.
        if(cardData.getLockId().equals("lock_realtimemonitor")) {
            UserSettings.getInstance().setRealtimeMonitorPromptDismissed(true);
        }
        else if(cardData.getLockId().equals("lock_nomedia")) {
            UserSettings.getInstance().setNoMediaPromptDismissed(true);
        }
        
        // Without a foreground activity there is nothing to attach the dialog to, so the method
        // returns after recording the flag.
        if (BaseActivity.getTopActivity() == null) {
            return;
        }

        Logger.d(BaseActivity.getTopActivity().toString());

        // Only lock_realtimemonitor and lock_nomedia get a dialog. Any other lock id falls through
        // with no UI.
        if(cardData.getLockId().equals("lock_realtimemonitor")) {
            BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(BaseActivity.getTopActivity())
                    .setTitle(R.string.message_hint)
                    .setMessage(R.string.unlock_dialog_real_time_monitor)
                    .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSettings.getInstance().setRealtimeMonitorUnlocked(true);
                            dialog.dismiss();
                            try {
                                // For the realtime monitor, all activities are finished before
                                // restartApp. The nomedia branch below restarts without finishing
                                // them. Failures in either branch are only printed.
                                BaseActivity.finishAllActivities();
                                FileExplorerActivity.getInstance().restartApp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSettings.getInstance().setRealtimeMonitorPromptDismissed(true);
                            dialog.dismiss();
                        }
                    });
            // Back press and outside touch are both disabled, so the dialog closes only through
            // one of its two buttons.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
        else if(cardData.getLockId().equals("lock_nomedia")) {
            BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(BaseActivity.getTopActivity())
                    .setTitle(R.string.message_hint)
                    .setMessage(R.string.unlock_dialog_no_media)
                    .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSettings.getInstance().setNoMediaUnlocked(true);
                            dialog.dismiss();
                            try {
                                FileExplorerActivity.getInstance().restartApp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSettings.getInstance().setNoMediaPromptDismissed(true);
                            dialog.dismiss();
                        }
                    });
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }

    }
}
