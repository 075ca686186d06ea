/*
 * Keeps the app-wide clipboard as a static list of ClipboardItemView entries, newest first, and
 * shows them in one view that is inflated once per instance. getInstance creates the single
 * instance for an activity, and the constructor re-attaches any entries left from before, because
 * the list outlives the instance across release. addItem, removeItem and removeFiles change the
 * list, mostly under the instance lock, then rebuild the list view on the UI thread, while
 * hasItems tracks whether entries remain and the activity's menu is refreshed. Every paste, from
 * an entry or from the paste button, ends in pasteAll, which registers a drawer-close callback
 * that does the actual file operation.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.navigation.NaviDrawer.DrawerCloseCallback;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 剪贴板容器view
 */
public class ClipboardView {
    /**
     * Set by addItem, removeItem, removeFiles and clearAll to whether the static list has entries.
     */
    public static boolean hasItems = false;
    public static boolean modified = false;

    /**
     * Single instance; after the first call getInstance ignores its activity argument until
     * release clears this.
     */
    private static ClipboardView instance;

    /**
     * Static, so entries survive release and get shown again by the next instance.
     */
    private static LinkedList<ClipboardItemView> items = new LinkedList<ClipboardItemView>();

    private View view;
    private Activity activity;
    private ViewGroup listView;
    private View emptyView;
    private ClipboardItemView current = null;

    private ClipboardView(Activity activity) {
        this.activity = activity;
        view = ThemedLayoutInflater.wrap(this.activity).inflate(R.layout.content_clipboard, null);
        listView = (ViewGroup) view.findViewById(R.id.clipboard_listview);
        emptyView = view.findViewById(R.id.none_clipboard_view);
        // The entries still point at their earlier owner, so setOwner redirects their paste and
        // remove calls here before they are shown.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClipboardItemView civ = items.get(i);
                civ.setOwner(this);
            }
            refreshView();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public static ClipboardView getInstance(Activity activity) {
        if (instance == null) {
            instance = new ClipboardView(activity);
        }
        return instance;
    }

    /**
     * <p>
     * add new clipboard item
     * </p>
     */
    public synchronized ClipboardItemView addItem(List<CommonFileEntry> item, boolean isMove) {
        ClipboardItemView civ = new ClipboardItemView(this, item, isMove);
        // Drops an entry with the same set of files, by ClipboardItemView.equals, so copying the
        // same files again moves that batch to the top instead of adding a duplicate.
        removeExisting(civ);
        // Newest entries go to index 0, which removeItem's top check relies on.
        items.add(0, civ);
        current = civ;
        refreshView();
        hasItems = true;
        if (activity instanceof FileExplorerActivity) {
            FileExplorerActivity feActivity = (FileExplorerActivity) activity;
            feActivity.getMenuHelper().refresh();
        }
        return civ;
    }

    public void removeExisting(ClipboardItemView civ) {
        // The loop keeps the last match, and at most one entry is removed per call.
        ClipboardItemView remove = null;
        for (ClipboardItemView item : items) {
            if (item.equals(civ)) {
                remove = item;
            }
        }
        if (remove != null) {
            items.remove(remove);
        }
    }

    /**
     * <p>
     * remove a clipboard item.
     * </p>
     */
    public synchronized void removeItem(ClipboardItemView civ) {
        // Whether the entry was at the top is recorded before removal, since it decides below
        // whether the drawer closes.
        boolean isTop = false;
        if (items.size() > 0) {
            if (items.get(0) == civ) {
                isTop = true;
            }
        }

        if (current == civ) {
            current = null;
        }
        // LinkedList.remove(Object) matches by equals, that is, by file set.
        items.remove(civ);
        FileExplorerActivity feActivity = (FileExplorerActivity) activity;
        if (items.size() > 0) {
            hasItems = true;
            feActivity.getMenuHelper().refresh();
        } else {
            hasItems = false;
            feActivity.getMenuHelper().refresh();
        }
        // refreshView hides the empty view, so the empty check comes after it.
        refreshView();

        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The drawer is closed when the top entry or the last entry was removed.
        if ((isTop || items.isEmpty()) && this.activity instanceof FileExplorerActivity) {
            FileExplorerActivity fe = (FileExplorerActivity) this.activity;
            if (fe.isDrawerOpen()) {
                fe.closeDrawer();
            }
        }
    }

    /**
     * clear all of the clipboard view
     */
    public void clearView() {
        // Only the views are cleared; the static list is left to clearAll.
        current = null;
        if (listView != null) {
            listView.removeAllViews();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return view;
    }

    public void setNavigationCallback(DrawerCloseCallback callback) {
        ((FileExplorerActivity) activity).setDrawerCloseCallback(callback);
    }

    /**
     * The static list is kept, so the next getInstance re-attaches the same entries.
     */
    public static void release() {
        if (instance != null) {
            instance.clearView();
        }
        instance = null;
    }

    private void refreshView() {
        // Posting to the UI thread lets callers on other threads change the list while views are
        // only touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                listView.removeAllViews();
                // Locks the same monitor as the synchronized methods, so the list is not changed
                // while it is walked.
                synchronized (ClipboardView.this) {
                    for (int i = 0; i < items.size(); i++) {
                        ClipboardItemView ci = items.get(i);
                        View civ = ci.getRootView();
                        // A root view can still sit in an earlier instance's list view, and
                        // Android's addView throws IllegalStateException for a child that already
                        // has a parent, so it is detached first.
                        if (civ.getParent() != null) {
                            ((ViewGroup) civ.getParent()).removeView(civ);
                        }
                        listView.addView(civ);
                    }
                }
            }
        });
    }

    /**
     * <p>
     * get the current clipboard item in the top of the view
     * </p>
     *
     * @return current clipboard item
     */
    public ClipboardItemView getCurrent() {
        return current;
    }

    /**
     * Clears data only; the click listener pairs it with clearView to reset the views too.
     */
    public static void clearAll() {
        items.clear();
        hasItems = false;
    }

    /**
     * <p>
     * paste the given files.
     * </p>
     */
    public void addFiles(List<CommonFileEntry> files, Boolean isMove) {
        // Wraps the one batch and its flag into parallel one-element lists so pasteAll serves
        // single and multiple pastes alike.
        List<List<CommonFileEntry>> list = new ArrayList<List<CommonFileEntry>>();
        List<Boolean> muti = new ArrayList<Boolean>();
        list.add(files);
        muti.add(isMove);
        pasteAll(list, muti);
    }


    /**
     * Handles the clear and paste buttons of the clipboard view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clipboard_clear) {
                clearAll();
                clearView();
                if (activity instanceof FileExplorerActivity) {
                    FileExplorerActivity feActivity = (FileExplorerActivity) activity;
                    if (feActivity.isDrawerOpen()) {
                        feActivity.closeDrawer();
                    }
                }
            } else if (view.getId() == R.id.clipboard_paste) {
                if (items.size() <= 0)
                    return;

                FileExplorerActivity feActivity = (FileExplorerActivity) activity;
                if (!feActivity.canPaste()) {
                    feActivity.showToast(R.string.paste_not_allow_msg);
                    return;
                }
                List<List<CommonFileEntry>> list = new ArrayList<List<CommonFileEntry>>();
                List<Boolean> isMoveFlagList = new ArrayList<Boolean>();
                // Walking with an iterator lets entries be removed in place: each batch is queued,
                // and entries with a false move flag are dropped, e.g. entries A (move true) and B
                // (move false) queue both and leave only A.
                Iterator<ClipboardItemView> iter = items.iterator();
                while (iter.hasNext()) {
                    ClipboardItemView clipboardItemView = iter.next();
                    list.add(clipboardItemView.getItems());
                    boolean isMove = clipboardItemView.isMove();
                    isMoveFlagList.add(isMove);
                    if (!isMove) {
                        if (current == clipboardItemView) {
                            current = null;
                        }
                        iter.remove();
                    }
                }

                pasteAll(list, isMoveFlagList);
                feActivity.finishPaste();

                // An emptied list gets the full reset; otherwise only the remaining entries are
                // redrawn.
                if (items.isEmpty()) {
                    clearAll();
                    clearView();
                } else {
                    refreshView();
                }
            }
        }
    };

    /**
     * <p>
     * paste the given file lists.
     * </p>
     */
    public void pasteAll(final List<List<CommonFileEntry>> list, final List<Boolean> isMoveFlagList) {
        setNavigationCallback(new DrawerCloseCallback() {

            @Override
            public void onClosed(View view) {
                FileExplorerActivity feActivity = ((FileExplorerActivity) activity);
                // The current path is normalized once and checked for every batch.
                String _curPath = PathUtils.normalizePath(feActivity.getCurrentPath());

                for (int i = 0; i < list.size(); i++) {
                    List<CommonFileEntry> itemList = list.get(i);
                    // list and isMoveFlagList are parallel, so index i pairs each batch with its
                    // own flag.
                    boolean isMove = isMoveFlagList.get(i);
                    // A batch is refused when there is no current directory, the current path is
                    // restricted, or its first file is restricted and the current path cannot
                    // receive restricted files; the return stops the loop, so earlier batches are
                    // already pasted, later ones are skipped and the drawer is left open.
                    if (feActivity.getCurrentDirectory() == null || PathUtils.isRestrictedPath(_curPath)
                            || (PathUtils.isRestrictedPath(itemList.get(0).getPath()) && !PathUtils.canReceiveRestricted(_curPath))) {
                        ToastUtils.show(activity, R.string.paste_not_allow_msg,
                                Toast.LENGTH_SHORT);
                        return;
                    } else {
                        FileOperationUtils.paste((Activity) feActivity, itemList, feActivity.getCurrentDirectory(), isMove);
                    }
                }

                if (feActivity.isDrawerOpen()) {
                    feActivity.closeDrawer();
                }
            }
        });
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    /**
     * Strips the given files from every entry: entries left empty are removed, the rest get their
     * grid laid out again.
     */
    public void removeFiles(List<CommonFileEntry> v3s) {
        synchronized (this) {
            if (items.size() == 0 || v3s == null) {
                return;
            }
            // Iterates over a copy of the argument, not the caller's list.
            List<CommonFileEntry> deleteFiles = new ArrayList<CommonFileEntry>(v3s);
            final List<ClipboardItemView> delete = new ArrayList<ClipboardItemView>();
            final List<ClipboardItemView> changed = new ArrayList<ClipboardItemView>();
            for (ClipboardItemView civ : items) {
                boolean needRefresh = false;
                // getItems returns the entry's own list, so these removals change the entry
                // directly.
                List<CommonFileEntry> reserve = civ.getItems();
                for (CommonFileEntry f : deleteFiles) {
                    if (reserve.contains(f)) {
                        reserve.remove(f);
                        needRefresh = true;
                    }
                }
                // An emptied entry is deleted rather than redrawn, so needRefresh is reset to keep
                // it out of changed.
                if (reserve.size() == 0) {
                    delete.add(civ);
                    needRefresh = false;
                }
                if (needRefresh) {
                    changed.add(civ);
                }
            }
            for (ClipboardItemView del : delete) {
                if (current == del) {
                    current = null;
                }
                items.remove(del);
            }
            hasItems = items.size() > 0;

            // Grids and the list are redrawn on the UI thread; refreshView posts its own rebuild
            // after the grids.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (ClipboardItemView civ : changed) {
                        civ.layoutGrid();
                    }
                    refreshView();
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
