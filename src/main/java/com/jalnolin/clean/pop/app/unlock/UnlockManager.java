/*
 * Coordinates lock state and the prompts that ask the user to clear a lock. It is a lazily created
 * singleton. At init it restores stored results for the fixed LOCK_IDS list and treats a realtime
 * lock as cleared once its stored value passes UnlockHelper.isValidPath. Otherwise it keeps a
 * cache pairing so that refreshLock can clear the lock later. execute takes an UnlockRequest and,
 * depending on mode, wraps a click listener, shows a dialog or shows a notification, falling back
 * to the scene scheduler when the card fails its gates. Every clear here goes through
 * handleUnlocked, which disables the card, tidies UnlockCardStore, reports the event and notifies
 * weakly held listeners.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowScene;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockNotification;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.util.Logger;

import controlfile.CardData;
import controlfile.SceneSchedulerManager;
import controlfile.SceneShower;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnlockManager {

    /**
     * Called from handleUnlocked with the lock id of the card that was just cleared.
     */
    public interface UnlockListener{
        void onLockChanged(String lockId);
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile UnlockManager instance=null;

    /**
     * The ids that init restores and checks. A lock not listed here is neither restored nor
     * cleared automatically at startup.
     */
    private static final String[] LOCK_IDS = {
            "lock_test",
            "lock_realtimemonitor",
            "lock_nomedia",
            "lock_theme",
            "lock_book_ebook",
            "lock_video_appcatalog",
            "lock_image_appcatalog",
            "lock_image_dcim",
            "lock_image_pictures",
            "lock_image_screenshots",
            "lock_SMB2",
            "lock_summer_theme",
            "lock_dawn_theme"
    };

    /**
     * Passed as the source in unlock reports. It keeps its init value until the first dialog is
     * shown, then holds that dialog's from, so a later unlock is reported against the most recent
     * dialog.
     */
    private String eventReportTag="unlockEventReportFromInit";
    /**
     * Weak references let listeners be garbage-collected without an explicit remove.
     * CopyOnWriteArrayList lets handleUnlocked drop dead entries while it iterates, because each
     * iteration runs over a snapshot.
     */
    private List<WeakReference<UnlockListener>> listeners=new CopyOnWriteArrayList<>();
    private UnlockCardStore lockStateStore =new UnlockCardStore();


    public static UnlockManager getInstance(){
        if(instance==null){
            synchronized (UnlockManager.class){
                if(instance==null){
                    instance=new UnlockManager();
                }
            }
        }
        return instance;
    }

    private UnlockManager(){

    }

    public void init(){

        Logger.d("=======================unlock init=========================");

        // Stored results must be restored before the loop, because applyLockState reads stored
        // values from this store.
        lockStateStore.restoreResults(LOCK_IDS);

        for (String lockId : LOCK_IDS) {
            CardData cardData = UnlockHelper.getLockInfo(lockId);
            restoreSwitchState(cardData);
            applyLockState(cardData, lockId);
        }

    }



    public void restoreLockStates(){
        // 检查实时检测开关状态
        restoreSwitchState(UnlockHelper.getLockInfo("lock_realtimemonitor"));
        // 检查显示隐藏文件开关状态
        restoreSwitchState(UnlockHelper.getLockInfo("lock_nomedia"));
    }

    /**
     * Only realtime cards are checked. If the stored value passes isValidPath, the lock is cleared
     * and its UserSettings flag is set. Otherwise the value and lockId are paired in the cache so
     * that refreshLock can find this lock later.
     */
    private void applyLockState(CardData cardData, String lockId){
        if(cardData!=null&& cardData.isRealtime()){
            String packageName = lockStateStore.getStoredValue(lockId);
            if(UnlockHelper.isValidPath(packageName)){
                if(cardData!=null){
                    handleUnlocked(cardData);

                    if(cardData.getLockId().equals("lock_realtimemonitor")){
                        // 更新实时检测的状态
                        UserSettings.getInstance().setRealtimeMonitorUnlocked(true);
                    }
                    else if(cardData.getLockId().equals("lock_nomedia")){
                        // 更新显示隐藏文件的状态
                        UserSettings.getInstance().setNoMediaUnlocked(true);
                    }
                }

            }else{
                lockStateStore.putCachedValue(packageName,lockId);
            }
        }
    }


    /**
     * Writes each flag back only when it already reads true. A false flag is left unchanged, and
     * other lock ids do nothing.
     */
    private void restoreSwitchState(CardData cardData) {
        if (cardData != null) {
            if (cardData.getLockId().equals("lock_realtimemonitor")) {
                if (UserSettings.getInstance().isRealtimeMonitorUnlocked()) {
                    // 更新实时检测的状态
                    UserSettings.getInstance().setRealtimeMonitorUnlocked(true);
                }
            } else if (cardData.getLockId().equals("lock_nomedia")) {
                if (UserSettings.getInstance().isNoMediaUnlocked()) {
                    // 更新显示隐藏文件的状态
                    UserSettings.getInstance().setNoMediaUnlocked(true);
                }
            }
        }
    }



    /**
     * Returns null when the context is missing or the lock id is empty. Mode 1 may return a
     * wrapped listener; every other mode returns the payload unchanged after scheduling the
     * prompt. Example: mode 2 reaches showNotificationPrompt as a normal notification and mode 3
     * as a heads-up one, while mode 0 or 5 ends in showDialog there.
     */
    public <T> T execute(UnlockRequest<T> request){

        if(request.context==null
                || TextUtils.isEmpty(request.lockId)){
            return null;
        }

        // 1: 包装点击事件; 4: 直接弹窗; 其他: 通知或弹窗
        if(request.mode==1){
            return wrapClickListener(request);
        }else if(request.mode==4){
            showDialogPrompt(request);
        }else{
            showNotificationPrompt(request);
        }
        return request.payload;
    }


    /**
     * A null payload gives null. The payload is returned unwrapped when isEnabledNonRealtime(card,
     * false) holds or when it is not a View.OnClickListener. The cast to T is unchecked and relies
     * on T being the listener type.
     */
    private <T> T wrapClickListener(final UnlockRequest<T> request){
        if(request.payload==null){
            return null;
        }
        CardData cardData=UnlockHelper.getLockInfo(request.lockId);
        if(UnlockHelper.isEnabledNonRealtime(cardData,false)){
            return request.payload;
        }

        if(request.payload instanceof View.OnClickListener){
            return (T) new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnlockTracker.reportPositionAction(request.lockId,"click",request.from);
                    // Passing scene types 0 and 0 makes buildDialog skip reusing request.scene and
                    // build a filled dialog instead. The original listener runs after the dialog
                    // is requested, and only if invokeOriginal was set.
                    showDialog(request,0,0);
                    if(request.invokeOriginal){
                        ((View.OnClickListener)request.payload).onClick(v);
                    }
                }
            };
        }
        return request.payload;
    }

    private <T> void showNotificationPrompt(UnlockRequest<T> request){
        CardData cardData = UnlockHelper.getLockInfo(request.lockId);
        if (cardData == null || cardData.isEnabled() == false) {
            fallbackToScene(request);
            return;
        }
        //已解锁
        if (UnlockHelper.isEnabledNonRealtime(cardData,false)) {
            fallbackToScene(request);
            return;
        }

        boolean isCheckNetWork = false;
        if (request.mode == 2) {
            isCheckNetWork = true;
        }
        boolean isHeadUp = false;
        if (request.mode == 3) {
            isHeadUp = true;
        }
        if (!isHeadUp && !isCheckNetWork) {
            showDialog(request, request.sceneType, request.sceneActionType);
            return;
        }
        // Unlike the gates above, missing scene types here end the call silently, with no
        // fallback.
        if (request.sceneActionType <= 0 || request.sceneType <= 0) {
            return;
        }
        InfoUnlockNotification notification = buildNotification(request);
        if (notification == null) {
            fallbackToScene(request);
            return;
        }

        // These request values are copied after the notification is built, so they overwrite
        // whatever the reused or copied scene carried.
        notification.lockId = request.lockId;
        notification.sceneType = request.sceneType;
        notification.sceneActionType = request.sceneActionType;
        notification.from = request.from;

        notification.isHeadUp = isHeadUp;
        notification.notificationStyle = 1;
        SceneShower.showNotification(FileExplorerApplication.getInstance(), notification);
    }

    /**
     * 强提醒形式的解锁实现方式
     */
    private <T> void showDialogPrompt(UnlockRequest<T> request) {
        CardData cardData = UnlockHelper.getLockInfo(request.lockId);
        if (cardData == null || cardData.isEnabled() == false) {
            fallbackToScene(request);
            return;
        }

        if (UnlockHelper.isEnabledNonRealtime(cardData,false)) {
            fallbackToScene(request);
            return;
        }
        showDialog(request, request.sceneType, request.sceneActionType);
    }


    /**
     * The argument is checked as a cache key, and the cached value is used as the lock id,
     * matching the pairing made in applyLockState. The prompt is shown only after handleUnlocked.
     * A key with no cache entry does nothing.
     */
    public void refreshLock(String lockId){
        if (lockStateStore.hasCachedValue(lockId)) {
            CardData cardData = UnlockHelper.getLockInfo(lockStateStore.getCachedValue(lockId));
            handleUnlocked(cardData);
            //解锁成功后才提醒
            UnlockHelper.showUnlockPrompt(cardData);
        }

    }

    private void handleUnlocked(CardData cardData){
        if(cardData==null){
            return;
        }
        // Once the card is disabled, every UnlockHelper check returns false for it.
        cardData.setEnabled(false);
        String lockId = cardData.getLockId();
        if (!TextUtils.isEmpty(lockId)) {
            lockStateStore.markSucceeded(lockId);
            // The stored value is read before removeStoredValue so that its cache pairing can
            // still be removed.
            String value= lockStateStore.getStoredValue(lockId);
            if(!TextUtils.isEmpty(value)) {
                lockStateStore.removeCachedValue(value);
            }
            lockStateStore.removeStoredValue(lockId);
            lockStateStore.reset(lockId);
            //解锁数据上报
            UnlockTracker.reportUnlock(lockId,eventReportTag,"download");
        }
        // Listeners are notified even when the lock id is empty. A listener that throws is logged,
        // and the remaining listeners still run.
        if (listeners != null) {
            for (WeakReference<UnlockListener> wi : listeners) {
                try {
                    UnlockListener listener = wi.get();
                    if (listener != null) {
                        listener.onLockChanged(lockId);
                    } else {
                        listeners.remove(wi);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }





    /**
     * Adding the same listener twice creates two entries and two callbacks per unlock.
     */
    public synchronized void addListener(UnlockListener listener){

        WeakReference<UnlockListener>listenerRef = new WeakReference<>(listener);
        listeners.add(listenerRef);
    }

    /**
     * Removes only the first live match. Dead references stay until handleUnlocked prunes them.
     */
    public synchronized void removeListener(UnlockListener listener){
        try {
            for (WeakReference<UnlockListener> wi : listeners) {
                UnlockListener listener2 = wi.get();
                if (listener2 != null && listener2.equals(listener)) {
                    listeners.remove(wi);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public synchronized UnlockCardStore getLockStateStore(){
        return lockStateStore;
    }
    private <T> void showDialog(UnlockRequest<T> request, int sceneType, int sceneActionType) {
        InfoUnlockDialog dialog = buildDialog(request, sceneType, sceneActionType);
        if (dialog == null) {
            openScene(sceneType,sceneActionType);
            return;
        }
        // Recorded before the dialog is shown, so the next handleUnlocked reports this dialog's
        // source.
        this.eventReportTag=dialog.from;
        SceneShower.showDialog(request.context, dialog);
    }

    private <T> InfoUnlockDialog buildDialog(UnlockRequest<T> request, int sceneType, int sceneActionType){
        // With positive scene types, the supplied scene is cast to InfoUnlockDialog and reused as
        // is, without factory defaults or dialogStyle. Otherwise a new dialog copies the scene and
        // gets from set before fillDialog, because the SMB2 text depends on it. It then has its
        // defaults filled in.
        if (sceneType>0 && sceneActionType>0 && request.scene != null ) {
            InfoUnlockDialog result=(InfoUnlockDialog) request.scene;
            result.from=request.from;
            result.lock_Id=request.lockId;
            result.mRoute=request.route;
            result.isShowLater = request.showLater;
            result.sceneType=sceneType;
            result.sceneActionType=sceneActionType;
            return  result;
        }
        InfoUnlockDialog dialog = new InfoUnlockDialog();
        if (request.scene != null) {
            dialog.copy(request.scene);
        }

        dialog.from=request.from;
        UnlockInfoFactory.fillDialog(dialog, request.lockId);
        dialog.dialogStyle = 4;
        dialog.lock_Id=request.lockId;
        dialog.mRoute=request.route;
        dialog.isShowLater = request.showLater;
        dialog.sceneType=sceneType;
        dialog.sceneActionType=sceneActionType;
        return dialog;
    }

    private <T> InfoUnlockNotification buildNotification(UnlockRequest<T> request){
        // With positive scene types, the supplied scene is returned directly and not filled. The
        // caller then sets the lock and scene fields on it.
        if (request.sceneType>0 && request.sceneActionType>0 && request.scene != null ) {
            InfoUnlockNotification result=(InfoUnlockNotification) request.scene;
            return  result;
        }
        InfoUnlockNotification notification = new InfoUnlockNotification();
        if (request.scene != null) {
            notification.copy(request.scene);
        }
        UnlockInfoFactory.fillNotification(notification, request.lockId);
        return notification;
    }

    private <T> void fallbackToScene(UnlockRequest<T> request){

        // Both scene types must be positive; otherwise a request stopped at a gate produces no UI
        // at all.
        if (request.sceneActionType>0&&request.sceneType>0) {
           openScene(request.sceneType,request.sceneActionType);
        }
    }

    private void openScene(int sceneType, int sceneActionType){
        SceneSchedulerManager.getInstance().notifyListeners(sceneType, sceneActionType,false);
    }




    /**
     * Builder-style request read by execute. Defaults are mode 1 (wrap a click listener), scene
     * types 0 (which turn off notification prompts and scene fallbacks) and showLater false.
     * setInvokeOriginal returns void, so it cannot be chained.
     */
    public static class UnlockRequest<T>{
        protected T payload;

        protected InfoShowScene scene;

        protected String lockId;

        protected String from;

        protected Context context;

        protected int mode=1;

        protected boolean invokeOriginal;

        protected TraceRoute route;

        protected boolean showLater= false;

        protected int sceneActionType=0;

        protected int sceneType=0;

        public UnlockRequest<T> setRoute(TraceRoute route){
            this.route=route;
            return this;
        }

        public void setInvokeOriginal(boolean invokeOriginal) {
            this.invokeOriginal = invokeOriginal;
        }

        public UnlockRequest<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        public UnlockRequest<T> setLockId(String lockId) {
            this.lockId = lockId;
            return this;
        }

        public UnlockRequest<T> setScene(InfoShowScene scene) {
            this.scene = scene;
            return this;
        }

        public UnlockRequest<T> setPayload(T payload) {
            this.payload = payload;
            return this;
        }

        public UnlockRequest<T> setFrom(String from) {
            this.from = from;
            return this;
        }

        public UnlockRequest<T> setShowLater(boolean showLater) {
            this.showLater = showLater;
            return this;
        }

        public UnlockRequest<T> setSceneActionType(int sceneActionType) {
            this.sceneActionType = sceneActionType;
            return this;
        }

        public UnlockRequest<T> setSceneType(int sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public UnlockRequest<T> setMode(int mode) {
            this.mode = mode;
            return this;
        }
    }

}
