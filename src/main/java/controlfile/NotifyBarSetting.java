/*
 * Turns per-type switches from the "notificationbar" object into the set of file-type tags that
 * AdUnlockStore keeps under "new_file_notificationbar_setting". It also sets the store's
 * new-file-notify flag. loadFromJson reads the switches and then calls syncNewFileSet.
 * syncNewFileSet can also run alone using the current switch values.
 */
package controlfile;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.util.Logger;

/**
 * 新文件通知栏提醒设置
 */
public class NotifyBarSetting {
    private boolean videoOpen = false; //视频新文件提醒开关
    private boolean musicOpen = false; //音乐新文件提醒开关
    private boolean documentOpen = false; //文档新文件提醒开关
    private boolean zipOpen = false; //压缩新文件提醒开关
    private boolean oneMbFileOpen = false; //1M以上文件提醒开关
    private boolean freeFileOpen = false;
    private boolean gameFileOpen = false;
    private boolean hotAppsFileOpen = false;
    private boolean initBigFileOpen = false;
    private boolean initCompressOpen = false;

    private String notificationBarKey = "notificationbar";

    private String videoOpenKey = "videoOpen";
    private String musicOpenKey = "musicOpen";
    private String documentOpenKey = "documentOpen";
    private String zipOpenKey = "zipOpen";
    private String oneMbFileOpenKey = "1MFileOpen";

    public void loadFromJson(JSONObject notifySet) {
        if (null == notifySet) {
            return;
        }
        // Logs the whole object before parsing.
        Logger.e("1MFileOpen", notifySet.toString());
        try {
            // Without "notificationbar", neither the switches nor the store change.
            if (notifySet.has(notificationBarKey)) {
                JSONObject json = notifySet.getJSONObject(notificationBarKey);
                // A missing key turns its switch off, replacing any earlier value.
                videoOpen = json.optBoolean(videoOpenKey, false);
                musicOpen = json.optBoolean(musicOpenKey, false);
                documentOpen = json.optBoolean(documentOpenKey, false);
                zipOpen = json.optBoolean(zipOpenKey, false);
                oneMbFileOpen = json.optBoolean(oneMbFileOpenKey, false);
                syncNewFileSet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncNewFileSet() {
        AdUnlockStore adUnlockStore = AdUnlockStore.getInstance();
        boolean notifyBarDisabled = AdUnlockStore.getInstance().isNotifyBarDisabled();
        Set<String> set = adUnlockStore.getStringSet("new_file_notificationbar_setting");
        // There are three outcomes. If the notify bar is disabled, notify is turned off and the
        // stored set is left alone. If a stored set exists but is empty, notify is turned off.
        // Otherwise, whether the set is null or non-empty, the set is rebuilt and notify is turned
        // on.
        if (!notifyBarDisabled) {
            if (set != null && set.size() == 0) {
                AdUnlockStore.getInstance().setNewFileNotifyEnabled(false);
            } else {
                // The set starts fresh, so the stored tags are never merged. Of the remove
                // branches below, only the one for "1MB" has an effect, since only that tag is
                // seeded. For example, with only videoOpen set, the result is {img, apk, vid}.
                Set<String> newSet = new HashSet<String>();
                newSet.add("img");
                newSet.add("apk");
                newSet.add("1MB");
                //以下根据后台配置决定
                if (videoOpen) {
                    if (!newSet.contains("vid")) {
                        newSet.add("vid");
                    }
                } else {
                    newSet.remove("vid");
                }
                if (musicOpen) {
                    if (!newSet.contains("mus")) {
                        newSet.add("mus");
                    }
                } else {
                    newSet.remove("mus");
                }
                if (documentOpen) {
                    if (!newSet.contains("doc")) {
                        newSet.add("doc");
                    }
                } else {
                    newSet.remove("doc");
                }
                if (zipOpen) {
                    if (!newSet.contains("zip")) {
                        newSet.add("zip");
                    }
                } else {
                    newSet.remove("zip");
                }
                if (oneMbFileOpen) {
                    if (!newSet.contains("1MB")) {
                        newSet.add("1MB");
                    }
                } else {
                    newSet.remove("1MB");
                }
                // Replaces the stored set wholesale.
                adUnlockStore.putStringSet("new_file_notificationbar_setting", newSet);
                AdUnlockStore.getInstance().setNewFileNotifyEnabled(true);
            }
        } else {
            AdUnlockStore.getInstance().setNewFileNotifyEnabled(false);
        }
    }
}
