/*
 * Opens the debug screen directly and presses its buttons one by one, checking what each produces.
 * These are a payment notice with a set title, a resident-tool notice, a started message-box
 * activity, and a language button that shows the current language.
 */
package com.jalnolin.clean.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.messagebox.MessageBoxActivity;
import com.jalnolin.clean.pop.esclasses.LocaleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The debug screen, opened by name as the start command does: its buttons reach the other parts. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void buttonsPostNoticesAndOpenPages() {
        Application app = RuntimeEnvironment.getApplication();
        TestScreens.grantStorage();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();

        screen.findViewById(R.id.test_pay).performClick();
        // The payment button posts its notice synchronously; the id here is the one the test
        // expects it under.
        Notification pay = shadowOf(nm).getNotification(0x1a9);
        assertEquals(app.getString(R.string.iap_notification_title),
                pay.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        screen.findViewById(R.id.test_resident_tool_notify).performClick();
        // The resident-tool notice is posted through the main looper, so the looper must run
        // before the lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(nm).getNotification(1989));

        screen.findViewById(R.id.test_msg_box).performClick();
        // The message-box button starts an activity; Robolectric only records the intent, which is
        // checked by class name.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageBoxActivity.class.getName(), next.getComponent().getClassName());

        Button language = screen.findViewById(R.id.test_remainder_bt);
        language.performClick();
        // After the click the button's label must equal the current language.
        assertEquals(LocaleUtil.getCurrentLanguage(), language.getText().toString());
    }
}
