/*
 * A dialog that browses the local file system from a start folder, listing folders before files,
 * opening a folder on tap, going up through a leading ".." row, and picking one file or toggling
 * several. Buttons, title, cancelability and row layout are captured when setupView builds the
 * AlertDialog once, so set them before the first show; title and scroll bar also update a built
 * dialog. Adapter row 0 is the up row and row n shows entries[n - 1]; refresh rebuilds both lists
 * from disk, and navigateTo clears the selection before refreshing.
 */
package com.jalnolin.clean.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog to pick a folder or files on the device: lists the current folder (folders first),
 * a tap on a folder opens it, ".." goes up; the buttons report the choice.
 */
public class FileChooserDialog {
    /**
     * Label of adapter row 0, which maps to no entry and moves to the parent folder.
     */
    private static final String UP = "..";

    private final Context context;
    private final FileEntryFilter filter;
    private String currentPath;
    private final String rootPath;
    private boolean multiSelect;
    private boolean foldersOnly;
    private int mode;
    private int sortMode;
    private boolean cancelable = true;
    private boolean showScrollBar = true;
    private CharSequence title;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private BaseCategoryView.OnFileChosenListener fileChosenListener;

    /**
     * Filtered listing of currentPath in display order; entries[i] is shown at adapter row i + 1,
     * and onEntryClicked depends on that offset.
     */
    private final List<CommonFileEntry> entries = new ArrayList<>();
    /**
     * Chosen file entries, never folders. Single-select keeps at most one, and every navigation
     * empties it.
     */
    private final List<CommonFileEntry> selected = new ArrayList<>();
    /**
     * Null until setupView runs; once set, setupView returns early.
     */
    private AlertDialog dialog;
    private ListView listView;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public FileChooserDialog(Context context, String path, FileEntryFilter filter) {
        this(context, path, filter, 0);
    }

    /** mode: the caller's kind of choice (file type, display or sort mode). */
    public FileChooserDialog(Context context, String path, FileEntryFilter filter, int mode) {
        this.context = context;
        // A null filter becomes ACCEPT_ALL, so refresh can call accept without a check.
        this.filter = filter != null ? filter : FileEntryFilter.ACCEPT_ALL;
        // A null start path means the file-system root "/".
        this.rootPath = path != null ? path : "/";
        this.currentPath = rootPath;
        this.mode = mode;
    }

    public FileChooserDialog(Context context, String path, FileEntryFilter filter, boolean multiSelect) {
        this(context, path, filter, 0);
        this.multiSelect = multiSelect;
    }

    public FileChooserDialog(Context context, String path, FileEntryFilter filter, boolean foldersOnly, boolean multiSelect) {
        this(context, path, filter, 0);
        this.foldersOnly = foldersOnly;
        this.multiSelect = multiSelect;
    }

    /** Whether a folder itself can be the choice (otherwise only files are). */
    protected boolean isFolderSelectable() {
        // Subclasses may override this; getSelectedFile uses it to decide whether an empty
        // selection falls back to the current folder.
        return true;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // Updates a dialog that is already built; otherwise setupView applies the title when it
        // creates the dialog.
        if (dialog != null) dialog.setTitle(title);
    }

    public void setChooserTitle(String title) {
        setTitle(title);
    }

    /**
     * Text and listener are read once, in setupView, so this must come before the first show; a
     * null listener gives a button that just closes the dialog.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener l) {
        positiveText = text;
        positiveListener = l;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener l) {
        negativeText = text;
        negativeListener = l;
    }

    public void setOnFileChosenListener(BaseCategoryView.OnFileChosenListener l) {
        fileChosenListener = l;
    }

    /**
     * setupView reads this to pick checkbox or plain rows, and onEntryClicked reads it on every
     * tap.
     */
    public void setMultiSelect(boolean multi) {
        multiSelect = multi;
    }

    public void setMultipleChoice(boolean multi) {
        setMultiSelect(multi);
    }

    /**
     * Read on every refresh; files are skipped before the filter sees them.
     */
    public void setFolderOnly(boolean only) {
        foldersOnly = only;
    }

    public void setFoldersOnly(boolean only) {
        setFolderOnly(only);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFileType(int type) {
        setMode(type);
    }

    public void setDisplayMode(int mode) {
        setMode(mode);
    }

    /** 0: by name; otherwise newest first. */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setShowScrollBar(boolean show) {
        showScrollBar = show;
        if (listView != null) listView.setVerticalScrollBarEnabled(show);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCancelOnBack(boolean cancel) {
        setCancelable(cancel);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public CommonFileEntry getCurrentFolder() {
        return FileSystemManager.toLocation(currentPath);
    }

    public CommonFileEntry getCurrentDirectory() {
        return getCurrentFolder();
    }

    public CommonFileEntry getSelectedFile() {
        // With nothing tapped and the default isFolderSelectable, this returns the current folder;
        // otherwise it returns the first entry still in the selection.
        return selected.isEmpty() ? (isFolderSelectable() ? getCurrentFolder() : null) : selected.get(0);
    }

    public List<CommonFileEntry> getSelectedFiles() {
        // Returns a copy, so callers cannot change the dialog's selection.
        return new ArrayList<>(selected);
    }

    public void navigateTo(String path) {
        // Any non-null path is accepted. For a path that is not a readable folder, listFiles gives
        // null and only the ".." row is shown.
        if (path == null) return;
        currentPath = path;
        selected.clear();
        refresh();
    }

    /** Builds the dialog's views (show() does it when needed). */
    public void setupView() {
        if (dialog != null) return;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        // Turns 8 dp into pixels; at density 2.0 this gives 16 px top and bottom and 32 px left
        // and right.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        pathView.setPadding(pad * 2, pad, pad * 2, pad);
        root.addView(pathView);
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(showScrollBar);
        // The ListView keeps no checked state of its own; getView sets each check mark from the
        // selected list.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<String>(context, multiSelect
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The ".." row is never checked. Other rows look up entries[position - 1] in
                // selected, so check marks follow taps after notifyDataSetChanged.
                if (v instanceof CheckedTextView) {
                    ((CheckedTextView) v).setChecked(position > 0 && selected.contains(entries.get(position - 1)));
                }
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClicked(position);
            }
        });
        // Height 0 with weight 1 lets the list fill the space under the path line.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        AlertDialog.Builder b = new AlertDialog.Builder(context).setView(root).setCancelable(cancelable);
        if (title != null) b.setTitle(title);
        if (positiveText != null) b.setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) b.setNegativeButton(negativeText, negativeListener);
        dialog = b.create();
        // Runs last, once the adapter and pathView exist, so the first listing fills them.
        refresh();
    }

    private void onEntryClicked(int position) {
        if (position == 0) {
            // At the file-system root getParentFile returns null, and the tap does nothing.
            File parent = new File(currentPath).getParentFile();
            if (parent != null) navigateTo(parent.getPath());
            return;
        }
        CommonFileEntry e = entries.get(position - 1);
        // Whether the entry is a folder is read from disk at tap time, not from the listing.
        if (new File(e.getPath()).isDirectory()) {
            navigateTo(e.getPath());
            return;
        }
        if (multiSelect) {
            // Toggles the entry: remove returns false when it was absent, and then it is added.
            // Matching uses the entry's equals.
            if (!selected.remove(e)) selected.add(e);
            adapter.notifyDataSetChanged();
            return;
        }
        selected.clear();
        selected.add(e);
        // With no listener the dialog stays open, and the choice is read later through
        // getSelectedFile, for example from a button listener.
        if (fileChosenListener != null) {
            fileChosenListener.onFileChosen(e);
            dismiss();
        }
    }

    /** Lists the current folder again. */
    public void refresh() {
        entries.clear();
        // listFiles returns null for an unreadable path or a non-folder, which leaves entries
        // empty.
        File[] files = new File(currentPath).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders come first. A nonzero sortMode then orders by lastModified, newest
                    // first; sortMode 0 compares names ignoring case, so "b.txt" precedes "C.txt".
                    if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                    if (sortMode != 0) return Long.compare(b.lastModified(), a.lastModified());
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (foldersOnly && !f.isDirectory()) continue;
                CommonFileEntry e = FileSystemManager.getFile(f.getPath());
                // Skipped files never enter entries, and the adapter is built from entries, so the
                // row-to-index offset holds.
                if (e != null && filter.accept(e)) entries.add(e);
            }
        }
        // Before setupView there is no adapter, and refresh only fills entries.
        if (adapter != null) {
            adapter.clear();
            adapter.add(UP);
            for (CommonFileEntry e : entries) {
                // A trailing "/" marks folders in the list.
                adapter.add(new File(e.getPath()).isDirectory() ? e.getName() + "/" : e.getName());
            }
            adapter.notifyDataSetChanged();
        }
        if (pathView != null) pathView.setText(currentPath);
    }

    public void show() {
        // Builds the dialog on the first call; later calls reuse it with the settings it captured
        // then.
        setupView();
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing before the dialog is built.
        if (dialog != null) dialog.dismiss();
    }
}
