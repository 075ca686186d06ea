/*
 * Lists a folder's direct entries, measures each one recursively for bytes and regular-file count,
 * and orders all three results largest first. The constructor does all the disk work, so it can be
 * slow on big trees. After that the model is read like a cursor: moveToPosition picks a row, and
 * getValue returns that row's icon, share, label, size or count by key. The share is worked out
 * against total, which is the sum of every entry's size.
 */
package com.jalnolin.clean.pop.app.diskusage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The entries of one folder with the space each takes (folders with everything below them),
 * largest first. Values are read for the row chosen with moveToPosition.
 */
public class DiskUsageModel {
    /**
     * These are the keys getValue accepts. Any other key gives null.
     */
    public static final String ICON = "icon";
    public static final String USAGE_RATE = "usage_rate";
    public static final String LABEL = "label";
    public static final String SIZE = "size";
    public static final String RATE_TEXT = "rate_text";
    public static final String COUNT = "count";

    private final Context context;
    /**
     * files, sizes and counts are parallel: the same index always describes the same entry, in
     * sorted order.
     */
    private final File[] files;
    private final long[] sizes;
    private final int[] counts;
    private long total;
    private int position;

    public DiskUsageModel(Context context, File folder) {
        this.context = context;
        // A null folder, or listFiles returning null (not a directory, or unreadable), gives an
        // empty model whose getCount is 0.
        File[] listed = folder == null ? null : folder.listFiles();
        final File[] entries = listed == null ? new File[0] : listed;
        final long[] s = new long[entries.length];
        int[] c = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // t[0] collects bytes and t[1] collects regular files, both summed over the whole
            // subtree.
            long[] t = new long[2];
            measure(entries[i], t);
            s[i] = t[0];
            c[i] = (int) t[1];
            total += t[0];
        }
        // Indices are sorted instead of entries so all three parallel arrays can be reordered
        // together. For example, sizes {10, 30, 20} give the order {1, 2, 0}. Arrays.sort on
        // objects is stable, so entries of equal size keep their listFiles order.
        Integer[] order = new Integer[entries.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(s[b], s[a]);
            }
        });
        files = new File[entries.length];
        sizes = new long[entries.length];
        counts = new int[entries.length];
        for (int i = 0; i < order.length; i++) {
            files[i] = entries[order[i]];
            sizes[i] = s[order[i]];
            counts[i] = c[order[i]];
        }
    }

    /** t: bytes, files. */
    private static void measure(File f, long[] t) {
        // A directory adds nothing of its own, only the files below it. An empty or unlistable
        // directory therefore counts 0 bytes and 0 files, while a plain file entry counts 1.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    measure(child, t);
                }
            }
        } else {
            t[0] += f.length();
            t[1]++;
        }
    }

    public int getCount() {
        return files.length;
    }

    public Object getItem(int position) {
        return position >= 0 && position < files.length ? files[position] : null;
    }

    public File[] getFiles() {
        return files;
    }

    public void moveToPosition(int position) {
        this.position = position;
    }

    public Object getValue(String key) {
        // moveToPosition must first have set an index from 0 to getCount()-1, because the arrays
        // are indexed directly.
        File f = files[position];
        // The share is between 0 and 1, and it is 0 when every entry is empty, which avoids
        // dividing by zero. For example, 250 of 1000 bytes gives 0.25, shown as "25.0%".
        float rate = total > 0 ? (float) sizes[position] / total : 0f;
        switch (key) {
            case ICON:
                Drawable d = context.getResources().getDrawable(f.isDirectory() ? R.drawable.format_folder : R.drawable.card_file_icon);
                return d;
            case USAGE_RATE:
                return rate;
            case LABEL:
                return f.getName();
            case SIZE:
                return SizeFormatter.formatSize(sizes[position]);
            case RATE_TEXT:
                // Locale.US keeps '.' as the decimal separator whatever the device locale is.
                return String.format(Locale.US, "%.1f%%", rate * 100f);
            case COUNT:
                return counts[position];
            default:
                return null;
        }
    }
}
