/*
 * Covers the remote-config module registry, the message box screen and the in-app web pages. The
 * message box is tested with no cards, and with three cards served by a local ConfigServer; their
 * buttons must open an unlock dialog or a page on the main screen. The web page is checked for
 * loading a bundled asset, closing when no url is given and its "messagebox" JavaScript bridge.
 * Card singletons are cleared by reflection after each test, so served cards do not reach the next
 * one.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.biz.cards.cardfactory.CardConfig;
import com.jalnolin.clean.biz.cards.cardfactory.CardFactory;
import com.jalnolin.clean.pop.app.PrivacyActivity;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.scene.show.dialog.SceneDialogActivity;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import controlfile.ConfigKeys;
import controlfile.LockInfoRegistry;
import configserver.ConfigServer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote-config modules, the message box page and the in-app web pages (local content only). */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxPagesTest {

    /**
     * Each test may start screens that need storage access, so it is granted before every test.
     */
    @Before
    public void grantStorage() {
        TestScreens.grantStorage();
    }

    @Test
    public void moduleRegistry_servesTheRegisteredModules() {
        // Modules are registered before lookup. PREMIUM_SKU must give the PremiumSkuCms singleton
        // itself, and an empty key gives null.
        ModuleManager.getInstance().registerAll();
        assertSame(PremiumSkuCms.getInstance(), ModuleManager.getInstance().getModule(ConfigKeys.PREMIUM_SKU));
        assertTrue(ModuleManager.getInstance().getModule(ConfigKeys.MESSAGE_BOX) instanceof MessageBoxLoader);
        assertNull(ModuleManager.getInstance().getModule(""));
    }

    @Test
    public void messageBox_withoutCmsCards_showsEmptyView() {
        // No config server is running here, so the list has no cards to show.
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.message_box_list))
                .getAdapter().getItemCount());
        // Once loading ends with no cards, the loading view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.message_box_loading_view).getVisibility());
    }

    @After
    public void dropCardSingletons() throws Exception {
        // Sets the private static "instance" field of each class to null, so the next test builds
        // fresh objects rather than keeping cards loaded from the server.
        for (Class<?> c : new Class<?>[]{CardConfig.class, CardFactory.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void messageBox_showsTheCardsOfItsListFromTheConfigServer_andTheirButtonsAct() throws Exception {
        // Serves three cards under "message_box_list": a function card, one of an unknown type and
        // an ad-unlock card for "lock_theme".
        ConfigServer server = ConfigServer.serving(ConfigKeys.CARDS, ("{\"name\":\"cards\",\"enable\":true,\"datas\":{\"message_box_list\":["
                + "{\"type\":\"function\",\"seq\":1,\"title\":\"Hello\",\"summary\":\"News\",\"button\":\"Open\",\"action\":\"page@music://\"},"
                + "{\"type\":\"unknown\",\"seq\":2},"
                + "{\"type\":\"adunlock\",\"seq\":3,\"lock_id\":\"lock_theme\",\"button\":\"Unlock themes\"}]}}"))
                .useFor(RuntimeEnvironment.getApplication());
        // Polls up to 100 rounds of 50 ms, about 5 s, for the card list. The server is stopped in
        // finally even if init or the wait throws.
        try {
            CardConfig.getInstance().init();
            for (int i = 0; i < 100 && CardConfig.getInstance().getCardList("message_box_list") == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }

        // The main screen is opened first, so the function card's page has a screen to open on.
        FileExplorerActivity fea = TestScreens.openMainScreen();
        MessageBoxActivity activity = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.message_box_list);
        // Two rows remain of the three served cards: "Hello" first and the unlock card second. The
        // unknown type is not shown.
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows exist only after layout, so the list gets a 1080 by 1920 frame before getChildAt is
        // used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.card_title)).getText().toString());
        // The unlock card's button opens the unlock dialog of its lock; the lock stays.
        list.getChildAt(1).findViewById(R.id.card_button).performClick();
        // The click starts a screen with an InfoUnlockDialog under "scene_dialog", and that dialog
        // names the card's lock.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("lock_theme", ((InfoUnlockDialog) dialog.getSerializableExtra("scene_dialog")).lock_Id);
        // Building SceneDialogActivity from that intent shows the pay action. The lock's card
        // stays enabled, since nothing was unlocked.
        SceneDialogActivity shown = Robolectric.buildActivity(SceneDialogActivity.class, dialog).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.action_pay).getVisibility());
        assertTrue(LockInfoRegistry.getInstance().getCard("lock_theme").isEnabled());
        // The function card's button opens its page on the main screen.
        list.getChildAt(0).findViewById(R.id.card_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("music://", fea.getCurrentPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPage_loadsTheGivenLocalUrl_andClosesWithoutOne() {
        // A bundled asset, so no network is involved.
        String url = "file:///android_asset/es_privacy_content.html";
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Only create is run; without a url the page finishes at once.
        ActivityController<WebActivity> empty = Robolectric.buildActivity(WebActivity.class, new Intent()).create();
        assertTrue(empty.get().isFinishing());
    }

    @Test
    public void webPage_bridgeShowsTheProgressDialogWhenThePageThreadAsks() throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/es_privacy_content.html")).setup().get();
        // The bridge is the object the web view registered under the name "messagebox".
        MessageBoxJavaScriptInterface bridge = (MessageBoxJavaScriptInterface)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("messagebox");
        // Page scripts call the bridge on a thread of the web view's own.
        Thread pageThread = new Thread(() -> bridge.progressDialogShow(true));
        // join makes sure the bridge call has returned before the main looper is idled. The idle
        // then runs what the call posted to the main thread, so the dialog is shown.
        pageThread.start();
        pageThread.join();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webPage_bridgeOpensOnlyThisAppsComponents() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/es_privacy_content.html")).setup().get();
        MessageBoxJavaScriptInterface bridge = (MessageBoxJavaScriptInterface)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("messagebox");
        // The other package is installed, so the refusal below cannot be because the package is
        // missing.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        bridge.goToFunction("com.example.other", "com.example.other.MainActivity");
        // No start for the other package; the same call with this app's package and
        // FileExplorerActivity does start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge.goToFunction(page.getPackageName(), FileExplorerActivity.class.getName());
        assertEquals(FileExplorerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyStatement_isTheBundledPage() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.privacy);
        // The privacy screen loads the same asset as the web page tests.
        assertEquals("file:///android_asset/es_privacy_content.html", shadowOf(webView).getLastLoadedUrl());
    }
}
