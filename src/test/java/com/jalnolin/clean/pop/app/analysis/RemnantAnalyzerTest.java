/*
 * Builds app folders under Robolectric's external storage root and checks what the remnant lookup
 * returns for a package. Only the data and obb folders are created, so exactly two folders are
 * expected, and only the data one is excluded. A package with nothing on storage must give an
 * empty list, not null.
 */
package com.jalnolin.clean.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import controlfile.AssociationManager;

/**
 * The leftovers of an uninstalled app are its existing Android/data, obb and media folders.
 */
@RunWith(RobolectricTestRunner.class)
public class RemnantAnalyzerTest {

    @Test
    public void remnantFoldersAreTheExistingAppFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Android/data/com.example.x/cache").mkdirs();
        new File(root, "Android/obb/com.example.x").mkdirs();
        new File(root, "Android/obb/com.example.x/main.obb").createNewFile();
        // No media folder is created here, which is why the expected count is two rather than
        // three.
        ArrayList<AssociationManager.RemnantFolder> folders = RemnantAnalyzer.getInstance().getRemnantFolders("com.example.x");
        assertEquals(2, folders.size());
        for (AssociationManager.RemnantFolder f : folders) {
            // a data folder holding only its cache starts excluded
            assertEquals(f.path.contains("/Android/data/"), f.excluded);
        }
        assertTrue(RemnantAnalyzer.getInstance().getRemnantFolders("com.example.none").isEmpty());
    }
}
