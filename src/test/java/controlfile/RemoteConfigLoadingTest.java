package controlfile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoadingTest {

    private ConfigServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static JsonConfig waitForConfig(ConfigSwitch module) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ConfigItem c = module.getConfig();
            if (c instanceof JsonConfig) return (JsonConfig) c;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Without a server address the module has no config (it has no built-in one); with the
     * address set it fetches its JSON from "<server>/<name>", parses it, and a later module reads
     * the saved copy without the server.
     */
    @Test
    public void moduleLoadsFromConfiguredServerAndKeepsCopy() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        SamplingDataSwitch offline = new SamplingDataSwitch();
        offline.init();
        assertNull(offline.getConfig());

        server = ConfigServer.serving(ConfigKeys.SAMPLING_DATA_SWITCH,
                "{\"name\":\"sampling\",\"enable\":true,\"datas\":{\"search_keyword\":true}}").useFor(c);

        SamplingDataSwitch online = new SamplingDataSwitch();
        online.init();
        JsonConfig cfg = waitForConfig(online);
        assertNotNull(cfg);
        assertTrue(((SearchKeywordConfig) cfg).searchKeyword);

        server.stop();
        server = null;
        PreferenceManager.getDefaultSharedPreferences(c).edit().remove(ConfigSwitch.SERVER_URL_KEY).commit();
        SamplingDataSwitch later = new SamplingDataSwitch();
        assertTrue(((SearchKeywordConfig) later.getConfig()).searchKeyword);
    }

    /** A download that does not parse leaves the copy saved before, so a later module still has its config. */
    @Test
    public void brokenDownloadKeepsTheSavedCopy() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        server = ConfigServer.serving(ConfigKeys.SAMPLING_DATA_SWITCH,
                "{\"name\":\"sampling\",\"enable\":true,\"datas\":{\"search_keyword\":true}}").useFor(c);
        SamplingDataSwitch first = new SamplingDataSwitch();
        first.fetch(first.getConfigUrl());
        server.stop();
        server = ConfigServer.serving(ConfigKeys.SAMPLING_DATA_SWITCH, "{\"name\":\"sampling\",\"ena").useFor(c);
        SamplingDataSwitch second = new SamplingDataSwitch();
        second.fetch(second.getConfigUrl());

        ConfigItem later = new SamplingDataSwitch().getConfig();
        assertNotNull(later);
        assertTrue(((SearchKeywordConfig) later).searchKeyword);
    }

    /** A module JSON that is not JSON leaves the parser invalid and its config empty. */
    @Test
    public void parserRejectsBrokenJson() {
        ConfigParser<SearchKeywordConfig> p = new ConfigParser<>(new SearchKeywordConfig());
        try {
            p.parse("{broken");
        } catch (Exception expected) {
        }
        assertTrue(!p.valid && p.data == null && p.result == null);
    }
}
