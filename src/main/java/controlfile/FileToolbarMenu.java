/*
 * Defines the three edit-mode toolbar actions, paste, new and cancel, for a file explorer
 * activity. itemKeys fixes their order, and buildItems fills the items table under the same keys.
 * Paste and new hand their work as a Runnable to DocumentTreeAccess.requestAccessAndRun for the
 * current folder, while cancel leaves edit mode directly.
 */
package controlfile;

import android.view.MenuItem;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.local.DocumentTreeAccess;

import java.util.Hashtable;

public class FileToolbarMenu extends BaseMenu {

    private FileExplorerActivity activity = null;

    public FileToolbarMenu(FileExplorerActivity fe) {
        activity = fe;
        // These keys must match the ones used in buildItems.
        itemKeys = new String[] {
                "paste",
                "new",
                "cancel",
        };
        // activity has to be set first, because buildItems reads strings from it and captures it
        // in every listener.
        buildItems();
    }

    public void buildItems() {
        // Each call builds a fresh table, replacing any earlier items.
        items = new Hashtable<>();
        items.put("paste",
                new AppMenuItem(R.drawable.toolbar_paste, activity.getString(R.string.action_paste))
                        .setClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // When pasting is not allowed, only a message is shown and no
                                // folder access is requested.
                                if (!activity.canPaste()) {
                                    activity.showMessage(R.string.paste_not_allow_msg);
                                } else {
                                    // The Runnable pastes the clipboard, clears it, leaves
                                    // selection mode if a list view exists, and then exits edit
                                    // mode.
                                    DocumentTreeAccess.requestAccessAndRun("s2", activity, activity.getCurrentFolder(), new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.pasteFiles(activity.getClipboardFiles());
                                            // The clipboard is cleared only after pasteFiles has
                                            // read it.
                                            activity.clearClipboard();
                                            BaseCategoryView ll = activity.getFileListView();
                                            if (ll != null)
                                                ll.setSelectionMode(false);
                                            activity.exitEditMode();
                                        }
                                    });
                                }

                                // The click counts as handled whether or not pasting was allowed.
                                return true;
                            }
                        })
        );

        items.put("new",
                new AppMenuItem(R.drawable.toolbar_new, activity.getString(R.string.action_new))
                        .setClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                DocumentTreeAccess.requestAccessAndRun("s1", activity, activity.getCurrentFolder(), new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.createFolder(activity.getCurrentFolder(), true);
                                    }
                                });
                                return true;
                            }
                        })
        );

        items.put("cancel",
                new AppMenuItem(R.drawable.toolbar_cancel, activity.getString(R.string.action_close))
                        .setClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Cancel only exits edit mode and leaves the clipboard as it is.
                                activity.exitEditMode();
                                return true;
                            }
                        })
        );
    }

}
