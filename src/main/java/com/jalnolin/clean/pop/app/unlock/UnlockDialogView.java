/*
 * Drives an unlock dialog scene on top of BaseDialogController. isShown allows display only for a
 * non-empty lock id that passes the realtime enabled check. show reports the display event and a
 * page trace. bind answers scene actions by sending an unlock request or by reporting a button
 * click.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.util.Logger;

import controlfile.BaseDialogController;
import controlfile.ConfigItem;
import controlfile.PremiumRouteHelper;
import controlfile.SceneAction;
import controlfile.TextSceneAction;

public class UnlockDialogView extends BaseDialogController {
	
	private InfoUnlockDialog unlockDialog;
	
	public UnlockDialogView(Context context, InfoShowSceneDialog scene) {
		super(context, scene);
		// The cast requires the scene to be an InfoUnlockDialog; any other subtype throws
		// ClassCastException here.
		this.unlockDialog = (InfoUnlockDialog) scene;
	}

	@Override
	public boolean isShown() {
		if(unlockDialog==null || TextUtils.isEmpty(unlockDialog.lock_Id)){
			Logger.d("========lock_Id 为空");
            // An empty lock id is reported with error code 2, which is sent as the event
            // unlock_theme_new_user_error_2.
            UnlockTracker.reportError(2);
			return false;
		}
		boolean enabled = UnlockHelper.isEnabledRealtimeByName(unlockDialog.lock_Id, true);
		return enabled;
	}
	
	@Override
	public void show() {
		super.show();
		UnlockTracker.reportUnlockDetail(unlockDialog.lock_Id, unlockDialog.from, "show", unlockDialog.adType);
		ConfigItem config = PremiumSkuCms.getInstance().getConfig();
        // The page trace is sent only when the premium config is PremiumSkuData. The show event
        // above is reported either way.
        if (!(config instanceof PremiumSkuData)) {
            return;
        }
        PremiumSkuData plusPremium = (PremiumSkuData) config;
        PremiumRouteHelper.reportPageTrace(unlockDialog.getRoute(), null, plusPremium.selectedPlusSku.skuId);
	}
	
	@Override
	public void bind(SceneAction action) {
		super.bind(action);
		if(action == null){
			return;
		}
		switch (action.actionType) {
		// Action type 3 starts the unlock flow and type 4 only records the button text. Other
		// types do nothing beyond the base bind.
		case 3:
			sendSceneAction();
			break;
		case 4:
			if (action instanceof TextSceneAction) {
				UnlockTracker.reportButtonAction(((TextSceneAction)action).text, unlockDialog.from, "click", "lacp");
			}
			break;
		default:
			break;
		}
	}

	private void sendSceneAction() {
		// A scene action type of zero or below means there is no action to run, so no request is
		// built.
		if (unlockDialog.sceneActionType <= 0) {
			return;
		}
		UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
		// Mode 2 goes to UnlockManager together with the scene types and a route keyed by source
		// and lock id.
		request.setContext(context).setMode(2).setLockId(unlockDialog.lock_Id)
				.setRoute(TraceRoute.create(unlockDialog.from, unlockDialog.lock_Id))
				.setSceneType(unlockDialog.sceneType).setSceneActionType(unlockDialog.sceneActionType)
				.setFrom(unlockDialog.from);
		UnlockManager.getInstance().execute(request);
	}
}
