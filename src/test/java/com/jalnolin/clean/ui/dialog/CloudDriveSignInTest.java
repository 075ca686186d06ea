/*
 * Tests adding a cloud drive from the main screen and sharing to a net disk. tap opens the
 * add-drive chooser, clicks the grid cell for a net type and asserts that the chooser closed. Each
 * test then checks what follows: a started activity, the latest dialog, the login listener or
 * CloudSessionManager's state. tearDown restores the saved locale and clears the login listener,
 * session token and active dialog, so neither that state nor a changed default locale carries into
 * the next test.
 */
package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.ESFileSharingActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.adapter.NetworkTypeAdapter;
import com.jalnolin.clean.ui.popup.CloudSessionManager;
import com.jalnolin.clean.ui.view.CreateOAuthNetDisk;
import com.jalnolin.clean.ui.view.PcsThirdPartOAuth;

import controlfile.AccountLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** "Add cloud drive" from the main screen: each drive type ends at its sign-in step, not signed in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveSignInTest {

    private FileExplorerActivity fea;
    private Locale locale;

    @Before
    public void setUp() {
        // The default locale is saved before any test replaces it.
        locale = Locale.getDefault();
        fea = TestScreens.openMainScreen();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        AccountLoginManager.setListener(null);
        CloudSessionManager.getInstance().setToken(null);
        CloudSessionManager.getInstance().setActiveDialog(null);
    }

    /** Opens the chooser as the address bar's "New" on a cloud page does and taps the drive type. */
    private AddCloudDriveDialog tap(String netType) {
        AddCloudDriveDialog chooser = new AddCloudDriveDialog(fea);
        chooser.show();
        GridView grid = (GridView) chooser.dialog.findViewById(R.id.gridview_window_newnetwork_chose);
        // The adapter is cast to NetworkTypeAdapter so each cell's net type can be read by
        // position.
        NetworkTypeAdapter adapter = (NetworkTypeAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getNetType(i).equals(netType)) {
                // Clicks by position, with the position as id; idling runs the work the click
                // posted before the chooser's state is asserted.
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(chooser.isShowing());
                return chooser;
            }
        }
        // Reached only when no cell carries the type, so an absent type fails with its name.
        throw new AssertionError("no grid cell for " + netType);
    }

    /**
     * Depth-first search for a TextView whose text equals the string and that isShown, meaning it
     * and every ancestor are visible, so hidden views with the same text do not count.
     * contentEquals compares any CharSequence, styled text included.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void googleDriveSignInReportsNotSignedIn() {
        final List<Object> results = new ArrayList<>();
        // Each listener call adds a pair of entries, so exactly one call leaves two entries.
        AccountLoginManager.setListener(new AccountLoginManager.AccountLoginListener() {
            @Override
            public void onLoginResult(boolean loggedIn, String address) {
                results.add(loggedIn);
                results.add(address);
            }
        });
        tap("gdrive");
        // tap idles before it returns, so a listener call caused by the click has already arrived.
        assertEquals(2, results.size());
        assertEquals(false, results.get(0));
        assertNull(results.get(1));
    }

    /** OAuth drives open their sign-in screen, MEGA and the others their sign-in dialog; none adds an account. */
    @Test
    public void eachDriveTypeReachesItsOwnSignInStep() {
        tap("dropbox");
        Intent started = shadowOf(fea).getNextStartedActivity();
        assertEquals(CreateOAuthNetDisk.class.getName(), started.getComponent().getClassName());
        assertEquals("dropbox", started.getStringExtra("nettype"));
        CreateOAuthNetDisk signIn = Robolectric.buildActivity(CreateOAuthNetDisk.class, started).setup().get();
        // Built from the started intent, the sign-in activity finishes during setup with
        // RESULT_CANCELED, so no account is added.
        assertTrue(signIn.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());

        tap("megacloud");
        Dialog mega = ShadowDialog.getLatestDialog();
        assertTrue(mega.isShowing());
        // The expected text is the unavailable-sign-in string formatted with the drive's name.
        assertTrue(showsText(mega.getWindow().getDecorView(), fea.getString(R.string.cloud_signin_unavailable, "MEGA")));

        tap("yandex");
        Dialog yandex = ShadowDialog.getLatestDialog();
        assertTrue(showsText(yandex.getWindow().getDecorView(), fea.getString(R.string.net_type_yandex)));
        // After all three types the shared session still has no login.
        assertFalse(CloudSessionManager.getInstance().isLoggedIn());
    }

    /** Outside China the net disk first offers QQ or Baidu; QQ opens the third-party sign-in for result 0x101d. */
    @Test
    public void netDiskOutsideChinaOffersQqSignIn() {
        // A US locale takes the path that offers the choice; tearDown restores the default.
        Locale.setDefault(Locale.US);
        tap("pcs");
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView list = (ListView) choice.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The first entry is clicked, which the assertions below expect to lead to the "qq"
        // ostype.
        list.performItemClick(null, 0, 0);
        assertFalse(choice.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(fea).getNextStartedActivityForResult();
        assertEquals(0x101d, started.requestCode);
        assertEquals(PcsThirdPartOAuth.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("qq", started.intent.getStringExtra("ostype"));
    }

    /** In China the net disk goes straight to the web sign-in: no choice is offered and nobody is signed in. */
    @Test
    public void netDiskInChinaGoesStraightToWebSignIn() {
        Locale.setDefault(Locale.CHINA);
        AddCloudDriveDialog chooser = tap("pcs");
        // The chooser is still the latest dialog, so the click showed no new one, and the next
        // check shows no activity started either.
        assertSame(chooser.dialog, ShadowDialog.getLatestDialog());
        assertFalse(CloudSessionManager.getInstance().isLoggedIn());
        assertNull(shadowOf(fea).getNextStartedActivity());
    }

    /** Sharing a net-disk file: no link can be made, so the dialog and a toast tell of the error. */
    @Test
    public void netDiskShareLinkFailsWithMessage() throws Exception {
        ShareDialog share = new ShareDialog(fea, "pcs://user@host/files/a.txt", null);
        share.start();
        String error = fea.getString(R.string.path_create_error);
        // The dialog shown by start is kept so the error text can be looked for in it once the
        // toast appears.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The error arrives asynchronously, so this polls up to 200 × 10 ms, about 2 seconds,
        // idling the main looper each round.
        for (int i = 0; i < 200 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNotNull(shown);
        assertTrue(showsText(shown.getWindow().getDecorView(), error));
    }

    /** A share app whose label is styled text is listed by that text. */
    @Test
    public void shareDialogListsAppWithStyledLabel() {
        // A hand-built ResolveInfo with a SpannableString label is registered for ACTION_SEND
        // text/plain, so the share list gets a label that is not a String.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.notes";
        app.activityInfo.name = "com.example.notes.Share";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.notes";
        app.nonLocalizedLabel = new SpannableString("Notes");
        shadowOf(fea.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        new ShareDialog(fea, "/sdcard/a.txt", null).start();
        ListView items = TestScreens.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // assertEquals calls "Notes".equals(item), which holds only if the adapter item is a
        // String with that text, not the spannable label.
        assertEquals("Notes", items.getAdapter().getItem(0));
    }

    /** A file sent to "share through cloud": signed out it stops at the net-disk sign-in; signed in the share dialog opens. */
    @Test
    public void sentFileToNetDiskStopsAtSignIn() throws Exception {
        // The China locale makes the net-disk step skip the choice, as shown in the test above.
        Locale.setDefault(Locale.CHINA);
        File file = File.createTempFile("shared", ".txt");
        file.deleteOnExit();
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        ESFileSharingActivity sharing = Robolectric.buildActivity(ESFileSharingActivity.class, send).setup().get();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = TestScreens.findList(choice.getWindow().getDecorView());
        // Row 1 of the sharing choice list is the entry this test treats as sharing through the
        // cloud.
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the session holds an active sign-in dialog while the choice list is still
        // the latest dialog.
        assertNotNull(CloudSessionManager.getInstance().getActiveDialog());
        assertFalse(CloudSessionManager.getInstance().isLoggedIn());
        assertSame(choice, ShadowDialog.getLatestDialog());

        // Setting a token signs the session in; the same list row is clicked again without
        // reopening the activity.
        CloudSessionManager.getInstance().setToken("session");
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(showsText(share.getWindow().getDecorView(), sharing.getString(R.string.cloud_share_title)));
    }
}
