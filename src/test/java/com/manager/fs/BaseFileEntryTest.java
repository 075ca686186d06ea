package com.manager.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BaseFileEntryTest {

    /** Entries equal by path are one key of a hash set, trailing slash or not. */
    @Test
    public void equalEntriesAreOneHashKey() {
        Set<CommonFileEntry> set = new HashSet<CommonFileEntry>();
        set.add(new BaseFileEntry("/storage/emulated/0/DCIM"));
        set.add(new BaseFileEntry("/storage/emulated/0/DCIM/"));
        assertEquals(1, set.size());
        assertTrue(set.contains(new BaseFileEntry("/storage/emulated/0//DCIM")));
    }
}
