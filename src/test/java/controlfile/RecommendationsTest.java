package controlfile;

import android.content.pm.PackageInfo;

import com.jalnolin.clean.pop.AdUnlockStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import configserver.ConfigServer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App recommendations for the APK dialog, read from a loopback config server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    private static String item(int id, String type, String pkg) {
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"case_type\":\"c\",\"packageName\":\"" + pkg
                + "\",\"icon\":\"\",\"url\":\"http://127.0.0.1/\",\"title\":{\"en\":\"T\"},\"summary\":{\"en\":\"S\"},"
                + "\"button\":{\"en\":\"B\"}}";
    }

    @Test
    public void recommendations_skipInstalledAppsAndOftenShownOnes() throws Exception {
        String json = "{\"name\":\"recommend\",\"enable\":true,\"datas\":{\"list\":[{\"id\":7,"
                + "\"packageName\":[\"com.example.apk\"],\"recommends\":[" + item(3, "page", "com.example.page") + ","
                + item(4, "app", "com.example.installed") + "," + item(5, "app", "com.example.missing") + ","
                + item(6, "video", "com.example.other") + "]}]}}";
        ConfigServer server = ConfigServer.serving(ConfigKeys.RECOMMEND, json)
                .useFor(RuntimeEnvironment.getApplication());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        RecommendConfigLoader loader = new RecommendConfigLoader();
        try {
            loader.init();
            for (int i = 0; i < 100 && loader.getConfig() == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }

        List<RecommendItem> items = loader.getRecommends("com.example.apk");
        assertEquals(2, items.size());
        assertEquals("7_3", items.get(0).statisticsKey);
        assertEquals("com.example.missing", items.get(1).packageName);
        assertNull(loader.getRecommends("com.example.none"));

        // Shown four times: no longer offered.
        AdUnlockStore.getInstance().putInt("apk_property_recommend_7_5", 4);
        items = loader.getRecommends("com.example.apk");
        assertEquals(1, items.size());
        assertFalse(items.get(0).packageName.equals("com.example.missing"));
    }
}
