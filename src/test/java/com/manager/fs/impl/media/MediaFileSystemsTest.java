package com.manager.fs.impl.media;

import static org.junit.Assert.assertEquals;

import com.jalnolin.clean.TestMediaStore;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The category paths list the files the media store knows for their table, only those still on
 * disk; book:// keeps only documents.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFileSystemsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects names in list order, so the expected strings also fix the order and count of the
     * entries.
     */
    private static List<String> names(List<CommonFileEntry> files) {
        List<String> names = new ArrayList<>();
        for (CommonFileEntry f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void categoryPathsListTheMediaStoreFilesThatExist() throws Exception {
        String dir = tmp.getRoot().getPath();
        for (String n : new String[]{"a.jpg", "clip.mp4", "song.mp3", "notes.txt", "photo.raw2"}) {
            new File(dir, n).createNewFile();
        }
        TestMediaStore.install();
        // gone.jpg and gone.txt are in the store but were never created, so they must be left out.
        TestMediaStore.ROWS.put("/external/images/media", new String[]{dir + "/a.jpg", dir + "/gone.jpg"});
        TestMediaStore.ROWS.put("/external/video/media", new String[]{dir + "/clip.mp4"});
        TestMediaStore.ROWS.put("/external/audio/media", new String[]{dir + "/song.mp3"});
        TestMediaStore.ROWS.put("/external/file", new String[]{dir + "/notes.txt", dir + "/photo.raw2", dir + "/gone.txt"});

        FileSystemManager fs = FileSystemManager.getInstance();
        assertEquals("[a.jpg]", names(fs.listFiles("pic://")).toString());
        assertEquals("[clip.mp4]", names(fs.listFiles("video://")).toString());
        assertEquals("[song.mp3]", names(fs.listFiles("music://")).toString());
        assertEquals("[notes.txt]", names(fs.listFiles("book://")).toString());
    }
}
