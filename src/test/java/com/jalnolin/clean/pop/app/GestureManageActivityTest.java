/*
 * Walks the gesture manager screen through one full add-and-delete round. The test switches
 * gestures on through the checkbox and opens the record dialog from the add button. It sets a
 * drawn gesture on the dialog's overlay, then names a folder in the edit dialog that follows,
 * while GestureStore's static members hold the result. Finally it lays out the list to reach the
 * row for the stored gesture, deletes it there and switches gestures off.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.GestureEditDialog;
import com.jalnolin.clean.ui.dialog.GestureRecordDialog;
import com.jalnolin.clean.ui.guesture.GestureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The gesture manager: switch on, add (draw, then give a folder), list, delete. */
@RunWith(RobolectricTestRunner.class)
public class GestureManageActivityTest {

    /**
     * One stroke of three points, each GesturePoint taking x, y and a timestamp, so the overlay
     * has a non-empty gesture to save.
     */
    private static Gesture drawn() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        points.add(new GesturePoint(0, 0, 0));
        points.add(new GesturePoint(50, 80, 10));
        points.add(new GesturePoint(100, 0, 20));
        Gesture g = new Gesture();
        g.addStroke(new GestureStroke(points));
        return g;
    }

    @Test
    public void addGestureForFolderThenDelete() {
        TestScreens.grantStorage();
        GestureManageActivity activity = Robolectric.buildActivity(GestureManageActivity.class).setup().get();
        // Runs the work the screen posted during setup before the switch is touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) activity.findViewById(R.id.switchWidget)).setChecked(true);
        // Checking the box sets the static flag in GestureStore.
        assertTrue(GestureStore.enabled);

        View add = TestScreens.find(activity.getWindow().getDecorView(), TextView.class, activity.getString(R.string.gesture_button_add));
        // performClick returns false when the label has no click listener of its own, and then the
        // click goes to its parent view.
        if (!add.performClick()) {
            ((View) add.getParent()).performClick();
        }
        GestureRecordDialog record = (GestureRecordDialog) ShadowDialog.getLatestDialog();
        ((BaseDialog) record).getConfirmButton().performClick();
        // Confirming before any gesture is drawn leaves the record dialog open.
        assertTrue(record.isShowing());
        // The gesture is set on the overlay directly, in place of touch events.
        TestScreens.find(record.getWindow().getDecorView(), GestureOverlayView.class, null).setGesture(drawn());
        record.getConfirmButton().performClick();
        assertFalse(record.isShowing());
        // Idling lets the edit dialog, which opens after the record dialog closes, appear before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        GestureEditDialog edit = (GestureEditDialog) ShadowDialog.getLatestDialog();
        EditText input = TestScreens.find(edit.getWindow().getDecorView(), EditText.class, null);
        input.setText("/no/such/folder");
        edit.getConfirmButton().performClick();
        // A folder path that does not exist is refused with a toast.
        assertEquals(activity.getString(R.string.gesture_folder_invalid), ShadowToast.getTextOfLatestToast());
        // A real folder under the app's files folder; its name, music, is what the list row shows.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        folder.mkdirs();
        input.setText(folder.getPath());
        edit.getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gesture is stored under the folder's full path as its name.
        assertEquals(1, GestureStore.getGestureNames().size());
        assertNotNull(GestureStore.getGesture(folder.getPath()));

        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A ListView makes no child rows until it is measured and laid out, so the test gives it a
        // 1080 by 1920 pixel frame before reading row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals(activity.getString(R.string.gesture_open_folder, "music"),
                ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The row's delete control removes the gesture from GestureStore at once.
        row.findViewById(R.id.delete).performClick();
        assertTrue(GestureStore.getGestureNames().isEmpty());

        ((CheckBox) activity.findViewById(R.id.switchWidget)).setChecked(false);
        // With gestures switched off, the list shows no rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
