/*
 * A base scene action that offers an unlock prompt for a lock id. checkExtra gates display through
 * a fixed sequence of checks and reports a numbered error to UnlockTracker on the first failure.
 * show calls canShow, then doShow or dismiss. onShowStart picks a notification or a dialog, fills
 * it for the lock id and hands an UnlockRequest to UnlockManager. checkExtra's interval and count
 * limits read the keys that recordShow writes.
 */
package controlfile;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowScene;
import com.jalnolin.clean.pop.app.unlock.UnlockHelper;
import com.jalnolin.clean.pop.app.unlock.UnlockInfoFactory;
import com.jalnolin.clean.pop.app.unlock.UnlockManager;
import com.jalnolin.clean.pop.app.unlock.UnlockTracker;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockNotification;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.NetworkUtils;

import java.util.Date;

public class UnlockSceneAction extends ShowCountScene {

    /**
     * Set by a subclass constructor or by setLockId; an empty value fails checkExtra with code 1
     * or 2.
     */
    protected String lockId;

    public UnlockSceneAction(int sceneType, int sceneActionType) {
        super(sceneType, sceneActionType);
    }

    @Override
    public boolean checkExtra() {
        // Error codes 1 to 6 follow the check order, so the reported code shows which check failed
        // first.
        if (userConfig == null) {
            Logger.d("========Action newUser or oldUser 为空");
            UnlockTracker.reportThemeError(this, 1);
            return false;
        }

        if (TextUtils.isEmpty(lockId)) {
            Logger.d("========Action lockId 为空");
            UnlockTracker.reportThemeError(this, 2);
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.d("========Action 没网");
            UnlockTracker.reportThemeError(this, 3);
            return false;
        }

        // Fails with code 4 when UnlockHelper reports the lock info for lockId as not enabled.
        if (!UnlockHelper.isEnabledRealtime(UnlockHelper.getLockInfo(lockId), false)) {
            Logger.d("========Action 已解锁或者不可用");
            UnlockTracker.reportThemeError(this, 4);
            return false;
        }

        // Example: lock_summer_theme, sceneType 8 and action type 3 give
        // scene_lock_summer_theme_8_3.
        String prefKey = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType;
        long lastTime = SceneSettings.getUnlockLastDate(prefKey);
        // Hours to milliseconds: intervalHours 24 gives 86,400,000 ms. The prompt stays blocked
        // until that much time has passed since the stored date.
        long intervalTime = cmsConfig.commonConfig.intervalHours * 3600000L;
        if (new Date().getTime() - lastTime < intervalTime) {
            Logger.d("========Action 时间间隔不满足");
            UnlockTracker.reportThemeError(this, 5);
            return false;
        }

        int showCount = SceneSettings.getUnlockShowCount(getShowCountKey());
        // A showTimes of -1 means no cap. The count is read under the getShowCountKey key, so
        // new and old users are counted apart.
        if (userConfig.showTimes != -1 && showCount >= userConfig.showTimes) {
            Logger.d("========Action 次数不满足");
            UnlockTracker.reportThemeError(this, 6);
            return false;
        }
        return true;
    }

    @Override
    public void show(boolean fromUser) {
        // Stored before the canShow check so that onShowStart can read it.
        this.fromUser = fromUser;

        if (!canShow()) {
            dismiss(false);
            return;
        }
        doShow();
    }

    @Override
    protected void onShowStart() {
        if (BaseActivity.getTopActivity() == null) {
            Logger.d("====================================Activity为空");
            UnlockTracker.reportThemeError(this, 8);
            dismiss(false);
            return;
        }

        if (cmsConfig == null) {
            Logger.d("====================================mInfoScene为空");
            dismiss(false);
            return;
        }

        // Both branches call isNormalAction. In the background a false result reports code 9 and
        // dismisses; in the foreground it selects the dialog instead.
        boolean useNotification;
        if (fromUser) {
            Logger.d("====================================app foreground !!!!");
            useNotification = isNormalAction();
        } else {
            Logger.d("====================================app background !!!!");
            useNotification = isNormalAction();
            if (!useNotification) {
                UnlockTracker.reportThemeError(this, 9);
                dismiss(false);
                return;
            }
        }

        UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
        InfoShowScene sceneObj = null;
        // A notification uses the application context; a dialog needs the top activity, which was
        // checked for null above.
        ContextWrapper context = useNotification ? FileExplorerApplication.getInstance() : BaseActivity.getTopActivity();
        if (useNotification) {
            InfoUnlockNotification notification = new InfoUnlockNotification();
            notification.copy(createNotificationScene());
            UnlockInfoFactory.fillNotification(notification, lockId);
            notification.isHeadUp = true;
            notification.notificationStyle = 1;
            sceneObj = notification;
        } else {
            InfoUnlockDialog dialog = new InfoUnlockDialog();
            dialog.copy(createDialogScene());
            dialog.dialogStyle = 4;
            UnlockInfoFactory.fillDialog(dialog, lockId);
            sceneObj = dialog;
        }

        // mode 3 shows a notification, mode 4 a dialog
        request.setContext(context)
                .setMode(useNotification ? 3 : 4)
                .setLockId(lockId)
                .setRoute(TraceRoute.create(getSceneTag(sceneActionType), lockId))
                .setSceneType(sceneType)
                .setSceneActionType(sceneActionType)
                .setFrom(getSceneTag(sceneActionType))
                .setScene(sceneObj);
        // Only hands the request over; the show is recorded separately through recordShow.
        UnlockManager.getInstance().execute(request);
    }

    @Override
    public void recordShow() {
        // Writes the same key checked for the interval in checkExtra, then adds one to the count
        // under the getShowCountKey key.
        String prefKey = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType;
        SceneSettings.setUnlockLastDate(prefKey);
        SceneSettings.incrementUnlockShowCount(getShowCountKey());
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    @Override
    protected String getShowCountKey() {
        // Example: a new user's count for sceneType 8 and action 3 lives under
        // scene_lock_summer_theme_8_3_new.
        if (isNewUser())
            return "scene_" + lockId + "_" + sceneType + "_" + sceneActionType + "_new";
        else
            return "scene_" + lockId + "_" + sceneType + "_" + sceneActionType + "_old";
    }

    /**
     * The parameter reuses the field's name, but callers pass sceneActionType. 8 and 108 give
     * enterES, 1 and 101 give newfile1, and any other value gives null.
     */
    protected String getSceneTag(int sceneType) {
        switch (sceneType) {
            case 8:
                return "enterES";
            case 1:
                return "newfile1";
            case 108:
                return "enterES";
            case 101:
                return "newfile1";
        }
        return null;
    }

}
