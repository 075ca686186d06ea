package com.jalnolin.clean.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.DefaultWindowSetting;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.WindowAddDialog;
import com.jalnolin.clean.ui.view.PopMultiWindowGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The window manager, reached from the main screen's "Windows" entry, and the default windows. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    private FileExplorerActivity fea;

    @Before
    public void setUp() {
        fea = TestScreens.openMainScreen();
    }

    private static View entry(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                return (View) child.getParent();
            }
            if (child instanceof ViewGroup) {
                View found = entry((ViewGroup) child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void visibleGrids(View v, List<PopMultiWindowGrid> out) {
        if (v instanceof PopMultiWindowGrid && v.getVisibility() == View.VISIBLE) {
            out.add((PopMultiWindowGrid) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleGrids(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Windows opens the manager; it shows one cell per window; a tap switches, the close button closes one. */
    @Test
    public void managerSwitchesAndClosesWindows() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        fea.openNewWindow(dir.getPath());
        fea.openNewWindow(new File(dir, "x").getPath());
        fea.switchToWindow(0);
        entry((ViewGroup) fea.findViewById(R.id.main_bottom_bar), fea.getString(R.string.action_windows)).performClick();
        Intent started = shadowOf(fea).getNextStartedActivity();
        assertEquals(MultiWindowActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MultiWindowActivity> c = Robolectric.buildActivity(MultiWindowActivity.class, started).setup();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<PopMultiWindowGrid> grids = new ArrayList<>();
        visibleGrids(c.get().getWindow().getDecorView(), grids);
        assertEquals(3, grids.size());

        ((ViewGroup) grids.get(1).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fea.getTabList().getCount());
        grids.clear();
        visibleGrids(c.get().getWindow().getDecorView(), grids);
        assertEquals(2, grids.size());

        grids.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fea.getTabList().getCurrentIndex());
        assertTrue(c.get().isFinishing());
    }

    /** The main screen's window controller shows one grid per open window, each for its own window. */
    @Test
    public void controllerShowsOneGridPerWindow() {
        fea.openNewWindow(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        // The controller's root: a switcher frame and the clipboard buttons.
        LinearLayout root = new LinearLayout(fea);
        FrameLayout switcher = new FrameLayout(fea);
        switcher.setId(R.id.switcher);
        root.addView(switcher);
        root.addView(LayoutInflater.from(fea).inflate(R.layout.content_clipboard, null));
        ReflectionHelpers.setField(fea, "contentView", root);
        MultiWindowController controller = new MultiWindowController(fea, new Handler(Looper.getMainLooper()));
        controller.refreshWindowGrids();
        List<PopMultiWindowGrid> grids = new ArrayList<>();
        visibleGrids((View) ReflectionHelpers.getField(controller, "portView"), grids);
        assertEquals(2, grids.size());
        assertEquals(1, grids.get(1).getPosition());
    }

    /** A default window is kept once with a trailing slash, at most 12, and opens when the main screen starts. */
    @Test
    public void defaultWindowsRulesAndStart() {
        DefaultWindowSetting setting = Robolectric.buildActivity(DefaultWindowSetting.class).setup().get();
        WindowAddDialog dialog = new WindowAddDialog(setting, null, null);
        String path = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        assertTrue(dialog.addWindow(path));
        assertEquals(false, dialog.addWindow(path + "/"));
        assertEquals(path + "/", UserSettings.getInstance().getWindowList().get(0));

        FileExplorerActivity again = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertEquals(2, again.getTabList().getCount());
        assertEquals(0, again.getTabList().getCurrentIndex());

        for (int i = 1; i < 12; i++) {
            assertTrue(dialog.addWindow(path + "/d" + i));
        }
        assertEquals(false, dialog.addWindow(path + "/d12"));
        assertEquals(12, UserSettings.getInstance().getWindowList().size());
    }
}
