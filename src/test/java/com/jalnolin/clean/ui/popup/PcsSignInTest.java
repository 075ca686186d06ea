package com.jalnolin.clean.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The net-disk (PCS) sign-in family: temporary sign-in, the "leave sign-in?" dialog, the sign-in dialog. */
@RunWith(RobolectricTestRunner.class)
public class PcsSignInTest {

    private Activity activity;
    private final List<Object[]> results = new ArrayList<>();
    private final WebLoginDialog.LoginCallback callback = new WebLoginDialog.LoginCallback() {
        @Override
        public void onResult(boolean success, String token, String name) {
            results.add(new Object[]{success, token, name});
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The temporary sign-in gets no token: the progress closes, a toast says so, nobody is signed in. */
    @Test
    public void temporarySignInFailsAndFallsBackToWebSignIn() throws Exception {
        PcsLoginFlow flow = new PcsLoginFlow(activity, false, true);
        flow.setCallback(callback);
        flow.show();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        String failed = activity.getString(R.string.pcs_directly_failed);
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(CloudSessionManager.getInstance().isLoggedIn());
        assertNull(UserSettings.getInstance().getPcsAccount());
        // The callback went on to the web sign-in dialog, so the flow itself reports nothing.
        assertTrue(results.isEmpty());
    }

    /** Register mode: with no account saved, leaving cancels the sign-in and reports failure; retry stays offered. */
    @Test
    public void leavingRegistrationReportsFailure() {
        AuthLoginDialog parent = new AuthLoginDialog(activity);
        PcsExitDialog exit = new PcsExitDialog(activity, parent);
        exit.showRegisterMode();
        exit.setCallback(callback);
        exit.show();
        View content = exit.getContentView();
        assertEquals(activity.getString(R.string.exist_pcs_register_info),
                ((TextView) content.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.button_try).getVisibility());
        content.findViewById(R.id.button_exit).performClick();
        assertFalse(exit.isShowing());
        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[0]);
    }

    /** Upgrade mode offers no retry and leaving it reports nothing. */
    @Test
    public void leavingUpgradeReportsNothing() {
        PcsExitDialog exit = new PcsExitDialog(activity, new AuthLoginDialog(activity));
        exit.showUpgradeMode();
        exit.setCallback(callback);
        exit.show();
        View content = exit.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.button_try).getVisibility());
        content.findViewById(R.id.button_exit).performClick();
        assertTrue(results.isEmpty());
    }

    /** Closing the sign-in dialog without signing in reports failure and saves no account. */
    @Test
    public void signInDialogClosedWithoutSignInReportsFailure() {
        AuthLoginDialog login = new AuthLoginDialog(activity);
        login.setCallback(callback);
        login.showLogin(true);
        login.dismiss();
        assertEquals(1, results.size());
        assertEquals(false, results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertNull(UserSettings.getInstance().getPcsAccount());
    }
}
