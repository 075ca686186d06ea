/*
 * Exercises archive pages of FileExplorerActivity under Robolectric. Zips are written into an arch
 * folder under the app's files directory. They are opened by path, by tapping them in a folder, or
 * by an ACTION_VIEW intent that CompressionActivity hands on to the main screen. Every helper
 * works on the one activity controller built in setUp. They poll the main looper with short sleeps
 * because listing, extraction and paste finish later than the clicks that start them. Results are
 * checked by reading written files back, and the password test answers the prompt dialog for a
 * zip4j AES archive.
 */
package com.jalnolin.clean.pop.app.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.FileContentProvider;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.view.ArchiveFileViewWrapper;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;

import controlfile.OverwriteConflictDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Archives from the main screen: opened from another app, browsed, extracted; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class ArchivePageTest {

    /**
     * Shared by the helpers: view() feeds new intents into this same controller, so the tests keep
     * holding one activity throughout.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity fea;
    private File dir;

    @Before
    public void setUp() {
        TestScreens.grantStorage();
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        fea = controller.get();
        // mkdirs returns false when the folder already exists, and that result is not checked, so
        // reuse is harmless.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "arch");
        dir.mkdirs();
    }

    /**
     * One polling step: runs every pending main-looper task, then sleeps 20 ms so work on other
     * threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** Waits until the archive page lists entries and returns their names. */
    private TreeSet<String> shownNames() throws Exception {
        BaseCategoryView page = fea.getCurrentView();
        // Waits at most 300 steps, about 6 s of sleep, while the data is null, empty or still
        // loading. After that it reads whatever is there.
        for (int i = 0; i < 300 && (page.getData() == null || page.getData().isEmpty() || page.isLoading()); i++) {
            idle();
        }
        // A TreeSet sorts the names, so assertions can compare against strings like [a.txt, sub]
        // whatever the display order.
        TreeSet<String> names = new TreeSet<>();
        for (CommonFileEntry f : page.getData()) {
            names.add(f.getName());
        }
        return names;
    }

    private View item(int position) {
        RecyclerView rv = fea.getCurrentView().getRecyclerView();
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows so
        // findViewByPosition can return one. A position that does not fit in that height comes
        // back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** CompressionActivity is given the intent and hands the archive to the main screen. */
    private void view(Intent intent) throws Exception {
        // Waits for the activity CompressionActivity starts; assertNotNull fails the test if none
        // appears within 300 steps.
        CompressionActivity viewer = Robolectric.buildActivity(CompressionActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            next = shadowOf(viewer).getNextStartedActivity();
        }
        assertNotNull(next);
        // Delivering that intent to the existing main-screen controller brings the archive up in
        // the activity the test already holds.
        controller.newIntent(next);
    }

    private File zip(String name, String... entries) throws Exception {
        File zip = new File(dir, name);
        // Each entry's content is its own name in UTF-8, so an extracted a.txt must read "a.txt".
        // Names with slashes such as sub/in/c.txt give nested folders without separate directory
        // entries.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    /** Taps the entry of this name on the shown archive page. */
    private void tap(String name) throws Exception {
        // Called for its wait, so the data is loaded before positions are searched. A name that is
        // not listed taps nothing.
        shownNames();
        for (int i = 0; i < fea.getCurrentView().getData().size(); i++) {
            if (fea.getCurrentView().getData().get(i).getName().equals(name)) {
                item(i).performClick();
                return;
            }
        }
    }

    /** A zip tapped in a folder opens under its own path, and Extract to "Current folder" writes next to it. */
    @Test
    public void archiveTappedInAFolderExtractsNextToIt() throws Exception {
        // The folder holds only box.zip, so row 0 is the zip. Tapping it records a started
        // activity, whose intent view() routes through CompressionActivity.
        File zip = zip("box.zip", "a.txt");
        fea.openPath(dir.getPath());
        TestScreens.waitLoaded(fea);
        item(0).performClick();
        view(shadowOf(fea).getNextStartedActivity());
        assertEquals("archive://" + zip.getPath(), fea.getCurrentPath());

        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.action_extract))
                .getParent()).performClick();
        // The latest dialog is the extract dialog; toCurrentPath picks the folder holding the
        // archive as the target.
        BaseDialog extract = (BaseDialog) ShadowDialog.getLatestDialog();
        extract.findViewById(R.id.toCurrentPath).performClick();
        extract.getConfirmButton().performClick();
        File out = new File(dir, "a.txt");
        // Waits until a.txt has at least one byte before reading it back.
        for (int i = 0; i < 300 && out.length() < 1; i++) {
            idle();
        }
        assertEquals("a.txt", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    /** Inside a folder of a zip, each address-bar segment opens its level: an inner folder, the zip's root, the device folder holding it. */
    @Test
    public void archiveAddressBarOpensEachLevel() throws Exception {
        File zip = zip("box.zip", "a.txt", "sub/b.txt", "sub/in/c.txt");
        fea.openPath("archive://" + zip.getPath());
        tap("sub");
        tap("in");
        // After tapping sub and then in, only c.txt is listed.
        assertEquals("[c.txt]", shownNames().toString());
        ViewGroup bar = (ViewGroup) fea.findViewById(R.id.address_bar);
        // The bar ends with segments for the device folder, box.zip, sub and in. Counting from the
        // end, count-1 is in, count-2 sub, count-3 box.zip and count-4 the folder dir.
        int count = bar.getChildCount();
        assertEquals("box.zip", ((TextView) bar.getChildAt(count - 3)).getText().toString());
        bar.getChildAt(count - 2).performClick();
        assertEquals("[b.txt, in]", shownNames().toString());
        bar.getChildAt(count - 3).performClick();
        assertEquals("[a.txt, sub]", shownNames().toString());
        bar.getChildAt(count - 4).performClick();
        TestScreens.waitLoaded(fea);
        assertEquals(dir.getPath(), fea.getCurrentPath());
    }

    /** Another app hands over a zip (content://): the main screen shows its entries, opens a folder inside, Extract unpacks it into a typed folder, and an entry pasted over a same-named file asks to overwrite. */
    @Test
    public void archiveFromAnotherAppIsBrowsedAndExtracted() throws Exception {
        // One-letter contents make each extracted or pasted file exactly one byte, which the waits
        // below rely on.
        File zip = new File(dir, "box.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("A".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("sub/b.txt"));
            out.write("B".getBytes(StandardCharsets.UTF_8));
        }
        view(new Intent(Intent.ACTION_VIEW).setDataAndType(FileContentProvider.fileToUri(zip), "application/zip"));

        assertTrue(fea.getCurrentView() instanceof ArchiveFileViewWrapper);
        assertEquals("[a.txt, sub]", shownNames().toString());
        // The test does not fix the row order, so sub's index is found by name.
        int sub = fea.getCurrentView().getData().get(0).getName().equals("sub") ? 0 : 1;
        item(sub).performClick();
        assertEquals("[b.txt]", shownNames().toString());

        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.action_extract))
                .getParent()).performClick();
        BaseDialog extract = (BaseDialog) ShadowDialog.getLatestDialog();
        // toPathAssinged selects a typed destination. Although the page shows sub, the whole
        // archive is expected under chosen: both chosen/sub/b.txt and chosen/a.txt.
        extract.findViewById(R.id.toPathAssinged).performClick();
        ((EditText) extract.findViewById(R.id.filename)).setText(new File(dir, "chosen").getPath() + "/");
        extract.getConfirmButton().performClick();
        File out = new File(dir, "chosen/sub/b.txt");
        for (int i = 0; i < 300 && out.length() < 1; i++) {
            idle();
        }
        assertEquals("B", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "chosen/a.txt").exists());

        // an entry copied on the archive page and pasted into a folder that has its name: both are on this device, so the overwrite dialog asks
        item(0).performLongClick();
        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.action_copy))
                .getParent()).performClick();
        // pasted/b.txt already holds the three bytes "old", so pasting b.txt is a same-name
        // conflict.
        File pasted = new File(dir, "pasted");
        pasted.mkdirs();
        Files.write(new File(pasted, "b.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        fea.openPath(pasted.getPath());
        TestScreens.waitLoaded(fea);
        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(R.string.action_paste))
                .getParent()).performClick();
        // Waits until the overwrite dialog is the latest dialog; confirming it lets the paste
        // replace the file.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof OverwriteConflictDialog); i++) {
            idle();
        }
        ((OverwriteConflictDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        // A length of 1 means the archive's "B" has replaced the three-byte "old".
        for (int i = 0; i < 300 && new File(pasted, "b.txt").length() != 1; i++) {
            idle();
        }
        assertEquals("B", new String(Files.readAllBytes(new File(pasted, "b.txt").toPath()), StandardCharsets.UTF_8));
        TestScreens.waitForTasks();
    }

    /** An AES zip asks for its password: a wrong one is refused and nothing is listed; opened again, the right one lists it. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        File text = new File(dir, "secret.txt");
        Files.write(text.toPath(), "hidden".getBytes(StandardCharsets.UTF_8));
        File zip = new File(dir, "locked.zip");
        // AES-encrypts secret.txt into locked.zip with the password pw.
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.AES);
        new ZipFile(zip, "pw".toCharArray()).addFile(text, p);

        fea.openPath("archive://" + zip.getPath());
        // A wrong answer must raise the wrong-password toast and leave the page with nothing
        // listed.
        answer("bad");
        assertEquals(fea.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(fea.getCurrentView().getData() == null || fea.getCurrentView().getData().isEmpty());

        // Opened again in a new window, where the password prompt must appear again.
        fea.openNewWindow("archive://" + zip.getPath());
        answer("pw");
        assertEquals("[secret.txt * ]", shownNames().toString()); // the encrypted entry is marked
    }

    /**
     * Waits until the latest AlertDialog is showing, types into the EditText that TestScreens.find
     * returns, and presses the positive button. The trailing idle runs whatever that click posted.
     */
    private void answer(String password) throws Exception {
        AlertDialog ask = null;
        for (int i = 0; i < 300 && (ask == null || !ask.isShowing()); i++) {
            idle();
            ask = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(ask);
        ((EditText) TestScreens.find(ask.getWindow().getDecorView(), EditText.class, null)).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
