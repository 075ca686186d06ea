/*
 * Saves three backup folders through AutoBackupDbHelper, reads them back by type and deletes one.
 * Two of them are real temporary folders. The third names a subfolder that is never created, and
 * the test expects it to be absent from the query results. Deleting the type 1 folder must leave
 * the type 3 entry untouched.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto-backup folder table: folders stored per type, missing folders dropped, removal. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupDbHelperTest {

    /**
     * Sets only path and type; every other BackupFolder field keeps its default.
     */
    private static BackupFolder folder(String path, int type) {
        BackupFolder f = new BackupFolder();
        f.path = path;
        f.type = type;
        return f;
    }

    @Test
    public void storesFoldersPerTypeDropsMissingAndRemoves() throws Exception {
        File dcim = Files.createTempDirectory("dcim").toFile();
        File music = Files.createTempDirectory("music").toFile();
        String gone = new File(dcim, "deleted").getPath();
        AutoBackupDbHelper db = AutoBackupDbHelper.getInstance(RuntimeEnvironment.getApplication());

        List<BackupFolder> toSave = new ArrayList<>(Arrays.asList(
                folder(dcim.getPath(), 1), folder(gone, 1), folder(music.getPath(), 3)));
        assertTrue(db.saveFolders(toSave));

        // Only dcim comes back for type 1, because the never-created gone path is not returned.
        List<BackupFolder> pictures = db.queryFoldersByType(1);
        assertEquals(1, pictures.size());
        assertEquals(dcim.getPath(), pictures.get(0).path);
        assertEquals(1, db.queryFoldersByType(3).size());

        assertTrue(db.deleteFolder(folder(dcim.getPath(), 1)));
        assertEquals(0, db.queryFoldersByType(1).size());
        assertEquals(1, db.queryFoldersByType(3).size());
    }
}
