/*
 * Drives the file-chooser screens through Robolectric and checks what each one returns or copies.
 * Each test writes sample files under a "picks" folder in external storage and builds an activity
 * with setup(). It then reaches the chooser that activity shows through the latest dialog and taps
 * list entries by their label. The picker tests check the result code and map the returned uri
 * back to a path. The save-as test checks the refusals, the encoding picker and the returned path
 * and encoding, and the save-to test waits on the main looper until a background copy ends.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The ringtone / wallpaper pickers, the save-as picker and "save to" for shared files. */
@RunWith(RobolectricTestRunner.class)
public class FileChoosersTest {
    /**
     * Folder that all tests write their sample files into; setUp makes it again before each test.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Storage access is granted before the folder is made and before any screen is built.
        TestScreens.grantStorage();
        // The chooser's starting folder lists this folder as "picks/", which is why the tests tap
        // that label first.
        root = new File(Environment.getExternalStorageDirectory(), "picks");
        root.mkdirs();
    }

    /**
     * Makes dir if needed, then writes text as UTF-8 bytes, replacing any file of that name;
     * try-with-resources closes the stream even if the write throws.
     */
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /**
     * Holds only while the latest dialog shown is the chooser; if another dialog opened later, the
     * cast throws ClassCastException.
     */
    private static FileChooserActivity.ChooserDialog chooser() {
        return (FileChooserActivity.ChooserDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the folder in the chooser, then taps the entry shown as label. */
    private static void tap(FileChooserActivity.ChooserDialog dialog, String label) {
        // The adapter items are the labels as shown, with folders ending in a slash, as in
        // "picks/".
        ListView list = dialog.findViewById(R.id.chooser_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                // Clicks by position with a null view and passes the position as the row id too;
                // only the first matching label is clicked.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The message names the folder the chooser is in, so a wrong starting folder shows up in
        // the failure.
        throw new AssertionError(label + " not listed in " + dialog.getCurrentPath());
    }

    private static Intent pick(String type) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType(type);
    }

    @Test
    public void ringtoneChooser_returnsTheTappedAudioFile() throws Exception {
        File song = write(root, "song.mp3", "ID3");
        write(root, "note.txt", "text");
        // setup() runs the activity up to resumed, and by then it has shown the chooser dialog.
        Activity activity = Robolectric.buildActivity(ESRingtoneChooserActivity.class, pick("audio/*")).setup().get();
        FileChooserActivity.ChooserDialog dialog = chooser();
        assertTrue(dialog.isShowing());
        tap(dialog, "picks/");
        // Tapping a folder entry opens that folder in the same dialog instead of returning it.
        assertEquals(root.getPath(), dialog.getCurrentPath());

        // A text file in an audio picker is refused with a toast, and the screen stays open.
        tap(dialog, "note.txt");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.select_wrong_type), ShadowToast.getTextOfLatestToast());

        tap(dialog, "song.mp3");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        // The result carries a uri that FileContentProvider maps back to the tapped file's path.
        assertEquals(song.getPath(), FileContentProvider.uriToPath(uri));
    }

    @Test
    public void wallpaperChooser_takesOnlyImages() throws Exception {
        // The mp3 gives the image picker a file to refuse, as note.txt did in the ringtone test.
        write(root, "song.mp3", "ID3");
        File picture = write(root, "sky.png", "png");
        Activity activity = Robolectric.buildActivity(ESWallPaperChooserActivity.class, pick("image/*")).setup().get();
        tap(chooser(), "picks/");
        // chooser() is called again for each tap, which works only while no other dialog has
        // opened.
        tap(chooser(), "song.mp3");
        assertFalse(activity.isFinishing());
        tap(chooser(), "sky.png");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(picture.getPath(), FileContentProvider.uriToPath(shadowOf(activity).getResultIntent().getData()));
    }

    @Test
    public void saveAs_returnsChosenFolderPlusTypedName() throws Exception {
        File docs = new File(root, "docs");
        write(docs, "old.txt", "old");
        // filePath names the file being saved, which sets both the chooser's starting folder and
        // the suggested name; fileEncoding sets the shown encoding.
        Intent intent = new Intent().putExtra("filePath", new File(docs, "old.txt").getPath()).putExtra("fileEncoding", "GBK");
        Activity activity = Robolectric.buildActivity(FileSaveToActivity.class, intent).setup().get();
        FileChooserActivity.ChooserDialog dialog = chooser();
        assertEquals("old.txt", dialog.fileNameEdit.getText().toString());
        assertEquals("GBK", dialog.encodingText.getText().toString());

        // the name taken is refused, and so is an empty one
        dialog.getConfirmButton().performClick();
        // Confirming with the prefilled name old.txt, which already exists in docs, is refused as
        // a conflict.
        assertEquals(activity.getString(R.string.msg_filename_conflict), ShadowToast.getTextOfLatestToast());
        dialog.fileNameEdit.setText("");
        dialog.getConfirmButton().performClick();
        assertEquals(activity.getString(R.string.msg_no_filename_input), ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen.
        assertFalse(activity.isFinishing());

        // the encoding picker: "auto" keeps the encoding, another one replaces it
        dialog.encodingText.performClick();
        android.widget.ListView choices = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        choices.performItemClick(null, 0, 0);
        assertEquals("GBK", dialog.encodingText.getText().toString());
        dialog.encodingText.performClick();
        choices = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Entry 1 of the encoding list is expected to be UTF-8, which then replaces GBK.
        choices.performItemClick(null, 1, 1);
        assertEquals("UTF-8", dialog.encodingText.getText().toString());

        dialog.fileNameEdit.setText("new.txt");
        dialog.getConfirmButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The test never navigates, so the path joins the folder the chooser opened in, docs, with
        // the typed name: docs/new.txt.
        assertEquals(new File(docs, "new.txt").getPath(), result.getStringExtra("filePath"));
        // The encoding sent back is the one picked last, not the one given in fileEncoding.
        assertEquals("UTF-8", result.getStringExtra("fileEncoding"));
    }

    @Test
    public void saveToES_copiesSharedFilesIntoChosenFolderButNotPrivateOnes() throws Exception {
        File src = new File(root, "src");
        // The sources sit under picks/src, so the copy goes to a different folder on the same
        // storage.
        File a = write(src, "a.txt", "alpha");
        File b = write(src, "b.txt", "beta");
        // A file in the app's private data folder; it is shared below by file uri but must be left
        // out of the copy.
        File secret = write(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir), "secret.txt", "s");
        File dest = new File(root, "dest");
        dest.mkdirs();
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(a));
        // b goes in as this app's content uri and a as a plain file uri, so both kinds of shared
        // uri get copied.
        uris.add(FileContentProvider.fileToUri(b));
        uris.add(Uri.fromFile(secret));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        Activity activity = Robolectric.buildActivity(SaveToESActivity.class, intent).setup().get();
        FileChooserActivity.ChooserDialog dialog = chooser();
        tap(dialog, "picks/");
        tap(dialog, "dest/");
        assertEquals(dest.getPath(), dialog.getCurrentPath());
        // Confirm takes the folder the chooser is in, dest, as the target; the copy is not done
        // when the click returns, hence the loop below.
        dialog.getConfirmButton().performClick();
        File a2 = new File(dest, "a.txt");
        File b2 = new File(dest, "b.txt");
        // until the copy is over: its progress dialog closes (after the copy's toast) and the screen with it
        for (int i = 0; i < 200 && !(a2.exists() && b2.length() == 4 && activity.isFinishing()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
        assertEquals("alpha", new String(Files.readAllBytes(a2.toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(b2.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest, "secret.txt").exists());
    }
}
