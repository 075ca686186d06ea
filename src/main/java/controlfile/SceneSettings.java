/*
 * Static accessors over AdUnlockStore for scene display state: full-screen flags, per-scene unlock
 * date and count keyed by appending the scene key, the last show time and type, and daily show
 * counters. Daily counters are stored with the day's stamp, so they restart on their own when the
 * day changes; readTimesPerDay and incrementTimesPerDay must build that stamp the same way.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;

import java.util.Calendar;
import java.util.Date;

public class SceneSettings {
    public static int getFullScreenTimes() {
        return AdUnlockStore.getInstance().getInt("key_scene_show_full_screen", 0);
    }

    /**
     * Any positive full-screen count returns true and sets the once flag, so this keeps returning
     * true even after the count reads zero.
     */
    public static boolean shouldShowFullScreen() {
        if (getFullScreenTimes() > 0) {
            markFullScreenOnce();
            return true;
        }
        return AdUnlockStore.getInstance().getBoolean("key_scene_show_full_screen_once", false);
    }

    public static void markFullScreenOnce() {
        AdUnlockStore.getInstance().putBoolean("key_scene_show_full_screen_once", true);
    }

    public static long getUnlockLastDate(String sceneKey) {
        // 0 when never set; setUnlockLastDate stores the current time in epoch milliseconds.
        return AdUnlockStore.getInstance().getLong("key_unlock_scene_last_date" + sceneKey, Long.valueOf(0));
    }

    public static void setUnlockLastDate(String sceneKey) {
        AdUnlockStore.getInstance().putLong("key_unlock_scene_last_date" + sceneKey, Long.valueOf(new Date().getTime()));
    }

    public static int getUnlockShowCount(String sceneKey) {
        return AdUnlockStore.getInstance().getInt("key_unlock_scene_show_number" + sceneKey, 0);
    }

    public static void incrementUnlockShowCount(String sceneKey) {
        // A missing key reads as 0, so the first call stores 1.
        int unlockShowCount = getUnlockShowCount(sceneKey);
        AdUnlockStore.getInstance().putInt("key_unlock_scene_show_number" + sceneKey, unlockShowCount + 1);
    }

    public static void setSceneShowDate() {
        AdUnlockStore.getInstance().putLong("key_scene_show_last_date", Long.valueOf(System.currentTimeMillis()));
    }

    public static long getSceneShowDate() {
        return AdUnlockStore.getInstance().getLong("key_scene_show_last_date", Long.valueOf(0));
    }

    public static void setSceneShowType(int sceneType) {
        AdUnlockStore.getInstance().putInt("key_scene_show_last_type", sceneType);
    }

    public static int getSceneShowType() {
        return AdUnlockStore.getInstance().getInt("key_scene_show_last_type", 0);
    }

    public static void recordTotalShowPerDay() {
        incrementTimesPerDay("key_scene_show_total_times_per_day");
    }

    public static int getTotalTimesPerDay() {
        return readTimesPerDay("key_scene_show_total_times_per_day");
    }

    public static void recordTimesPerDay(String cmsName) {
        // cmsName is appended to the key, so each name has its own daily counter, separate from
        // the total.
        incrementTimesPerDay("key_scene_show_times_per_day_" + cmsName);
    }

    public static int getTimesPerDay(String cmsName) {
        return readTimesPerDay("key_scene_show_times_per_day_" + cmsName);
    }

    // The value is stored as "<start of day>_<count>" and only counts for today.
    private static int readTimesPerDay(String key) {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds stay, but the Date text shows only seconds, so every call on one day gives
        // the same stamp.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String stored = AdUnlockStore.getInstance().getString(key, "");
        if (TextUtils.isEmpty(stored)) {
            return 0;
        }
        // A value that does not split into exactly two parts reads as 0. For example, "<today's
        // stamp>_3" reads 3; after midnight the stamp no longer matches, so it reads 0.
        String[] split = stored.split("_");
        if (split == null || split.length != 2) {
            return 0;
        }
        if (!("" + calendar.getTime()).equals(split[0])) {
            return 0;
        }
        try {
            return Integer.parseInt(split[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void incrementTimesPerDay(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Reads through readTimesPerDay, so the first increment on a new day writes "<new
        // stamp>_1" instead of continuing yesterday's count.
        AdUnlockStore.getInstance().putString(key, calendar.getTime() + "_" + (readTimesPerDay(key) + 1));
    }
}
