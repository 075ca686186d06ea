/*
 * A scene that decides from its extras whether a new file from a photo app deserves a
 * notification, then shows it. checkExtra reads the group name, path, category and size into
 * fields and accepts only when every check passes. onShowStart then builds a heads-up style-04
 * notification, filled by NewFileNotifyStyler from those same fields.
 */
package com.jalnolin.clean.pop.app.log;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.jalnolin.clean.util.Logger;

import controlfile.SceneShower;
import controlfile.ShowCountScene;

import java.util.Set;

public class PsAppNotifyTask extends ShowCountScene {

	private String groupName;
	private String filePath;
	private int category;
	private long fileSize;


	public PsAppNotifyTask(int sceneId, int contextId) {
		super(sceneId, contextId);
	}


	@Override
	public boolean checkExtra() {
		// Rejects in this order: an empty group name or path, a missing or non-positive size (the
		// -1 default fails), a category other than 1 or 3, a disabled switch, and the general
		// new-file notification already covering images or videos. Last, the group name must be in
		// the photo-app list.
		if (super.checkExtra()) {
			groupName = extras.getString("groupName", "");
			filePath = extras.getString("path", "");
			category = extras.getInt("category", 0);
			fileSize = extras.getLong("size", -1);
			if (TextUtils.isEmpty(groupName)) {
				Logger.d("========包名为空");
				return false;
			}
			if (TextUtils.isEmpty(filePath)) {
				Logger.d("========包名为空");
				return false;
			}
			if (fileSize <= 0) {
				Logger.d("========size为0");
				return false;
			}
			// 只处理图片(1)和视频(3)
			if (category != 1 && category != 3) {
				Logger.d("========类别不是image或video");
				return false;
			}

			PhotoAppLogManager manager = PhotoAppLogManager.getInstance();
			if (!manager.isEnabled()) {
				Logger.d("========设置里面关闭了");
				return false;
			}
			// 检查 文件引导
			Set<String> filterType = AdUnlockStore.getInstance().getStringSet("new_file_notificationbar_setting");
			boolean imgOrVidOn = false;
			if (filterType != null) {
				imgOrVidOn = filterType.contains("img") || filterType.contains("vid");
			}
			if (AdUnlockStore.getInstance().isNewFileNotifyOn() && imgOrVidOn) {
				Logger.d("========新文件引导notification已打开");
				return false;
			}

			if (manager.isPhotoApp(groupName)) {
				return true;
			} else {
				Logger.d("========不在修图类app列表里面 " + groupName);
				return false;
			}
		}
		return false;
	}

	@Override
	protected void onShowStart() {
		super.onShowStart();
		// Nothing is shown unless isNormalAction holds, yet the base onShowStart runs either way.
		if (isNormalAction()) {
			SceneNotificationStyle04.InfoShowSceneNotificationStyle04 sceneNotification = new SceneNotificationStyle04.InfoShowSceneNotificationStyle04();
			sceneNotification.copy(createNotificationScene());
			sceneNotification.notificationStyle = 4;
			// new file 做成headsup
			sceneNotification.isHeadUp = true;
			NewFileNotifyStyler.fillNotificationStyle(sceneNotification, filePath, category, fileSize);
			SceneShower.showNotification(getContext(), sceneNotification);
		}
	}
}
