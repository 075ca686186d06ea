/*
 * Shows a heads-up notification for the message-box item held in userConfig, at most once per item
 * id. checkExtra allows a show only when the item id differs from the one saved in
 * MessageBoxPrefs. onShowStart builds and posts the notification, and recordShow saves the id that
 * the next check compares against.
 */
package com.jalnolin.clean.pop.app.messagebox;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.jalnolin.clean.pop.app.messagebox.info.SceneConfigItem;

import controlfile.SceneShower;
import controlfile.ShowCountScene;

public class MessageBoxNotifyTask extends ShowCountScene {
	public MessageBoxNotifyTask(int sceneType) {
		super(6, sceneType);
	}

	@Override
	public boolean checkExtra() {
		SceneConfigItem itemConfig = (SceneConfigItem) this.userConfig;
		String newId = itemConfig.id;
		String lastId = MessageBoxPrefs.getSceneLastId();
		// A null item id never equals the saved id, so such an item passes the check.
		return !lastId.equals(newId);
	}

	@Override
	protected void onShowStart() {
		super.onShowStart();

		SceneConfigItem itemConfig = (SceneConfigItem) this.userConfig;
		InfoMessageBoxNotification notification = new InfoMessageBoxNotification();
		notification.title = itemConfig.message.title;
		notification.isHeadUp = true;
		notification.notificationStyle = 2;
		notification.sceneType = sceneType;
		notification.sceneActionType = sceneActionType;
		notification.bgImg = itemConfig.bgImage;
		notification.bigImg = itemConfig.bigImage;
		notification.url = itemConfig.url;
		// The application instance is used as the context, so the notification does not depend on
		// any activity being alive.
		SceneShower.showNotification(FileExplorerApplication.getInstance(), notification);
	}

	@Override
	protected boolean needRecord() {
		// Shows are tracked by recordShow storing the item id, which checkExtra compares against.
		return false;
	}

	@Override
	public void recordShow() {
		SceneConfigItem itemConfig = (SceneConfigItem) this.userConfig;
		MessageBoxPrefs.setSceneLastId(itemConfig.id);
	}
}
