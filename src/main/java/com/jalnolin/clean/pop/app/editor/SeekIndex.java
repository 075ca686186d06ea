/*
 * Keeps a sparse, ordered list that maps an int index to a byte offset, so a reader can start near
 * a target instead of scanning from the start. Entries are only added at either end, and only when
 * they lie at least min_gap bytes beyond the current first or last entry. Lookups return the
 * nearest entry at or before the target, and removeAfter drops entries beyond an offset. Every
 * access locks the instance.
 */
package com.jalnolin.clean.pop.app.editor;

import java.util.ArrayList;

public class SeekIndex {

    private static final String EMPTY_TAG = "";

    /**
     * 10 * 1024 = 10240 bytes between neighbouring entries at least.
     */
    private int min_gap = 10 * 1024; // 10K

    private ArrayList<SeekEntry> entries = new ArrayList<SeekEntry>();

    public SeekIndex() {

    }

    public synchronized void addEntry(int index, long offset) {
        if (entries.size() == 0) {
            entries.add(new SeekEntry(index, offset));
        } else {
            // Candidates inside the current range, or closer than min_gap to the end they would
            // extend, are dropped without notice. For example, if the first entry is (50, 20000),
            // then (10, 5000) is inserted because the gap is 15000 ≥ 10240, but (10, 15000) is
            // ignored because the gap is only 5000.
            if ((index < entries.get(0).index) && ((entries.get(0).offset - offset) >= min_gap)) { // add at front
                entries.add(0, new SeekEntry(index, offset));
            } else if ((index > entries.get(entries.size() - 1).index) && ((offset - entries.get(entries.size() - 1).offset) >= min_gap)) {  // add at tail
                entries.add(new SeekEntry(index, offset));
            }
        }
    }

    public synchronized SeekEntry findByIndex(int index) {
        SeekEntry e = null;

        // A null result tells the caller to start from the beginning; it is returned for targets
        // of 0 or less and for an empty list.
        if (index <= 0 || entries.size() == 0) {
            return null;
        }

        // returns the last entry whose index does not exceed the given one
        for (int i = 0; i < entries.size(); i++) {
            SeekEntry cur = entries.get(i);
            if (cur.index > index) {
                return e;
            }
            e = cur;
        }

        // Reached only when every entry is at or before the target, so the last one is the
        // closest.
        return entries.get(entries.size() - 1);
    }

    public synchronized SeekEntry findByOffset(long offset) {
        SeekEntry e = null;

        if (offset <= 0 || entries.size() == 0) {
            return null;
        }

        // returns the last entry whose offset does not exceed the given one
        for (int i = 0; i < entries.size(); i++) {
            SeekEntry cur = entries.get(i);
            if (cur.offset > offset) {
                return e;
            }
            e = cur;
        }

        return entries.get(entries.size() - 1);
    }

    public void removeAfter(long offset) {

        synchronized (this) {
            // Returns early when the offset is past the last entry, because nothing can lie beyond
            // it.
            if (entries.size() <= 0 || offset > entries.get(entries.size() - 1).offset) {
                return;
            }

            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).offset > offset) {
                    // The i-- keeps the loop on the element that shifted into the freed slot.
                    entries.remove(i--);
                }
            }
        }
    }

    public class SeekEntry {
        int index = 0;
        long offset = 0;

        public SeekEntry(int i, long o) {
            this.index = i;
            this.offset = o;
        }
    }
}
