/*
 * Builds a vertical layout of label and value text views for one file entry, with every value
 * selectable. For a folder the size line starts as a placeholder while a background thread walks
 * the whole tree. The thread posts the totals to the main thread, which rewrites that one line
 * with the size and item count.
 */
package controlfile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.Date;

/**
 * The properties of one file or folder: name, location, size, last change. A folder's size and
 * item count are added up in the background.
 */
public class PropertyPage {
    /** The dialog the page is shown in. */
    public BaseDialog dialog;

    private final Activity activity;
    private final LinearLayout rootView;

    public PropertyPage(Activity activity, CommonFileEntry file) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the screen density and uses it on all four sides.
        int pad = DensityUtils.dpToPx(activity, 16.0F);
        rootView.setPadding(pad, pad, pad, pad);

        addLine(R.string.property_name, file.getName());
        String path = file.getPath();
        // Location is the parent folder; a path without a parent, such as "/", shows the path
        // itself, and a null path shows null.
        String parent = path == null ? null : new File(path).getParent();
        addLine(R.string.property_location, parent != null ? parent : path);
        // Date and time use the device's locale formats, both built from the same last-modified
        // value.
        addLine(R.string.property_modified, DateFormat.getDateFormat(activity).format(new Date(file.getLastModified()))
                + " " + DateFormat.getTimeFormat(activity).format(new Date(file.getLastModified())));
        // A null file type counts as a file, so its size is formatted at once; folders show "…"
        // until the count finishes.
        boolean folder = file.getFileType() != null && file.getFileType().isDirectory();
        final TextView size = addLine(R.string.property_file_size, folder ? "…" : SizeFormatter.formatSize(file.getSize()));
        if (folder && path != null) {
            final File dir = new File(path);
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // total[0] collects bytes and total[1] the entry count; the array lets the
                    // recursive count add to both values.
                    final long[] total = new long[2];
                    count(dir, total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            size.setText(SizeFormatter.formatSize(total[0]) + " ("
                                    + PropertyPage.this.activity.getString(R.string.property_items, total[1]) + ")");
                        }
                    });
                }
            }).start();
        }
    }

    /** Adds up the size (total[0]) and the number of entries (total[1]) below dir. */
    private static void count(File dir, long[] total) {
        // listFiles returns null for unreadable folders or non-folders, which then add nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Every child counts as one item, folders included. Example: a folder with one
            // subfolder holding two 10-byte files gives 3 items and 20 bytes.
            total[1]++;
            if (f.isDirectory()) {
                count(f, total);
            } else {
                total[0] += f.length();
            }
        }
    }

    /**
     * Adds a label and then its value to rootView and returns the value view, so the caller can
     * change it later, as the folder size does.
     */
    private TextView addLine(int labelRes, String value) {
        TextView label = new TextView(activity);
        label.setText(labelRes);
        rootView.addView(label);
        TextView text = new TextView(activity);
        text.setText(value);
        text.setTextIsSelectable(true);
        rootView.addView(text);
        return text;
    }

    public View getRootView() {
        return rootView;
    }
}
