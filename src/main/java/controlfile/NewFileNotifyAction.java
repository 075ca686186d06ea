/*
 * Scene action that decides whether the new-file guide may run and then picks one of three ways to
 * present it. checkExtra adds guide gates after the base load succeeds and copies the "size" extra
 * into the first SizeCondition. checkConditions stops early when the remote config already turns a
 * channel on, records that choice and suppresses the guide. onShowStart builds a styled
 * notification, full-screen or dialog scene from the base scene and hands it to SceneShower.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle01;
import com.jalnolin.clean.util.Logger;

public class NewFileNotifyAction extends ShowCountScene {

    public NewFileNotifyAction(int sceneId, int sceneActionId) {
        super(sceneId, sceneActionId);
    }

    @Override
    public boolean checkExtra() {
        boolean isLoadSuccess = super.checkExtra();
        SimpleJsonConfig config = (SimpleJsonConfig) userConfig;
        // The guide gates run only after a successful base load; a failed load returns false
        // unchanged.
        if (isLoadSuccess) {
            if (!NewFileNotifyManager.getInstance().canNotify()) {
                Logger.d("========Action 不需要显示新文件引导");
                return false;
            }
            // No guide once the notification bar is already enabled in the store.
            if (AdUnlockStore.getInstance().isNotificationBarEnabled()) {
                Logger.d("========Action 新文件引导notification已打开");
                return false;
            }
            for (SceneCondition condition : conditions) {
                if (condition instanceof SizeCondition) {
                    SizeCondition c = (SizeCondition) condition;
                    // A missing "size" extra yields -1; only the first SizeCondition receives the
                    // value because the loop breaks.
                    long mSize = extras.getLong("size", -1);
                    c.size = mSize;
                    break;
                }
            }
        }
        return isLoadSuccess;
    }

    @Override
    protected boolean checkConditions() {
        // notificationBarOn takes priority over floatOn, so with both set only the bar is enabled.
        // Either way the change goes to both the manager and the store, and false is returned so
        // the guide is not shown.
        if (((FloatCmsConfig) cmsConfig).notificationBarOn) {
            NewFileNotifyManager.getInstance().setNotificationBarEnabled(true);
            AdUnlockStore.getInstance().setNotificationBarEnabled(true);
            return false;
        } else if (((FloatCmsConfig) cmsConfig).floatOn) {
            // notify false only sets the float flag and posts no show or hide of the floating
            // window.
            NewFileNotifyManager.getInstance().setFloatingEnabledAndNotify(true, false);
            AdUnlockStore.getInstance().setFloatEnabled(true);
            return false;
        }
        return super.checkConditions();
    }

    @Override
    protected void onShowStart() {
        super.onShowStart();
        SimpleJsonConfig config = (SimpleJsonConfig) userConfig;
        if (isNormalAction()) {
            // mSize stays 0 when the user config holds no SizeItem.
            int mSize = 0;
            for (SceneItem item : userConfig.items) {
                if (item instanceof SizeItem) {
                    mSize = ((SizeItem) item).size;
                    break;
                }
            }
            SceneNotificationStyle01.InfoShowSceneNotificationStyle01 scene =
                    new SceneNotificationStyle01.InfoShowSceneNotificationStyle01();
            scene.copy(createNotificationScene());
            scene.notificationStyle = 1;
            scene.isHeadUp = true;
            NotifyGuideStyles.applyNotificationDefaults(scene, mSize);
            SceneShower.showNotification(getContext(), scene);
        } else if (isFullScreenAction()) {
            SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 scene =
                    new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
            scene.copy(createFullScreenScene());
            scene.fullScreenStyle = 2;
            scene.feature = "file_notify";
            NotifyGuideStyles.applyFullScreenStyleDefaults(scene, config.styleConfig);
            SceneShower.showFullScreen(getContext(), scene);
        } else {
            SceneDialogStyle02.InfoShowSceneDialogStyle02 scene = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
            scene.copy(createDialogScene());
            scene.dialogStyle = 2;
            NotifyGuideStyles.applyDialogStyleDefaults(scene);
            SceneShower.showDialog(getContext(), scene);
        }
    }

    @Override
    public void recordShow() {
        super.recordShow();
    }
}
