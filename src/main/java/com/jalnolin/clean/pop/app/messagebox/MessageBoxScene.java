/*
 * Notification scene for the message box. A tap opens either the main activity or the message-box
 * activity, marks the message as read through the loader and logs a click. Dismissing the
 * notification logs a show event.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.ConfigConstants;
import controlfile.BaseNotificationScene;

public class MessageBoxScene extends BaseNotificationScene {
	public MessageBoxScene(Context context, InfoShowSceneNotification scene) {
		super(context, scene);

		notificationId = 1989;
	}

	@Override
	public void onClick() {
		InfoMessageBoxNotification info = (InfoMessageBoxNotification) scene;

		if (context instanceof FileExplorerApplication) {
			// When the context is the application, the main activity is told what to open through
			// an "action" extra: a web view if the notification has a url, the message box
			// otherwise.
			Intent intent = new Intent(context, FileExplorerActivity.class);
			if (TextUtils.isEmpty(info.url)) {
				intent.putExtra("action", "show_message_box");
			} else {
				intent.putExtra("action", "show_web_view");
				intent.putExtra("url", info.url);
			}
			// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
			// returns to an existing instance and closes everything above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, MessageBoxActivity.class);
			context.startActivity(intent);
		}

		MessageBoxLoader loader = (MessageBoxLoader) ModuleManager.getInstance().getModule(ConfigConstants.MESSAGE_BOX);
		if (loader != null) {
			// Passing true saves the message and scene ids, so the same message is not announced
			// again.
			loader.notifyListeners(true);
		}

		MessageBoxStats.reportNotiClick();
	}

	@Override
	public void onDelete() {
		MessageBoxStats.reportNotiShow();
	}
}
