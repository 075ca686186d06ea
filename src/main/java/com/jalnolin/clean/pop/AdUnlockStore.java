/*
 * Wraps one private SharedPreferences file in typed get/put helpers, and every feature method
 * reads or writes a fixed key through them, so differently named methods that use the same key
 * always agree. Writes use apply: they are visible to reads at once and reach disk later.
 * Read-then-write pairs such as counters and totals are not atomic, so two threads can lose an
 * update. The context is fetched from the holder on each call, so it must be available when a
 * method runs, not when the instance is made.
 */
package com.jalnolin.clean.pop;

import controlfile.ContextHolder;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A key/value store (its own preferences file) for app state: guides and tips shown, new-file
 * notice settings, auto-backup switches and times (types 1 image, 2 video, 3 music, 4 folder),
 * recall-dialog limits, unlock flags and cleaner totals.
 */
public class AdUnlockStore {

    /**
     * Name of the preferences file; renaming it leaves every stored value behind in the old file.
     */
    private static final String PREFS = "ad_unlock_store";
    /**
     * Key of the file-type set chosen for the notification bar, used by
     * applyNotificationBarSetting and hasBarNotifyTypesConfig.
     */
    private static final String BAR_SETTING = "new_file_notificationbar_setting";

    private static AdUnlockStore sInstance;

    /**
     * Made lazily under the class lock; the object holds no state of its own, only key names, so
     * every read goes to the same file.
     */
    public static synchronized AdUnlockStore getInstance() {
        if (sInstance == null) sInstance = new AdUnlockStore();
        return sInstance;
    }

    /**
     * Fetched on every call rather than kept; the platform returns the same cached instance for a
     * given name, so later calls do not reload the file.
     */
    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- plain values

    public boolean contains(String key) {
        // True for any stored value, including false, 0 or an empty set.
        return prefs().contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * apply returns before the disk write, but a get right after already sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * A null value is treated by the platform editor as removing the key.
     */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored set (a copy), or null when none is stored. */
    public Set<String> getStringSet(String key) {
        // A copy is returned because the set handed out by the platform must not be modified;
        // callers may then change the result freely.
        Set<String> s = prefs().getStringSet(key, null);
        return s == null ? null : new HashSet<>(s);
    }

    /** Stores the set; null removes it. */
    public void putStringSet(String key, Set<String> value) {
        // Null removes the key, so contains and hasBarNotifyTypesConfig then report false; an
        // empty set is stored as a real value and still counts as present.
        if (value == null) prefs().edit().remove(key).apply();
        else prefs().edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public void saveStringSet(String key, Set<String> value) {
        // Same as putStringSet, including removal on null.
        putStringSet(key, value);
    }

    // ---------------------------------------------------------------- new-file notices

    public boolean isFileNotifyEnabled() {
        // Defaults to on for a user who never touched the switch; isNewFileNotifyOn and
        // isNewFileNotificationEnabled read this same key.
        return getBoolean("key_new_file_notify_enabled", true);
    }

    public boolean isNewFileNotifyOn() {
        return isFileNotifyEnabled();
    }

    public boolean isNewFileNotificationEnabled() {
        return isFileNotifyEnabled();
    }

    public void setNewFileNotifyEnabled(boolean enabled) {
        putBoolean("key_new_file_notify_enabled", enabled);
    }

    /** The floating new-file window. */
    public boolean isFloatEnabled() {
        // Defaults to on, like the notify switch.
        return getBoolean("key_new_file_float_enabled", true);
    }

    public boolean isNewFileFloatEnabled() {
        return isFloatEnabled();
    }

    public void setFloatEnabled(boolean enabled) {
        putBoolean("key_new_file_float_enabled", enabled);
    }

    /** New-file notices in the notification bar. */
    public boolean isNotificationBarEnabled() {
        // Defaults to on until applyNotificationBarSetting or a direct set writes it.
        return getBoolean("key_new_file_bar_enabled", true);
    }

    public void setNotificationBarEnabled(boolean enabled) {
        putBoolean("key_new_file_bar_enabled", enabled);
    }

    /**
     * The exact inverse of isNotificationBarEnabled, sharing its default of on.
     */
    public boolean isNotifyBarDisabled() {
        return !isNotificationBarEnabled();
    }

    /** The bar is on exactly when some file types are chosen for it. */
    public void applyNotificationBarSetting() {
        // No stored key and an empty set both switch the bar off; e.g. {"image"} turns it on, {}
        // or nothing turns it off, and the result is written so later reads see it.
        Set<String> types = getStringSet(BAR_SETTING);
        setNotificationBarEnabled(types != null && !types.isEmpty());
    }

    public Set<String> getNotifyTypes(String key) {
        return getStringSet(key);
    }

    /**
     * Writes whatever key the caller names; with BAR_SETTING it feeds applyNotificationBarSetting.
     */
    public void saveNotifyTypes(String key, Set<String> types) {
        putStringSet(key, types);
    }

    public Set<String> getBarNotifyTypes(String key) {
        return getStringSet(key);
    }

    public void saveBarNotifyTypes(String key, Set<String> types) {
        putStringSet(key, types);
        // Set even when the saved set is null or empty, so it records that a choice was made, not
        // what it was.
        putBoolean("key_bar_notify_types_shown", true);
    }

    /** The user has chosen the bar's file types once. */
    public boolean isBarNotifyTypesShown() {
        return getBoolean("key_bar_notify_types_shown", false);
    }

    /** A bar type list is stored (from the user or the remote config). */
    public boolean hasBarNotifyTypesConfig() {
        // Checks only that the key exists, so an empty stored set still counts as configured.
        return contains(BAR_SETTING);
    }

    /** The user changed the notice settings himself (remote config then leaves them alone). */
    public boolean isSetByUser() {
        // Defaults to false; markSetByUser only writes true and nothing here clears it.
        return getBoolean("key_notify_set_by_user", false);
    }

    public void markSetByUser() {
        putBoolean("key_notify_set_by_user", true);
    }

    /** Starts the reminder-guide interval again from now. */
    public void resetGuideTime() {
        // Stores wall-clock milliseconds, so a change of the device clock moves the interval's
        // start.
        putLong("key_notify_guide_time", System.currentTimeMillis());
    }

    public long getLastOpenTime() {
        return getLong("key_last_open_time", 0);
    }

    public int getNewFileNotificationId(int def) {
        // The caller's def is returned until an id has been saved.
        return getInt("key_new_file_notification_id", def);
    }

    public void saveNewFileNotificationId(int id) {
        putInt("key_new_file_notification_id", id);
    }

    public boolean isFloatLogTipClosed() {
        return getBoolean("key_float_log_tip_closed", false);
    }

    public void setFloatLogTipClosed() {
        putBoolean("key_float_log_tip_closed", true);
    }

    public int getFloatLogTipShowCount() {
        return getInt("key_float_log_tip_count", 0);
    }

    public void increaseFloatLogTipShowCount() {
        // Read then write: two callers can both read n and both store n+1.
        putInt("key_float_log_tip_count", getFloatLogTipShowCount() + 1);
    }

    public boolean isNotificationLogTipClosed() {
        return getBoolean("key_notification_log_tip_closed", false);
    }

    public void setNotificationLogTipClosed() {
        putBoolean("key_notification_log_tip_closed", true);
    }

    public int getNotificationLogTipShowCount() {
        return getInt("key_notification_log_tip_count", 0);
    }

    public void increaseNotificationLogTipShowCount() {
        putInt("key_notification_log_tip_count", getNotificationLogTipShowCount() + 1);
    }

    public boolean isTransferHistoryEnabled() {
        return getBoolean("key_transfer_history_enabled", true);
    }

    public long getLastScanTime() {
        return getLong("key_last_scan_time", 0);
    }

    public void updateLastScanTime() {
        // Uses key_last_scan_time, separate from key_clean_scan_time written by onScanFinished, so
        // the two times are kept independently.
        putLong("key_last_scan_time", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- guides, splash, premium

    public boolean shouldShowHomeScrollGuide() {
        return getBoolean("key_home_scroll_guide", true);
    }

    public void onHomeScrollGuideShown() {
        putBoolean("key_home_scroll_guide", false);
    }

    public void setHoriGuidePending(boolean pending) {
        putBoolean("key_hori_guide_pending", pending);
    }

    public void setHoriGuideTipPending(boolean pending) {
        putBoolean("key_hori_guide_tip_pending", pending);
    }

    public void setLocalPageAutoBackupGuidePending(boolean pending) {
        // Shares its key with shouldShowAutoBackupBanner and setShowAutoBackupBanner, so marking
        // this guide pending also turns that banner flag on, and clearing it turns the banner off.
        putBoolean("key_auto_backup_banner", pending);
    }

    public void setShownVersionName(String name) {
        putString("key_shown_version_name", name);
    }

    public void setLastVersionCode(int code) {
        putInt("key_last_version_code", code);
    }

    public int getSplashAdCount() {
        return getInt("key_splash_ad_count", 0);
    }

    /** The last splash ad result (1 = an ad was shown). */
    public int getSplashAdResult() {
        return getInt("key_splash_ad_result", 0);
    }

    public boolean isStoragePermissionRequested() {
        return getBoolean("key_storage_permission_requested", false);
    }

    public void setStoragePermissionRequested(boolean requested) {
        putBoolean("key_storage_permission_requested", requested);
    }

    public boolean shouldShowPremiumMoreArrow() {
        return getBoolean("key_premium_more_arrow", true);
    }

    public void setShowPremiumMoreArrow(boolean show) {
        putBoolean("key_premium_more_arrow", show);
    }

    public void setHasPromotions(boolean has) {
        putBoolean("key_has_promotions", has);
    }

    public void setPromotionsTips(String tips) {
        putString("key_promotions_tips", tips);
    }

    /**
     * Defaults to true; setRewardShown writes false and nothing here writes true again.
     */
    public boolean needShowReward() {
        return getBoolean("key_need_show_reward", true);
    }

    public void setRewardShown() {
        putBoolean("key_need_show_reward", false);
    }

    /** The transfer feature was unlocked (by the user's unlock action). */
    public boolean isUnlocked() {
        // Defaults to false until setUnlocked(true) is called.
        return getBoolean("key_transfer_unlocked", false);
    }

    public void setUnlocked(boolean unlocked) {
        putBoolean("key_transfer_unlocked", unlocked);
    }

    public boolean hasTotalAdUnlock(String key, boolean def) {
        // The caller's key is appended to a fixed prefix, so each key string has its own flag; def
        // applies until that flag is first written.
        return getBoolean("key_total_ad_unlock_" + key, def);
    }

    public void setTotalAdUnlock(String key, boolean unlocked) {
        putBoolean("key_total_ad_unlock_" + key, unlocked);
    }

    public void setAnalysisTime(long time) {
        putLong("key_analysis_time", time);
    }

    // ---------------------------------------------------------------- recall dialog

    public boolean isRecallEnabled() {
        return getBoolean("key_recall_enabled", false);
    }

    public void setRecallEnabled(boolean enabled) {
        putBoolean("key_recall_enabled", enabled);
    }

    public int getRecallIntervalHours() {
        // Defaults: 24 hours between shows, 1 per day, 3 in total, each until its setter writes a
        // value.
        return getInt("key_recall_interval", 24);
    }

    public void setRecallIntervalHours(int hours) {
        putInt("key_recall_interval", hours);
    }

    public int getRecallDailyLimit() {
        return getInt("key_recall_daily_limit", 1);
    }

    public void setRecallDailyLimit(int limit) {
        putInt("key_recall_daily_limit", limit);
    }

    public int getRecallTotalLimit() {
        return getInt("key_recall_total_limit", 3);
    }

    public void setRecallTotalLimit(int limit) {
        putInt("key_recall_total_limit", limit);
    }

    public boolean hasRecallShownOnHome() {
        return getBoolean("key_recall_shown_home", false);
    }

    public void markRecallShownOnHome() {
        putBoolean("key_recall_shown_home", true);
    }

    public boolean isRecallShowAllowed() {
        return getBoolean("key_recall_show_allowed", true);
    }

    public void setRecallShowAllowed(boolean allowed) {
        putBoolean("key_recall_show_allowed", allowed);
    }

    private static long today() {
        // Days since the epoch in local time: the zone offset is added to the UTC millisecond
        // count before it is cut to whole days, so the day changes at local midnight; e.g. at
        // 20:00 UTC in a UTC+8 zone it is already 04:00 of the next local day and the result is
        // one higher than the UTC day number.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()));
    }

    /** Shows today (the count restarts each day). */
    public int getRecallTodayShowCount() {
        // The stored count belongs to the day saved with it; on any other day, or with the -1
        // default when nothing was ever shown, today's count reads as 0 without the stored value
        // being erased.
        return getLong("key_recall_today", -1) == today() ? getInt("key_recall_today_count", 0) : 0;
    }

    public int getRecallTotalShowCount() {
        return getInt("key_recall_total_count", 0);
    }

    public void incrementRecallShowCount() {
        // On a new day the read count is already 0, so this becomes 1; e.g. a stored day of
        // yesterday with count 2 gives day=today, count=1.
        int todayCount = getRecallTodayShowCount() + 1;
        // Day, today's count and total are written in one edit, so a reader never sees the new day
        // paired with the old count.
        prefs().edit().putLong("key_recall_today", today()).putInt("key_recall_today_count", todayCount)
                .putInt("key_recall_total_count", getRecallTotalShowCount() + 1).apply();
    }

    public long getRecallLastShowTime() {
        return getLong("key_recall_last_show", 0);
    }

    public void setRecallLastShowTime(long time) {
        putLong("key_recall_last_show", time);
    }

    // ---------------------------------------------------------------- cleaner

    public void onScanFinished() {
        putLong("key_clean_scan_time", System.currentTimeMillis());
    }

    /** Keeps the size of the junk the last scan found. */
    public void saveScanResult(controlfile.CleanItem result) {
        // A null result is stored as 0 bytes of junk.
        putLong("key_last_scan_junk_size", result == null ? 0 : result.getSize());
    }

    public void addCleanedSize(long size) {
        // Adds size to the running sum; a negative size lowers it.
        putLong("key_cleaned_total", getLong("key_cleaned_total", 0) + size);
    }

    public void setLastCleanSize(long size) {
        putLong("key_last_clean_size", size);
    }

    // ---------------------------------------------------------------- auto backup

    private boolean backupOn(int type) {
        // The type code is folded into the key, e.g. type 2 reads key_auto_backup_2; every switch
        // is off until set.
        return getBoolean("key_auto_backup_" + type, false);
    }

    private void setBackupOn(int type, boolean on) {
        putBoolean("key_auto_backup_" + type, on);
    }

    /**
     * The four readers of each type share one key, so any of them sees a change made by that
     * type's setter.
     */
    public boolean isImageAutoBackupEnabled() { return backupOn(1); }
    public boolean isPictureBackupEnabled() { return backupOn(1); }
    public boolean isImageBackupOn() { return backupOn(1); }
    public boolean isBackupEnabledForType1() { return backupOn(1); }
    public void setImageBackupEnabled(boolean on) { setBackupOn(1, on); }

    public boolean isVideoAutoBackupEnabled() { return backupOn(2); }
    public boolean isVideoBackupEnabled() { return backupOn(2); }
    public boolean isVideoBackupOn() { return backupOn(2); }
    public boolean isBackupEnabledForType2() { return backupOn(2); }
    public void setVideoBackupEnabled(boolean on) { setBackupOn(2, on); }

    public boolean isAudioAutoBackupEnabled() { return backupOn(3); }
    public boolean isMusicBackupEnabled() { return backupOn(3); }
    public boolean isMusicBackupOn() { return backupOn(3); }
    public boolean isBackupEnabledForType3() { return backupOn(3); }
    public void setMusicBackupEnabled(boolean on) { setBackupOn(3, on); }

    public boolean isFolderAutoBackupEnabled() { return backupOn(4); }
    public boolean isFileBackupEnabled() { return backupOn(4); }
    public boolean isAutoBackupEnabled() { return backupOn(4); }
    public boolean isBackupEnabledForType4() { return backupOn(4); }
    /**
     * This setter writes only type 4's switch, the folder backup, not the other three types.
     */
    public void setAutoBackupEnabled(boolean on) { setBackupOn(4, on); }

    /** When a backup of the type was last scheduled. */
    public long getLastImageBackupTime() { return getLong("key_backup_scheduled_1", 0); }
    /**
     * The scheduled-time keys are separate from the key_backup_done_ keys, so a scheduled backup
     * does not count as finished.
     */
    public void setLastImageBackupTime(long t) { putLong("key_backup_scheduled_1", t); }
    public long getLastVideoBackupTime() { return getLong("key_backup_scheduled_2", 0); }
    public void setLastVideoBackupTime(long t) { putLong("key_backup_scheduled_2", t); }
    public long getLastAudioBackupTime() { return getLong("key_backup_scheduled_3", 0); }
    public void setLastAudioBackupTime(long t) { putLong("key_backup_scheduled_3", t); }
    public long getLastFolderBackupTime() { return getLong("key_backup_scheduled_4", 0); }
    public void setLastFolderBackupTime(long t) { putLong("key_backup_scheduled_4", t); }

    /** When a backup of the type last finished ("key_backup_done_<type>"). */
    public long getImageLastBackupTime() { return getLong("key_backup_done_1", 0); }
    /**
     * These finished times are written here only by setBackupState when it receives 13, and read 0
     * until then.
     */
    public long getVideoLastBackupTime() { return getLong("key_backup_done_2", 0); }
    public long getMusicLastBackupTime() { return getLong("key_backup_done_3", 0); }
    public long getLastBackupMillis() { return getLong("key_backup_done_4", 0); }

    /** The state code of a backup task (e.g. 12 = waiting for Wi-Fi); 0 when none. */
    public int getBackupState(int type) {
        // The type code is folded into the key as in the switches; an unset type reads 0.
        return getInt("key_backup_state_" + type, 0);
    }

    /** State 13 (done) is also the type's last backup time. */
    public void setBackupState(int type, int state) {
        putInt("key_backup_state_" + type, state);
        // Only state 13 stamps the finished time with now; e.g. setBackupState(1, 13) updates
        // getImageLastBackupTime, while any other state leaves it unchanged.
        if (state == 13) putLong("key_backup_done_" + type, System.currentTimeMillis());
    }

    public boolean shouldShowAutoBackupBanner() {
        // Defaults to shown; setLocalPageAutoBackupGuidePending writes this same key.
        return getBoolean("key_auto_backup_banner", true);
    }

    public void setShowAutoBackupBanner(boolean show) {
        putBoolean("key_auto_backup_banner", show);
    }

    /** The one-time notice about unlocking backups with ads is still due. */
    public boolean needsAdUnlockNotice() {
        // Starts true and markAdUnlockNoticeShown writes false; nothing here sets it back, so the
        // notice is due once.
        return getBoolean("key_ad_unlock_notice", true);
    }

    public void markAdUnlockNoticeShown() {
        putBoolean("key_ad_unlock_notice", false);
    }
}
