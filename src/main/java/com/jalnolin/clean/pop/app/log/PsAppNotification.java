/*
 * A tap opens the logger with PhotoAppLogManager.logTag and reports a click carrying the scene's
 * style, while a delete reports a show event with that style.
 */
package com.jalnolin.clean.pop.app.log;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import controlfile.LoggerLandingNotifier;
import controlfile.BaseNotificationScene;

public class PsAppNotification extends BaseNotificationScene {
	public PsAppNotification(Context context, InfoShowSceneNotification scene) {
		super(context, scene);
	}

	@Override
	public void onClick() {
		LoggerLandingNotifier.getInstance().openLogger(PhotoAppLogManager.logTag);
		PhotoAppLogManager.getInstance().reportClick(scene.style);
	}

	@Override
	public void onDelete() {
		PhotoAppLogManager.getInstance().reportShow(scene.style);
	}
}
