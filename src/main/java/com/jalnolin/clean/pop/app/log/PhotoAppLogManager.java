/*
 * Holds, as a lazily created singleton, the package names counted as photo-editing apps and the
 * on/off switch for their notification. The list starts from a fixed set in the constructor and
 * grows through addPackages. The enabled and clicked flags live in AdUnlockStore rather than in
 * the instance, so they outlast it. reportShow and reportClick send statistics events carrying the
 * notification style.
 */
package com.jalnolin.clean.pop.app.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.statistics.StatisticsManager;

/**
 * 修图类app列表及其通知开关
 */

public class PhotoAppLogManager {

	/**
	 * A plain ArrayList, so contains checks here are linear in the number of packages.
	 */
	private List<String> photoAppPackages = new ArrayList<>();

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PhotoAppLogManager instance;

	private PhotoAppLogManager() {
		initPackages();
	}

	public static PhotoAppLogManager getInstance() {
		if (instance == null) {
			synchronized (PhotoAppLogManager.class) {
				if (instance == null) {
					instance = new PhotoAppLogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Adds each package not already listed, so a repeat within the argument or against the list is
	 * stored once; a null list is ignored.
	 */
	public void addPackages(List<String> packages) {
		if (packages == null)
			return;
		for (String p : packages) {
			if (!photoAppPackages.contains(p)) {
				photoAppPackages.add(p);
			}
		}
	}

	/**
	 * Marks the switch as clicked before storing the value; once clicked, PsAppLogHandler no
	 * longer sets the switch from remote config.
	 */
	public void enable(boolean enabled) {
		markClicked();
		setEnabled(enabled);
	}

	public boolean isPhotoApp(String packageName) {
		return photoAppPackages.contains(packageName);
	}

	public void markClicked() {
		AdUnlockStore.getInstance().putBoolean("key_log_apps_ps_clicked", true);
	}

	public boolean isClicked() {
		return AdUnlockStore.getInstance().getBoolean("key_log_apps_ps_clicked", false);
	}

	public void setEnabled(boolean enabled) {
		AdUnlockStore.getInstance().putBoolean("key_log_apps_ps_enabled", enabled);
	}

	public boolean isEnabled() {
		return AdUnlockStore.getInstance().getBoolean("key_log_apps_ps_enabled", false);
	}

	private void initPackages() {
		photoAppPackages.add("com.picsart.studio");
		photoAppPackages.add("com.neuralprisma");
		photoAppPackages.add("com.roidapp.photogrid");
		photoAppPackages.add("com.cardinalblue.piccollage.google");
		photoAppPackages.add("com.zentertain.photoeditor");
		photoAppPackages.add("com.lyrebirdstudio.collage");
		photoAppPackages.add("com.lyrebirdstudio.montagenscolagem");
		photoAppPackages.add("com.studio8apps.instasizenocrop");
		photoAppPackages.add("com.photo.picsinphoto");
		photoAppPackages.add("com.photofunia.android");
		photoAppPackages.add("com.rcplatform.fontphoto");
	}

	public static String logTag = "log_app_ps";

	/**
	 * Any failure while building or sending the event is printed and swallowed, and reportClick
	 * does the same.
	 */
	public void reportShow(String style) {
		try {
			JSONObject params = new JSONObject();
			params.put("style", style);
			StatisticsManager.getInstance().reportEvent("noti_app_ps_show", params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void reportClick(String style) {
		try {
			JSONObject params = new JSONObject();
			params.put("style", style);
			StatisticsManager.getInstance().reportEvent("noti_app_ps_click", params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
