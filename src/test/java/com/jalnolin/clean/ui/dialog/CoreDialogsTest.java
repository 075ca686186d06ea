/*
 * Exercises three shared dialogs on a bare Activity: the builder-made BaseDialog's button
 * handling, the LoadingDialog's show and cancel, and CopyConfirmDialog's background count of the
 * chosen files. Each test builds its own Activity through setup() so the dialogs have a live
 * window to attach to.
 */
package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDialogsTest {

    /** The builder's dialog: a listener gets the click (and dismisses itself); no listener dismisses. */
    @Test
    public void builderButtonsCallListenerOrDismiss() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        BaseDialog d = new BaseDialog.AppDialogBuilder(a).setTitle("Title").setMessage("Body")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicks.add(which);
                    }
                }).setNegativeButton("Cancel", null).show();
        assertTrue(d.isShowing());
        // The positive listener receives which = DialogInterface.BUTTON_POSITIVE (-1), recorded
        // once in clicks.
        d.getConfirmButton().performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // The dialog stays open because a given listener is responsible for dismissing it, and
        // this one does not.
        assertTrue(d.isShowing());
        // The cancel button gets a null listener, so its click falls back to dismissing the
        // dialog.
        d.setCancelButton("Cancel", null).performClick();
        assertFalse(d.isShowing());
    }

    /** The loading spinner shows its layout, and a cancel while it opens closes it. */
    @Test
    public void loadingDialogShowsAndCancels() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog d = LoadingDialog.create(a);
        d.show();
        // Runs anything show() posted to the main looper before checking that the dialog is up.
        ShadowLooper.idleMainLooper();
        assertTrue(d.isShowing());
        View progress = d.findViewById(R.id.progressView);
        assertNotNull(progress);
        d.cancel();
        assertFalse(d.isShowing());
    }

    /** The copy confirm dialog counts the chosen files in the background and shows "2 items, <size>". */
    @Test
    public void copyConfirmShowsCountAndSize() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(a.getFilesDir(), "confirm");
        dir.mkdirs();
        List<CommonFileEntry> files = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt"}) {
            // Each file gets the 5 bytes of "hello", so the two files total 10 bytes.
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write("hello".getBytes());
            out.close();
            files.add(FileSystemManager.getFile(new File(dir, name).getPath()));
        }
        // The destination is the files directory, the parent of the "confirm" folder that holds
        // the sources.
        CopyConfirmDialog d = new CopyConfirmDialog(a, files, FileSystemManager.getFile(a.getFilesDir().getPath()), true);
        d.show();
        TextView message = (TextView) d.findViewById(R.id.message_t);
        // Polls at most 250 times, 20 ms apart (about 5 s), idling the looper so the background
        // result can reach the TextView. The loop stops as soon as the message is non-empty.
        for (int i = 0; i < 250 && message.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Only the "2 items, " prefix is asserted; the size text after it is left to the dialog's
        // own formatting.
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("2 items, "));
    }
}
