/*
 * Keeps a name-to-ConfigSwitch registry of config modules. registerAll clears the map, registers
 * each module under its ConfigKeys name, then walks every entry: modules whose shouldPreload() is
 * true load their config, and every module gets init(). getModule looks a module up by that name
 * and casts it to the type the caller expects. Until registerAll has run, getModule finds nothing.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.text.TextUtils;

import com.jalnolin.clean.biz.cards.cardfactory.CardConfig;
import com.jalnolin.clean.pop.app.analysis.AnalysisConfig;
import com.jalnolin.clean.pop.app.openscreenad.AdConfigManager;
import com.jalnolin.clean.pop.app.premium.PremiumConfigManager;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSplashCampaignConfig;
import com.jalnolin.clean.pop.app.premium.RecallConfig;
import com.jalnolin.clean.pop.app.shortcut.ShortcutManager;

import controlfile.AmazonChannelConfig;
import controlfile.AppControlConfig;
import controlfile.CommonConfig;
import controlfile.ConfigKeys;
import controlfile.ConfigSwitch;
import controlfile.DialogGuideProvider;
import controlfile.FullScreenGuideProvider;
import controlfile.GuideOpenDialogProvider;
import controlfile.NewFileNotifyControl;
import controlfile.NotificationGuideConfigProvider;
import controlfile.NotificationGuideProvider;
import controlfile.RecommendConfigLoader;
import controlfile.SamplingDataSwitch;
import controlfile.SceneManager;
import controlfile.ThirdAppLauncher;

import java.util.HashMap;
import java.util.Map;

public final class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    /**
     * Keyed by the ConfigKeys string; a second put under the same key replaces the earlier module.
     */
    private Map<String, ConfigSwitch> modules;

    private ModuleManager() {
        this.modules = new HashMap<>();
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    public void registerAll() {
        // Clearing first means a repeated registerAll starts from an empty map; modules built with
        // new are recreated each time, while getInstance() ones are reused.
        modules.clear();

        // 新模块需要public String方式全局唯一标识名，在外调时供取调
        registerModule(ConfigKeys.MESSAGE_BOX, new MessageBoxLoader());
        registerModule(ConfigKeys.NEW_FILE_NOTIFY, NewFileNotifyControl.getInstance());
        registerModule(ConfigKeys.CARDS, CardConfig.getInstance());
        registerModule(ConfigKeys.APP_CONTROL, AppControlConfig.getInstance());
        registerModule(ConfigKeys.COMMON, CommonConfig.getInstance());
        registerModule(ConfigKeys.SHORTCUT, ShortcutManager.getInstance());
        registerModule(ConfigKeys.OPEN_SCREEN_AD, new AdConfigManager());
        registerModule(ConfigKeys.NOTIFICATION_GUIDE, new NotificationGuideProvider());
        registerModule(ConfigKeys.GUIDE_OPEN_DIALOG, new GuideOpenDialogProvider());
        registerModule(ConfigKeys.FULL_SCREEN_GUIDE, new FullScreenGuideProvider());
        registerModule(ConfigKeys.NOTIFICATION_GUIDE_CONFIG, new NotificationGuideConfigProvider());
        registerModule(ConfigKeys.DIALOG_GUIDE, new DialogGuideProvider());
        registerModule(ConfigKeys.THIRD_APP, new ThirdAppLauncher.ThirdAppLoader());
        registerModule(ConfigKeys.ANALYSIS, new AnalysisConfig());
        registerModule(ConfigKeys.SCENE, new SceneManager());
        registerModule(ConfigKeys.FLOATING_WINDOW, com.jalnolin.clean.ui.floatingwindows.FloatingWindowManager.getInstance());

        registerModule(ConfigKeys.RECALL, new RecallConfig());
        registerModule(ConfigKeys.RECOMMEND, new RecommendConfigLoader());

        // This channel module is registered only when the channel check passes, so getModule
        // returns null for its key otherwise.
        if (AmazonChannelConfig.isAmazon()) {
            registerModule(ConfigKeys.AMAZON_CHANNEL, AmazonChannelConfig.getInstance());
        }
        registerModule(ConfigKeys.TOP_CLASSIFY, new com.jalnolin.clean.ui.topclassify.TopClassifyConfig());
        registerModule(ConfigKeys.DISPLAY, new com.jalnolin.clean.pop.view.utils.DisplayConfig());
        registerModule(ConfigKeys.SAMPLING_DATA, new SamplingDataSwitch());
        registerModule(ConfigKeys.PREMIUM_SKU, PremiumSkuCms.getInstance());
        registerModule(ConfigKeys.PREMIUM_CONFIG, PremiumConfigManager.getInstance());
        registerModule(ConfigKeys.PREMIUM_SPLASH_CAMPAIGN, PremiumSplashCampaignConfig.getInstance());
        registerModule(ConfigKeys.FORCE_UPDATE, ForceUpdateModule.getInstance());

        // 收集配置启动模块
        for (ConfigSwitch module : modules.values()) {
            // HashMap iteration order is unspecified, so modules must not depend on being
            // preloaded or initialized in registration order.
            if (module.shouldPreload()) {
                // Called only to load the config before init(); the result is discarded.
                module.getConfig();
            }
            module.init();
        }
    }

    /**
     * Returns null for an empty or unregistered name; because the cast is unchecked, a wrong T
     * fails with ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigSwitch> T getModule(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return (T) this.modules.get(name);
    }

    private void registerModule(String name, ConfigSwitch module) {
        // A module with an empty name is dropped silently and can never be looked up.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.modules.put(name, module);
    }
}
