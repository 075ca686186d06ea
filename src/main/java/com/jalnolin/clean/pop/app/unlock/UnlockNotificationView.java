/*
 * Presents an unlock notification scene. hasScene adds three checks after the base class: the
 * scene must be an InfoUnlockNotification, its lock id must be non-empty, and the lock must pass
 * the realtime enabled check. onClick starts an unlock request in mode 4 and reports the click.
 * onDelete reports the dismissal.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockNotification;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.util.Logger;

import controlfile.BaseNotificationScene;

public class UnlockNotificationView extends BaseNotificationScene {

	public UnlockNotificationView(Context context, InfoShowSceneNotification scene) {
		super(context, scene);
	}
	
	@Override
	public boolean hasScene() {
		if(!super.hasScene()){
			return false;
		}
		
		if (!(scene instanceof InfoUnlockNotification)) {
			Logger.d("========InfoUnlockNotification 类型不匹配");
			return false;
		}
		
		InfoUnlockNotification cacheNoti = (InfoUnlockNotification) scene;
		if (TextUtils.isEmpty(cacheNoti.lockId)) {
			Logger.d("========lockid 为空");
			return false;
		}
		
		boolean enabled = UnlockHelper.isEnabledRealtimeByName(cacheNoti.lockId, true);
		return enabled;
	}

	@Override
	public void onClick() {
		// The cast assumes an InfoUnlockNotification, the same type that hasScene requires.
		InfoUnlockNotification model = (InfoUnlockNotification)scene;
        UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
        request.setContext(context).setMode(4)
                .setLockId(model.lockId)
                .setRoute(TraceRoute.create(featureForType(model.sceneActionType), model.lockId))
                .setSceneType(model.sceneType)
                .setSceneActionType(model.sceneActionType)
                .setShowLater(true)
                .setFrom(featureForType(model.sceneActionType));
        UnlockManager.getInstance().execute(request);
        
        UnlockTracker.reportNotificationAction(model.lockId, "click", model.from);
	}
	
	@Override
    public void onDelete() {
		// Head-up notifications report show_out when deleted; all others report show_in.
		String action = scene.isHeadUp ? "show_out" : "show_in";
		InfoUnlockNotification model = (InfoUnlockNotification)scene;
        UnlockTracker.reportNotificationAction(model.lockId, action, model.from);
	}
	
	private String featureForType(int type) {
		// Only scene action types 1 and 101 map to a feature name. For any other type, both the
		// route source and the from value become null.
		if (type == 1 || type == 101) {
			return "newfile2";
		}
		return null;
	}
}
