/*
 * Checks the file classification rules one at a time against ScannedFile paths and reads
 * getCategory after each match. The expected categories are 1 for images, 2 audio, 3 video, 4
 * text, 5 archives and 7 encrypted files. A file with no extension is judged by its folder.
 * GenericRule takes data.bin, which the image and text rules reject.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file classification rules (J8): each tags its category, the generic rule catches the rest. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRulesTest {

    @Test
    public void rulesTagFilesByExtensionAndLeaveOthersToGenericRule() {
        ScannedFile song = new ScannedFile("/sdcard/Download/song.mp3");
        assertTrue(new AudioRule().matches(song));
        assertEquals(2, song.getCategory());

        ScannedFile photo = new ScannedFile("/sdcard/Download/photo.jpg");
        assertFalse(new AudioRule().matches(photo));
        assertTrue(new ImageRule().matches(photo));
        assertEquals(1, photo.getCategory());

        ScannedFile notes = new ScannedFile("/sdcard/Download/notes.txt");
        assertTrue(new TextRule().matches(notes));
        assertEquals(4, notes.getCategory());
        // GenericRule rejects notes.txt, which the text rule accepted, yet it accepts data.bin
        // further down.
        assertFalse(new GenericRule().matches(notes));

        ScannedFile unknown = new ScannedFile("/sdcard/Download/data.bin");
        assertFalse(new ImageRule().matches(unknown));
        assertFalse(new TextRule().matches(unknown));
        assertTrue(new GenericRule().matches(unknown));
    }

    @Test
    public void noExtensionLetsTheFolderDecide() {
        // IMG0001 has no extension, and its DCIM/Camera folder is what makes ImageRule accept it,
        // since the same name under Download is rejected.
        ScannedFile inDcim = new ScannedFile("/sdcard/DCIM/Camera/IMG0001");
        assertTrue(new ImageRule().matches(inDcim));
        ScannedFile elsewhere = new ScannedFile("/sdcard/Download/IMG0001");
        assertFalse(new ImageRule().matches(elsewhere));
        assertFalse(new VideoRule().matches(elsewhere));
    }

    @Test
    public void encryptedFilesAreTaggedByTheirExtension() {
        // Matched on the trailing .eslock rather than the .jpg before it; the plain photo.jpg is
        // rejected by EncryptRule.
        ScannedFile locked = new ScannedFile("/sdcard/Download/photo.jpg.eslock");
        assertTrue(new EncryptRule().matches(locked));
        assertEquals(7, locked.getCategory());
        assertFalse(new EncryptRule().matches(new ScannedFile("/sdcard/Download/photo.jpg")));
    }

    @Test
    public void archivesAndVideosAreTaggedByTheirType() {
        ScannedFile zip = new ScannedFile("/sdcard/Download/z.zip");
        assertTrue(new ZipRule().matches(zip));
        assertEquals(5, zip.getCategory());
        ScannedFile video = new ScannedFile("/sdcard/Download/v.mp4");
        assertFalse(new ZipRule().matches(video));
        assertTrue(new VideoRule().matches(video));
        assertEquals(3, video.getCategory());
    }
}
