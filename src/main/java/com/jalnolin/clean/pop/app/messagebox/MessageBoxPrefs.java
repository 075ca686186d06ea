/*
 * Static accessors for message-box values kept in the AdUnlockStore singleton: the last scene item
 * id shown, the latest message id read, and a first-start flag. When nothing is stored, getters
 * fall back to an empty string, or to true for the flag.
 */
package com.jalnolin.clean.pop.app.messagebox;

import com.jalnolin.clean.pop.AdUnlockStore;

public class MessageBoxPrefs {
	public static String getSceneLastId() {
		return AdUnlockStore.getInstance().getString("key_messagebox_scene_last_id", "");
	}

	public static void setSceneLastId(String id) {
		AdUnlockStore.getInstance().putString("key_messagebox_scene_last_id", id);
	}

	public static String getLatestMessageId() {
		return AdUnlockStore.getInstance().getString("key_messagebox_new_message_latestid", "");
	}

	public static void setLatestMessageId(String id) {
		AdUnlockStore.getInstance().putString("key_messagebox_new_message_latestid", id);
	}

	public static boolean isFirstStart() {
		return AdUnlockStore.getInstance().getBoolean("key_is_first_start_es", true);
	}

	public static void markNotFirstStart() {
		AdUnlockStore.getInstance().putBoolean("key_is_first_start_es", false);
	}
}
