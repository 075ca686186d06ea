/*
 * Checks FileContentProvider both through its static helpers and through the app's
 * ContentResolver, as another app would reach it. A file in the app's files folder is turned into
 * a content uri, and the test checks its MIME type, its queried columns and its mapping back to
 * the file. Deleting through the resolver must remove the file from disk.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The file-to-content-uri provider, reached through the content resolver as other apps reach it. */
@RunWith(RobolectricTestRunner.class)
public class FileContentProviderTest {

    @Test
    public void contentUri_queriesTypesAndDeletesTheFile() throws Exception {
        // The space in the name checks that the display name comes back as written, not in its uri
        // form.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared note.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileContentProvider.fileToUri(f);
        assertEquals("content", uri.getScheme());
        // Uris are issued under this authority, and the resolver routes them to the provider
        // registered for it.
        assertEquals("com.fileezexplorer.fileu", uri.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertEquals("text/plain", resolver.getType(uri));
        // Columns come back in the order asked for: path, display name, then size in bytes, so
        // "hello" gives 5.
        try (Cursor c = resolver.query(uri, new String[] {"_data", "_display_name", "_size"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(f.getPath(), c.getString(0));
            assertEquals("shared note.txt", c.getString(1));
            assertEquals(5, c.getLong(2));
        }
        assertEquals(f, FileContentProvider.uriToFile(uri));
        // A content uri of another authority maps to no path.
        assertEquals(null, FileContentProvider.uriToPath(Uri.parse("content://media/external/1")));

        // delete reports one row for the one file.
        assertEquals(1, resolver.delete(uri, null, null));
        assertFalse(f.exists());
    }
}
