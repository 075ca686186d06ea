/*
 * Registers the config control for the sampling-data key with true passed to the base class, and
 * parses each received value into a SearchKeywordConfig. Unparseable content falls back to
 * defaults; an exception returns null.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;

public class SamplingDataSwitch extends BaseConfigControl {
    public SamplingDataSwitch() {
        super(ConfigKeys.SAMPLING_DATA_SWITCH, true);
    }

    @Override
    protected JsonConfig parseConfig(String value, int rate, boolean cms) {
        Logger.debug("SamplingDataSwitchCMS", "data received:" + value);
        ConfigParser<SearchKeywordConfig> parser = new ConfigParser<>(new SearchKeywordConfig());
        try {
            parser.parse(value);
            if (!parser.parsed) {
                // useDefault is called when parse finishes without marking the result parsed, so a
                // config object is still returned.
                parser.useDefault();
            }
            return parser.config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
