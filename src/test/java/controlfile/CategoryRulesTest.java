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
        FileItem5 song = new FileItem5("/sdcard/Download/song.mp3");
        assertTrue(new AudioRule().matches(song));
        assertEquals(2, song.getCategory());

        FileItem5 photo = new FileItem5("/sdcard/Download/photo.jpg");
        assertFalse(new AudioRule().matches(photo));
        assertTrue(new ImageRule().matches(photo));
        assertEquals(1, photo.getCategory());

        FileItem5 notes = new FileItem5("/sdcard/Download/notes.txt");
        assertTrue(new TextRule().matches(notes));
        assertEquals(4, notes.getCategory());
        assertFalse(new GenericRule().matches(notes));

        FileItem5 unknown = new FileItem5("/sdcard/Download/data.bin");
        assertFalse(new ImageRule().matches(unknown));
        assertFalse(new TextRule().matches(unknown));
        assertTrue(new GenericRule().matches(unknown));
    }

    @Test
    public void noExtensionLetsTheFolderDecide() {
        FileItem5 inDcim = new FileItem5("/sdcard/DCIM/Camera/IMG0001");
        assertTrue(new ImageRule().matches(inDcim));
        FileItem5 elsewhere = new FileItem5("/sdcard/Download/IMG0001");
        assertFalse(new ImageRule().matches(elsewhere));
        assertFalse(new VideoRule().matches(elsewhere));
    }

    @Test
    public void encryptedFilesAreTaggedByTheirExtension() {
        FileItem5 locked = new FileItem5("/sdcard/Download/photo.jpg.eslock");
        assertTrue(new EncryptRule().matches(locked));
        assertEquals(7, locked.getCategory());
        assertFalse(new EncryptRule().matches(new FileItem5("/sdcard/Download/photo.jpg")));
    }

    @Test
    public void archivesAndVideosAreTaggedByTheirType() {
        FileItem5 zip = new FileItem5("/sdcard/Download/z.zip");
        assertTrue(new ZipRule().matches(zip));
        assertEquals(5, zip.getCategory());
        FileItem5 video = new FileItem5("/sdcard/Download/v.mp4");
        assertFalse(new ZipRule().matches(video));
        assertTrue(new VideoRule().matches(video));
        assertEquals(3, video.getCategory());
    }
}
