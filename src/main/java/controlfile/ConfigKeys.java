/*
 * Holds each module's name as a string constant. SAMPLING_DATA_SWITCH and the camel-case names at
 * the end are aliases of other constants, so both forms are the same string and name the same
 * module.
 */
package controlfile;

/** Names of the remotely configured modules (ModuleManager registers them under these). */
public class ConfigKeys {
    /**
     * Each value is also the key ConfigSwitch uses for its saved copy and for the URL. A module
     * built with COMMON fetches "<server>/common", so renaming a value loses that module's saved
     * JSON.
     */
    public static final String MESSAGE_BOX = "message_box";
    public static final String NEW_FILE_NOTIFY = "new_file_notify";
    public static final String CARDS = "cards";
    public static final String APP_CONTROL = "app_control";
    public static final String COMMON = "common";
    public static final String SHORTCUT = "shortcut";
    public static final String OPEN_SCREEN_AD = "open_screen_ad";
    public static final String NOTIFICATION_GUIDE = "notification_guide";
    public static final String GUIDE_OPEN_DIALOG = "guide_open_dialog";
    public static final String FULL_SCREEN_GUIDE = "full_screen_guide";
    public static final String NOTIFICATION_GUIDE_CONFIG = "notification_guide_config";
    public static final String DIALOG_GUIDE = "dialog_guide";
    public static final String THIRD_APP = "third_app";
    public static final String ANALYSIS = "analysis";
    public static final String SCENE = "scene";
    public static final String FLOATING_WINDOW = "floating_window";
    public static final String RECALL = "recall";
    public static final String RECOMMEND = "recommend";
    public static final String AMAZON_CHANNEL = "amazon_channel";
    public static final String TOP_CLASSIFY = "top_classify";
    public static final String DISPLAY = "display";
    public static final String SAMPLING_DATA = "sampling_data";
    /**
     * Equals SAMPLING_DATA, so the switch and the data share one module name.
     */
    public static final String SAMPLING_DATA_SWITCH = SAMPLING_DATA;
    public static final String PREMIUM_SKU = "premium_sku";
    public static final String PREMIUM_CONFIG = "premium_config";
    public static final String PREMIUM_SPLASH_CAMPAIGN = "premium_splash_campaign";
    public static final String FORCE_UPDATE = "force_update";

    /**
     * These camel-case names alias the guide names above, so changing a value above changes them
     * too.
     */
    public static final String guideOpenDialog = GUIDE_OPEN_DIALOG;
    public static final String notificationGuide = NOTIFICATION_GUIDE;
    public static final String notificationGuideConfig = NOTIFICATION_GUIDE_CONFIG;
    public static final String dialogGuide = DIALOG_GUIDE;
    public static final String fullScreenGuide = FULL_SCREEN_GUIDE;
}
