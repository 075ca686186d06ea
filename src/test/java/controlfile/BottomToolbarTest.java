/*
 * Opens HideListActivity with storage granted and checks its bottom toolbar. A label is visible at
 * first. After the toolbar_setting_show_name preference is written as false and the main looper
 * idles, that label is gone and the menu button's text is empty. The change has to reach the
 * screen while the activity stays open.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.HideListActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bottom toolbar of a screen shows its labels as the "toolbar_setting_show_name" setting says. */
@RunWith(RobolectricTestRunner.class)
public class BottomToolbarTest {

    @Test
    public void turningOffTheShowNameSettingHidesTheLabels() throws Exception {
        // the notifier listens to the preferences of the application it was made for: a new one for this test's
        Field notifier = FileExplorerApplication.class.getDeclaredField("preferenceNotifier");
        notifier.setAccessible(true);
        // The field is static, so set() is given a null target.
        notifier.set(null, null);
        TestScreens.grantStorage();
        HideListActivity activity = Robolectric.buildActivity(HideListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        String label = activity.getString(R.string.hide_list_restore_all);
        assertNotNull(TestScreens.findText(decor, label));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("toolbar_setting_show_name", false).commit();
        // Idling lets the preference change reach the toolbar before the views are checked.
        ShadowLooper.idleMainLooper();
        assertNull(TestScreens.findText(decor, label));
        // The menu button remains in the layout but shows an empty text.
        assertEquals("", ((TextView) decor.findViewById(R.id.button_menu_bottom)).getText().toString());
    }
}
