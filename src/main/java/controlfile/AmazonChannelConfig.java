/*
 * Singleton config control for one distribution channel. parseConfig fills a fresh
 * AmazonChannelSettings through a ConfigParser, and applyConfig keeps the parsed object in
 * settings before handing it to the base class. getDefaultConfig supplies the built-in JSON.
 * isAmazon is independent of the parsed data: it only compares the app's channel name with a fixed
 * name.
 */
package controlfile;

import com.jalnolin.clean.pop.view.AppInfo;

public class AmazonChannelConfig extends BaseConfigControl {

    private static volatile AmazonChannelConfig instance;
    private AmazonChannelSettings settings;
    private static boolean isAmazonChannel;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * volatile field makes a second thread see a fully built object.
     */
    public static AmazonChannelConfig getInstance() {
        if (instance == null) {
            synchronized (AmazonChannelConfig.class) {
                if (instance == null) {
                    instance = new AmazonChannelConfig();
                }
            }
        }
        return instance;
    }

    private AmazonChannelConfig() {
        super(ConfigConstants.AMAZON_CHANNEL, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected JsonConfig parseConfig(String input, int source, boolean cache) {
        AmazonChannelSettings settings = new AmazonChannelSettings();
        ConfigParser cp = new ConfigParser<AmazonChannelSettings>(settings);

        // A parse failure is only printed; whatever result the parser holds at that point is still
        // returned.
        try {
            cp.parse(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cp.result;
    }

    public static boolean isAmazon() {
        // Recomputed on every call, so the static flag always reflects the last call.
        isAmazonChannel = AppInfo.channel.equalsIgnoreCase("Amazon");
        return isAmazonChannel;
    }

    @Override
    protected JsonConfig applyConfig(JsonConfig json) {
        settings = (AmazonChannelSettings) json;

        return super.applyConfig(json);
    }

    @Override
    protected String getDefaultConfig() {
        // The default embeds the running build's version code, so version_code matches the
        // installed build. The flags are JSON strings, which org.json's optBoolean still reads as
        // booleans.
        return "{" +
                "    \"enable\": \"true\"," +
                "    \"name\": \"amazon_channel_config\"," +
                "    \"datas\": {" +
                "        \"version_code\": " + AppInfo.getVersionCode() + "," +
                "        \"control_range\": \"all\"," +
                "        \"swipe_enable\": \"false\"," +
                "        \"charge_saver_enable\": \"false\"" +
                "    }" +
                "}";
    }
}
