/*
 * Lazily created singleton config switch that parses the remote new-file-notify config and pushes
 * its values into NewFileNotifyManager. parseConfig first writes a failed-fetch flag and writes
 * success only once a settings block is found, so empty, unparsable or settings-less responses
 * leave the flag at false. In restricted mode without the user's allowance, the float and the
 * notification bar are both turned off and the config values are not applied. The parsed config is
 * kept in a field that getConfig returns and clearConfig drops.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;

public class NewFileNotifyControl extends ConfigSwitch {

    private NewFileGuideConfig config;
    private static volatile NewFileNotifyControl instance;

    private NewFileNotifyControl() {
        super(ConfigKeys.NEW_FILE_NOTIFY, true);
    }

    public static NewFileNotifyControl getInstance() {
        // Double-checked locking; the volatile field ensures that other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (NewFileNotifyControl.class) {
                if (instance == null) {
                    instance = new NewFileNotifyControl();
                }
            }
        }
        return instance;
    }

    @Override
    protected synchronized ConfigItem parseConfig(String response, int configType, boolean setConfigFlag) {
        // The false flag is written first; the true write happens only after a settings block is
        // found.
        notifyCmsResult(false);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ConfigParser parser = new ConfigParser<>(new NewFileGuideConfig());
        try {
            parser.parse(response);
        } catch (Exception e) {
            onParseError(e);
            // After a parse failure the parser is reset and its data is still read; if that data
            // is null, the method returns null.
            parser.reset();
        }
        config = (NewFileGuideConfig) parser.data;
        if (config == null) {
            return null;
        }
        Logger.e("NewFileNotify", parser.toString());
        if (FileExplorerApplication.getInstance().restrictedMode
                && !UserSettings.getInstance().isNewFileNotifyAllowed()) {
            NewFileNotifyManager.getInstance().setFloatingEnabledAndNotify(false, false);
            NewFileNotifyManager.getInstance().setNotificationBarEnabled(false);
        } else {
            NewFileNotifyManager.getInstance().setEnabled(parser.enabled);
            FileGuideSettings setting = config.settings;
            if (setting != null) {
                notifyCmsResult(true);
                NewFileNotifyManager.getInstance().setPathEnabled(setting.modifyGroupEnable);
                NewFileNotifyManager.getInstance().setEmptyPathEnabled(setting.modifyUngroupEnable);
                NewFileNotifyManager.getInstance().addFileType(setting.spacePercentFirst);
                NewFileNotifyManager.getInstance().removeFileType(setting.spacePercentSecond);
                NewFileNotifyManager.getInstance().addFileRule(setting.style);
                // A stored user choice sets the delay to 0 hours. Otherwise userGuardTime from the
                // config sets it, and showFloatWindow uses that value as the wait after the last
                // open.
                if (AdUnlockStore.getInstance().isSetByUser()) {
                    NewFileNotifyManager.getInstance().setDelayHours(0);
                } else {
                    NewFileNotifyManager.getInstance().setDelayHours(setting.userGuardTime);
                }
            }
        }
        return config;
    }

    @Override
    public ConfigItem getConfig() {
        return config;
    }

    @Override
    public void clearConfig() {
        super.clearConfig();
        config = null;
    }

    @Override
    protected String getConfigUrl() {
        // Returns no URL and records a failed fetch.
        notifyCmsResult(false);
        return null;
    }

    private void notifyCmsResult(final boolean success) {
        // The store write runs off the calling thread through AsyncUtils.
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                AdUnlockStore.getInstance().putBoolean("key_new_file_notify_cms_get_success", success);
            }
        });
    }
}
