/*
 * Builds rate-dialog scene settings from the delete config held by SceneManager. It also resets
 * the stored state of a fixed list of scenes whenever the app version passed in changes.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;

public class SceneSettingUtils {
    public static RateScene createSetting(String sceneName) {
        RateScene scene = new RateScene(sceneName);
        // An empty or null name returns the RateScene as constructed, without calling setTimes or
        // setEnabled.
        if (TextUtils.isEmpty(sceneName)) {
            return scene;
        }

        // Defaults are 1 time and enabled. With a config present, only delete_file takes its times
        // from it, and every scene is enabled only when the config is loaded and deletion is
        // enabled. Without a config, delete_file gets 2 times.
        int times = 1;
        boolean enabled = true;
        SceneManager manager = SceneManager.getInstance();
        if (manager != null && manager.deleteConfig != null) {
            DeleteConfig config = manager.deleteConfig;
            if ("delete_file".equals(sceneName)) {
                times = config.deleteTimes;
            }
            enabled = config.configLoaded && config.deleteEnabled;
        } else if ("delete_file".equals(sceneName)) {
            times = 2;
        }

        scene.setTimes(times);
        scene.setEnabled(enabled);
        return scene;
    }

    public static void resetForVersion(String versionName) {
        String oldVersion = AdUnlockStore.getInstance().getString("rate_dialog_scene_version", "");
        // Each listed scene is reset whenever the stored version differs from the given one. The
        // new version is then saved, so later calls with the same version do nothing.
        if (!oldVersion.equals(versionName)) {
            String[] scenes = {
                "delete_file",
                "compress",
                "encrypt",
                "sender",
                "exit_compress",
                "exit_download",
                "exit_logger",
                "exit_music",
                "exit_music_window",
                "exit_mynetwork",
                "exit_netdisk"
            };
            for (String sceneName : scenes) {
                new RateScene(sceneName).reset();
            }
            AdUnlockStore.getInstance().putString("rate_dialog_scene_version", versionName);
        }
    }
}
