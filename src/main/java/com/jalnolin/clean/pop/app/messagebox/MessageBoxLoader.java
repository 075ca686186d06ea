/*
 * Parses the message-box JSON config, keeps the result and tracks which message the user has
 * already seen. A parsed message id that differs from the one saved in MessageBoxPrefs sets
 * dataLoaded and posts onContentChanged to the listeners. A scene config also schedules a
 * MessageBoxNotifyTask. notifyListeners(true) saves the current ids and clears dataLoaded, so the
 * same message is not flagged again.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.text.TextUtils;

import com.jalnolin.clean.pop.app.messagebox.info.InfoMessageBox;
import com.jalnolin.clean.pop.app.messagebox.info.SceneConfigItem;
import com.jalnolin.clean.util.StringUtils;

import controlfile.BaseConfigControl;
import controlfile.ConfigConstants;
import controlfile.ConfigParser;
import controlfile.JsonConfig;
import controlfile.SceneConfig;
import controlfile.SceneController;
import controlfile.SceneSchedulerManager;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxLoader extends BaseConfigControl {
	private volatile boolean dataLoaded;

	private String defaultTitle;
	private String lastSceneId;

	private InfoMessageBox boxInfo;
	private List<MessageBoxListener> listeners;

	public MessageBoxLoader() {
		super(ConfigConstants.MESSAGE_BOX,false);

		listeners = new ArrayList<>();
		defaultTitle = "";
	}

	@Override
	protected JsonConfig parseConfig(String jsonStr, int type, boolean hasFale) {
		final ConfigParser<InfoMessageBox> parser = new ConfigParser<>(new InfoMessageBox());
		try {
			parser.parse(jsonStr);
		} catch (Exception e) {
			onParseError(e);
			// After an exception the parser is reset, and its state then goes through the same
			// success and null checks below.
			parser.reset();
		}

		// A failed or empty parse returns null without touching boxInfo, which keeps the previous
		// config.
		if (!parser.success || parser.data == null || parser.data.content == null) {
			return null;
		}

		boxInfo = parser.data;

		final String latestMessageId = boxInfo.latestMessageId;
		final String sceneId = boxInfo.sceneId;
		// Example: with "a" saved and "b" parsed plus a non-empty sceneId, the message counts as
		// new. If "a" is parsed, or either id is empty, dataLoaded is left as it was.
		if (!TextUtils.isEmpty(latestMessageId) && !TextUtils.isEmpty(sceneId) && !latestMessageId.equals(MessageBoxPrefs.getLatestMessageId())) {
			dataLoaded = true;

			// Posting runs the listeners later on the handler's thread, after this parse has
			// returned, rather than inside it.
			StringUtils.getHandler().post(new Runnable() {
				@Override
				public void run() {
					notifyContentChanged(sceneId);
				}
			});
		}

		SceneConfig sceneConfig = boxInfo.sceneConfig;
		if (sceneConfig != null) {
			// The message item is the scene's override config, the one the controller shows. Its
			// id is stored as read by notifyListeners(true).
			lastSceneId = ((SceneConfigItem) sceneConfig.overrideConfig).id;

			// Every parse that carries a scene config creates a new task and hands it to the
			// scheduler.
			SceneController controller = new MessageBoxNotifyTask(sceneConfig.code);
			controller.setCmsConfig(sceneConfig);
			controller.addCondition(parser.condition);
			controller.setDailyLimit(-1);

			SceneSchedulerManager.getInstance().addAction(1, controller);
		}

		return boxInfo;
	}

	@Override
	public JsonConfig getConfig() {
		return boxInfo;
	}

	@Override
	protected String getDefaultTitle() {
		return defaultTitle;
	}

	@Override
	public void reset() {
		super.reset();

		boxInfo = null;

		dataLoaded = false;
		// reset also drops all listeners, so they must be added again afterwards.
		listeners.clear();
	}

	public void addListener(MessageBoxListener listener) {
		listeners.add(listener);
	}

	public void notifyContentChanged(String sceneId) {
		for (MessageBoxListener listener : listeners) {
			if (listener != null) {
				listener.onContentChanged(sceneId);
			}
		}
	}

	public void notifyListeners(boolean isReported) {
		// Only a true call saves the ids and clears dataLoaded, but listeners are told of the read
		// state either way.
		if (isReported) {
			dataLoaded = false;

			if (boxInfo != null) {
				MessageBoxPrefs.setLatestMessageId(boxInfo.latestMessageId);
			}

			if (!TextUtils.isEmpty(lastSceneId)) {
				MessageBoxPrefs.setSceneLastId(lastSceneId);
			}
		}

		for (MessageBoxListener listener : listeners) {
			if (listener != null) {
				listener.onReadStateChanged(isReported);
			}
		}
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public String getSceneId() {
		// Returns an empty string when nothing has been parsed or after reset.
		return boxInfo != null ? boxInfo.sceneId : "";
	}

	public interface MessageBoxListener {
		void onReadStateChanged(boolean isReported);

		void onContentChanged(String sceneId);
	}
}
