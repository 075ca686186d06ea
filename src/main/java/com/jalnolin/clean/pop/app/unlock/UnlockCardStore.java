/*
 * Keeps per-lock unlock results and lookup values in three places: the default SharedPreferences,
 * an in-memory list of succeeded lock ids, and a weak in-memory string cache. markSucceeded and
 * markFailed write the saved boolean and update the list together. The list starts empty, so
 * isSucceeded returns false for every id until restoreResults reloads it from preferences.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class UnlockCardStore {

	/**
	 * WeakHashMap holds its String keys weakly, so an entry can disappear once nothing else refers
	 * to the key string.
	 */
	private WeakHashMap<String, String> cachedValues = new WeakHashMap<>();

	private List<String> succeededIds = new ArrayList<>();

	public UnlockCardStore() {
		setup();
	}

	private void setup() {
	}
	
	public void restoreResults(String[] lockIds) {
		if (lockIds == null) {
			return;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
		for (String id : lockIds) {
			// Results are stored under the lock id plus the _card_result suffix. Ids with no
			// stored value default to false and are skipped.
			if (sp.getBoolean(id + "_card_result", false)) {
				markSucceeded(id);
			}
		}
	}

	public String getStoredValue(String lockId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
		// Reads the string saved under the bare lock id, returning an empty string rather than
		// null when nothing is stored.
		String something = sp.getString(lockId, "");
		return something;
	}

	public void removeStoredValue(String lockId) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance()).edit();
		editor.remove(lockId);
		editor.commit();
	}

	public String getCachedValue(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return null;
		}
		String something = cachedValues.get(lockId);
		return something;
	}

	public boolean hasCachedValue(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return false;
		}
		return cachedValues.containsKey(lockId);
	}

	public void putCachedValue(String lockId, String value) {
		// Empty ids or values are ignored, so after putCachedValue(id, "") hasCachedValue still
		// returns false.
		if (TextUtils.isEmpty(lockId) || TextUtils.isEmpty(value)) {
			return;
		}

		cachedValues.put(lockId, value);
	}

	public void removeCachedValue(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return;
		}
		cachedValues.remove(lockId);
	}

	public void reset(String lockId) {
	}

	public boolean isSucceeded(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return false;
		}
		return succeededIds.contains(lockId);
	}

	public void markSucceeded(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance()).edit();
		editor.putBoolean(lockId + "_card_result", true);
		// commit writes synchronously. The contains check keeps the list free of duplicates when
		// the same id is marked twice.
		editor.commit();
		if (!succeededIds.contains(lockId)) {
			succeededIds.add(lockId);
		}
	}

	public void markFailed(String lockId) {
		if (TextUtils.isEmpty(lockId)) {
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance()).edit();
		editor.putBoolean(lockId + "_card_result", false);
		editor.commit();
		// Removing only the first match is enough because markSucceeded never adds an id twice.
		succeededIds.remove(lockId);
	}
}
