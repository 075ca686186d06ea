/*
 * Stores a red-dot flag, and the time it was last turned on, in AdUnlockStore. setRedDot writes
 * the flag and, only when turning it on, the time; clearRedDot turns the flag off without touching
 * the time. shouldShowRedDot works from that stored time.
 */
package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.util.DateUtils;

public class RedDotHelper {
    public static void clearRedDot() {
        if (isRedDotShown()) {
            setRedDot(false);
        }
    }

    private static long getRedDotDate() {
        return AdUnlockStore.getInstance().getLong(
                "key_actionbar_changed_red_date", 0L);
    }

    public static void setRedDot(boolean show) {
        AdUnlockStore.getInstance().putBoolean(
                "key_actionbar_changed_red", show);
        if (show) {
            long now = System.currentTimeMillis();
            AdUnlockStore.getInstance().putLong(
                    "key_actionbar_changed_red_date", now);
        }
    }

    public static boolean isRedDotShown() {
        return AdUnlockStore.getInstance().getBoolean(
                "key_actionbar_changed_red", false);
    }

    public static boolean shouldShowRedDot() {
        long lastTime = getRedDotDate();
        long daysDiff = DateUtils.daysBetween(lastTime, System.currentTimeMillis());
        // Due when no time was ever stored (default 0), or when DateUtils.daysBetween counts at
        // least 7 days since the dot was last turned on.
        return lastTime == 0L || daysDiff >= 7L;
    }
}
