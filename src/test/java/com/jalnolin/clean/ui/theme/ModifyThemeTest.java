package com.jalnolin.clean.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.imageviewer.CropImage;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edit a custom theme: theme list (long press) -> ModifyThemeActivity -> colour / crop screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyThemeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestScreens.grantStorage();
    }

    @Test
    public void longPressThemeThenPickBackgroundColour() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.theme_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent modify = shadowOf(themes).getNextStartedActivity();
        assertEquals(ModifyThemeActivity.class.getName(), modify.getComponent().getClassName());

        ModifyThemeActivity screen = Robolectric.buildActivity(ModifyThemeActivity.class, modify).setup().get();
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.theme_modify_navi_tab).getParent()).getVisibility());
        screen.findViewById(R.id.theme_modify_bg_color).performClick();
        Intent colour = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(1, colour.getIntExtra("set_what_color", 0));

        ThemeColorActivity picker = Robolectric.buildActivity(ThemeColorActivity.class, colour).setup().get();
        GridView grid = picker.findViewById(R.id.theme_color_grid);
        grid.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        screen.findViewById(R.id.theme_modify_text_color).performClick();
        picker = Robolectric.buildActivity(ThemeColorActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(R.id.theme_color_grid)).performItemClick(null, 4, 4);

        // The edits show: screens take the chosen background, the home page the text colour, and
        // the edited theme offers its navigation colours.
        ModifyThemeActivity again = Robolectric.buildActivity(ModifyThemeActivity.class, modify).setup().get();
        assertEquals(ThemeColorActivity.COLORS[3], ((ColorDrawable) again.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.VISIBLE, ((View) again.findViewById(R.id.theme_modify_navi_tab).getParent()).getVisibility());
        FileExplorerActivity home = TestScreens.openMainScreen();
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeColorActivity.COLORS[4],
                TestScreens.findText(home.getWindow().getDecorView(), home.getString(R.string.category_app)).getCurrentTextColor());

        // "Restore" on the bottom toolbar, confirmed, clears what was customised.
        ShadowLooper.idleMainLooper();
        View recover = findText(screen.getWindow().getDecorView(), screen.getString(R.string.theme_recover));
        ((View) recover.getParent()).performClick();
        ((com.jalnolin.clean.ui.dialog.BaseDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        again = Robolectric.buildActivity(ModifyThemeActivity.class, modify).setup().get();
        assertTrue(!(again.getWindow().getDecorView().getBackground() instanceof ColorDrawable));
        assertEquals(View.GONE, ((View) again.findViewById(R.id.theme_modify_navi_tab).getParent()).getVisibility());
    }

    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void cropSavesBothOrientations() throws Exception {
        File src = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File v = new File(app.getFilesDir(), "t/background_v.dat");
        File h = new File(app.getFilesDir(), "t/background_h.dat");
        Intent intent = new Intent(app, CropImage.class).setData(Uri.fromFile(src))
                .putExtra("outputX", 90).putExtra("outputY", 160)
                .putExtra("aspectX", 90).putExtra("aspectY", 160)
                .putExtra("scale", true).putExtra("scaleUpIfNeeded", true)
                .putExtra("customSave1", v.getPath()).putExtra("customSave2", h.getPath())
                .putExtra("crop2Direction", true);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(v.getPath(), o);
        assertEquals(90, o.outWidth);
        assertEquals(160, o.outHeight);
        BitmapFactory.decodeFile(h.getPath(), o);
        assertEquals(160, o.outWidth);
        assertEquals(90, o.outHeight);

        // A missing image closes the screen without a result.
        CropImage missing = Robolectric.buildActivity(CropImage.class,
                new Intent(app, CropImage.class).setData(Uri.fromFile(new File(app.getCacheDir(), "none.png")))).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }
}
