package controlfile;

/** The same module names as ConfigKeys, under the names the modules look themselves up by. */
public class ConfigConstants {
    public static final String MESSAGE_BOX = ConfigKeys.MESSAGE_BOX;
    public static final String AD_CONFIG = ConfigKeys.OPEN_SCREEN_AD;
    public static final String PREMIUM_CONFIG = ConfigKeys.PREMIUM_CONFIG;
    public static final String RECOMMEND_MODULE = ConfigKeys.RECOMMEND;
    public static final String recommendKey = ConfigKeys.RECOMMEND;
    public static final String APP_CONTROL = ConfigKeys.APP_CONTROL;
    public static final String AMAZON_CHANNEL = ConfigKeys.AMAZON_CHANNEL;
    public static final String THIRD_APP_ICON = ConfigKeys.THIRD_APP;
}
