package controlfile;

/**
 * Common app switches. Remote config module (COMMON), read by nothing (UnreadConfigModule).
 */
public class CommonConfig extends UnreadConfigModule {
    private static CommonConfig instance;

    public static synchronized CommonConfig getInstance() {
        if (instance == null) {
            instance = new CommonConfig();
        }
        return instance;
    }

    private CommonConfig() {
        super(ConfigKeys.COMMON, true);
    }
}
