/*
 * Shows a file-browsing dialog as the whole activity and returns a tapped file to the caller as a
 * content uri with read permission. onCreate builds ChooserDialog at the start folder, onResume
 * shows it once, and any dismissal finishes the activity. Inside the dialog, navigateTo lists a
 * folder and onEntryClicked maps list rows back to files. A tapped file passes through
 * isAcceptable before onFileChosen sets the result. Subclasses override isAcceptable and may use
 * isAcceptablePath, which compares the file's MIME type with the intent's type.
 */
package com.jalnolin.clean.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An activity that is only a file chooser dialog. By default a tap on a file the subclass accepts
 * returns that file to the caller (RESULT_OK, a content uri as data); with selection mode -1 the
 * subclass's buttons decide what the current folder is used for. Closing the dialog finishes.
 */
public abstract class FileChooserActivity extends BaseActivity {
    /** The chooser; null when the activity could not set it up. */
    protected ChooserDialog chooserDialog;
    /**
     * Set on the first onResume so that coming back to the front later does not show the dialog a
     * second time.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permission no dialog is made, so chooserDialog stays null and onResume and
        // onDestroy skip it.
        if (!isPermissionGranted()) {
            finish();
            return;
        }
        chooserDialog = new ChooserDialog(this, startFolder());
        // Any way of closing the dialog (back, a cancel button) ends the activity; on that path no
        // result is set, so the caller gets the default canceled result.
        chooserDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chooserDialog != null && !shown) {
            shown = true;
            chooserDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (chooserDialog != null) {
            // The listener is removed first so that dismissing here does not call finish on an
            // activity already being destroyed.
            chooserDialog.setDismissListener(null);
            chooserDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The folder of the caller's "filePath" when it has one, else the external storage root. */
    private String startFolder() {
        // For "filePath" /sdcard/Download/a.txt the start folder is /sdcard/Download; a parent
        // that is missing or not a folder falls back to the home directory.
        String p = getIntent().getStringExtra("filePath");
        if (p != null) {
            File parent = new File(p).getParentFile();
            if (parent != null && parent.isDirectory()) return parent.getPath();
        }
        return AppSettings.getHomeDirectory();
    }

    /** Whether a tapped file may be returned; subclasses check its type (and tell the user). */
    protected boolean isAcceptable(CommonFileEntry entry) {
        return true;
    }

    /** Whether the caller's requested type (the intent's MIME type) takes this path. */
    protected boolean isAcceptablePath(String path) {
        String wanted = getIntent().getType();
        if (wanted == null || "*/*".equals(wanted)) return true;
        String mime = FileTypeUtil.getMimeType(path);
        if (wanted.endsWith("/*")) return mime.startsWith(wanted.substring(0, wanted.length() - 1));
        return wanted.equalsIgnoreCase(mime);
    }

    /** Returns the chosen file to the caller and closes. */
    private void onFileChosen(CommonFileEntry entry) {
        // A rejected file leaves the dialog open so the user can choose again.
        if (!isAcceptable(entry)) return;
        Uri uri = FileContentProvider.fileToUri(new File(entry.getPath()));
        Intent data = new Intent();
        data.setData(uri);
        // Lets the caller read the content uri without storage permission of its own.
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, data);
        // The dismiss listener is cleared before closing, so closing does not run finish through
        // onDismiss; finish below ends the activity with RESULT_OK already set.
        chooserDialog.setDismissListener(null);
        chooserDialog.close();
        finish();
    }

    /** The chooser dialog: the current folder's entries, folders first; ".." goes up. */
    public class ChooserDialog extends BaseDialog {
        /**
         * Public so subclasses can show and read the save options; this dialog only looks them up.
         */
        public final View saveOptionsLayout;
        public final EditText fileNameEdit;
        public final TextView encodingText;
        private final TextView pathView;
        private final ArrayAdapter<String> adapter;
        /**
         * The current folder's files in display order, without the ".." row, so list position p is
         * entries.get(p - 1).
         */
        private final List<File> entries = new ArrayList<File>();
        private String currentPath;
        /**
         * Starts at 0, so by default a tapped file is chosen.
         */
        private int selectionMode;

        ChooserDialog(Context context, String path) {
            super(context);
            View v = LayoutInflater.from(context).inflate(R.layout.file_chooser, null);
            setContentView(v);
            pathView = (TextView) v.findViewById(R.id.chooser_path);
            saveOptionsLayout = v.findViewById(R.id.chooser_save_options);
            fileNameEdit = (EditText) v.findViewById(R.id.chooser_file_name);
            encodingText = (TextView) v.findViewById(R.id.chooser_encoding);
            ListView list = (ListView) v.findViewById(R.id.chooser_list);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onEntryClicked(position);
                }
            });
            // Fills the list at once, so the dialog opens on the start folder.
            navigateTo(path);
        }

        /** -1: a folder is chosen with the buttons; otherwise a tapped file is chosen. */
        public void setSelectionMode(int mode) {
            selectionMode = mode;
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener l) {
            setConfirmButton(text, l);
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener l) {
            setCancelButton(text, l);
        }

        public void setDismissListener(DialogInterface.OnDismissListener l) {
            setOnDismissListener(l);
        }

        public void close() {
            dismiss();
        }

        public String getCurrentPath() {
            return currentPath;
        }

        public void navigateTo(String path) {
            currentPath = path;
            entries.clear();
            // listFiles gives null for a missing or unreadable folder; the list then shows only
            // "..".
            File[] files = new File(path).listFiles();
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Folders sort before files, then by name ignoring case: [b.txt, Apps,
                        // a.txt] becomes Apps/, a.txt, b.txt.
                        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                for (File f : files) {
                    // Hidden files are dropped after sorting, so entries keeps the display order.
                    if (!f.isHidden()) entries.add(f);
                }
            }
            adapter.clear();
            // ".." is always row 0, even at the root, which keeps the offset of one between rows
            // and entries.
            adapter.add("..");
            for (File f : entries) {
                adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
            adapter.notifyDataSetChanged();
            pathView.setText(path);
        }

        private void onEntryClicked(int position) {
            // At the file system root getParentFile is null, and the tap on ".." does nothing.
            if (position == 0) {
                File parent = new File(currentPath).getParentFile();
                if (parent != null) navigateTo(parent.getPath());
                return;
            }
            File f = entries.get(position - 1);
            if (f.isDirectory()) {
                navigateTo(f.getPath());
            } else if (selectionMode != -1) {
                onFileChosen(FileSystemManager.getFile(f.getPath()));
            }
        }
    }
}
