/*
 * Builds the scene holder for scene codes 54 and 154, creating a PsAppNotifyTask only when asked.
 * From a PhotoAppSceneConfig it also extends the photo-app list and, until the user has touched
 * the switch, sets the switch from the new-user or old-user config.
 */
package com.jalnolin.clean.pop.app.log;

import com.jalnolin.clean.pop.utils.ProtectTimeUtils;

import controlfile.SceneConfig;
import controlfile.SceneFactory;
import controlfile.SceneHolder;

public class PsAppLogHandler implements SceneFactory {
	@Override
	public SceneHolder createHolder(boolean createScene, SceneConfig config) {
		if (config == null) {
			return null;
		}
		SceneHolder holder = new SceneHolder();
		if (createScene) {
			holder.scene = new PsAppNotifyTask(config.code, config.priority);
		}
		holder.type = 2;
		// 设置packages
		if (config instanceof PhotoAppSceneConfig) {
			PhotoAppSceneConfig psConfig = (PhotoAppSceneConfig) config;
			PhotoAppLogManager.getInstance().addPackages(psConfig.packages);
			// 设置当前是否可以使用
			if (!PhotoAppLogManager.getInstance().isClicked()) {
				// protectDays becomes milliseconds, e.g. 3 days gives 3 * 86,400,000 =
				// 259,200,000. Within protect time the new-user config decides, otherwise the
				// old-user one; only enable == 1 turns it on, and both must be PhotoAppUserConfig.
				if (ProtectTimeUtils.isInProtectTime(config.commonConfig.protectDays * 24L * 60 * 60 * 1000L)) {
					PhotoAppLogManager.getInstance().setEnabled(((PhotoAppUserConfig) psConfig.newUserConfig).enable == 1);
				} else {
					PhotoAppLogManager.getInstance().setEnabled(((PhotoAppUserConfig) psConfig.oldUserConfig).enable == 1);
				}
			}
		}


		return holder;
	}

	@Override
	public boolean matches(int code) {
		return code == 154 || code == 54;
	}
}
