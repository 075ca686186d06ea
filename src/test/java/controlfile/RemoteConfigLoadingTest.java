package controlfile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoadingTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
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

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + ConfigKeys.SAMPLING_DATA_SWITCH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "{\"name\":\"sampling\",\"enable\":true,\"datas\":{\"search_keyword\":true}}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putString(ConfigSwitch.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();

        SamplingDataSwitch online = new SamplingDataSwitch();
        online.init();
        JsonConfig cfg = waitForConfig(online);
        assertNotNull(cfg);
        assertTrue(((SearchKeywordConfig) cfg).searchKeyword);

        server.stop(0);
        server = null;
        PreferenceManager.getDefaultSharedPreferences(c).edit().remove(ConfigSwitch.SERVER_URL_KEY).commit();
        SamplingDataSwitch later = new SamplingDataSwitch();
        assertTrue(((SearchKeywordConfig) later.getConfig()).searchKeyword);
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
