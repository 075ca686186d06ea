package com.jalnolin.clean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnolin.clean.pop.AdUnlockStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void pathNamesAndParents() {
        assertEquals("/sdcard/a", PathUtils.normalizePath("file:///sdcard//a/"));
        assertEquals("b.txt", PathUtils.getFileName("/sdcard/a/b.txt"));
        assertEquals("/sdcard/a", PathUtils.getParentPath("/sdcard/a/b.txt"));
        assertEquals("/", PathUtils.getParentPath("/sdcard"));
        assertNull(PathUtils.getParentPath("/"));
        assertEquals("smb://host", PathUtils.getParentPath("smb://host/share"));
        assertEquals(".txt", PathUtils.getExtension("a.b.txt"));
        assertEquals("", PathUtils.getExtension(".hidden"));
        // whole names only: "/a" does not contain "/ab"
        assertTrue(PathUtils.isSameOrSubPath("/a", "/a/b"));
        assertFalse(PathUtils.isSameOrSubPath("/a", "/ab"));
    }

    @Test
    public void credentialsInRemotePaths() {
        String p = "smb://dom%3Buser:p%40ss@host:445/share/x";
        assertEquals("user", PathUtils.getUserName(PathUtils.buildPathWithCredentials("smb://host/", "user", "pw")));
        assertEquals("p@ss", PathUtils.getPassword(p));
        assertEquals("smb://host:445/share/x", PathUtils.stripCredentials(p));
        assertEquals("smb://host:445/", PathUtils.getServer(p));
        assertEquals("share/x", PathUtils.getRelativePath(p));
        assertTrue(PathUtils.isRemotePath(p) && !PathUtils.isNetworkPath(p) && !PathUtils.isVirtualPath(p));
        assertTrue(PathUtils.isVirtualPath("pic://") && PathUtils.isAllPath("pic://"));
    }

    @Test
    public void fileTypeCodes() {
        int mp3 = FileTypeUtil.getFileType("/x/song.MP3");
        int mp4 = FileTypeUtil.getFileType("clip.mp4");
        // the ringtone chooser's two media-checked types are these codes
        assertEquals(131104, mp3);
        assertEquals(196650, mp4);
        assertTrue(FileTypeUtil.isAudio(mp3) && !FileTypeUtil.isVideo(mp3));
        assertTrue(FileTypeUtil.isVideo(mp4));
        assertEquals(-1, FileTypeUtil.getFileType("noext"));
        assertFalse(FileTypeUtil.isSupportedType(-1));
        assertEquals("audio/mpeg", FileTypeUtil.getMimeType("a.mp3"));
        assertEquals("*/*", FileTypeUtil.getMimeType("a.unknownext"));
        assertTrue(FileTypeUtil.isText(FileTypeUtil.getFileType("a.txt")));
        assertFalse(FileTypeUtil.isText(FileTypeUtil.getFileType("a.pdf")));
        assertEquals(".txt", FileTypeUtil.getExtensionFromMimeType("text/plain"));
    }

    /** The several names of one auto-backup switch read and write the same stored flag. */
    @Test
    public void backupFlagsShareOneValuePerType() {
        AdUnlockStore s = AdUnlockStore.getInstance();
        s.setVideoBackupEnabled(true);
        assertTrue(s.isVideoAutoBackupEnabled() && s.isVideoBackupOn() && s.isBackupEnabledForType2());
        assertFalse(s.isImageAutoBackupEnabled());
        s.setAutoBackupEnabled(true);
        assertTrue(s.isFolderAutoBackupEnabled() && s.isFileBackupEnabled() && s.isBackupEnabledForType4());
        assertNull(s.getStringSet("never_set"));
    }
}
