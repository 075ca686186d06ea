/*
 * Builds the toolbar menu for a file explorer screen from an ExplorerController. initPresenter
 * creates that controller and requires the host to be a FileExplorerActivity. showFolder passes
 * the folder path and file list to the controller, derives a FileListState from them, and uses its
 * mode to choose the main item names and what goes into the extra list. refreshItems repeats this
 * for the activity's current path with no file list.
 */
package controlfile;

import android.app.Activity;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.List;
import java.util.Map;

public class ExplorerPanel extends BaseMenuPopup {
    private FileExplorerActivity explorerActivity;

    private ExplorerController controller;

    private boolean pending = false;

    public ExplorerPanel(Activity context, boolean darkMode, LinearLayout rootView, boolean collapsing) {
        super(context, darkMode, collapsing);
        setupColors();
    }

    protected void setupColors() {
        // Dark mode uses a translucent white text colour; in both modes the controller is reset
        // after the colour is chosen.
        if (darkMode) {
            this.setTextColorRes(R.color.c_99ffffff);
        } else {
            this.setTextColorRes(R.color.toolbar_text);
        }

        resetController();
    }

    private String[] buildMenuItems(FileListState view) {
        final String[] IDs = controller.getNames(view);

        // In mode 0 a list of more than five names is cut to its first four plus "extra". For
        // example, seven names become four names and "extra", while five or fewer are returned as
        // they are.
        if (view.mode == 0 && IDs.length > 5) {
            return new String[]{
                    IDs[0], IDs[1], IDs[2], IDs[3], "extra"
            };
        } else {
            return IDs;
        }
    }

    public void refreshItems() {
        showFolder(explorerActivity.getCurrentPath(), null);
    }

    /**
     * show the appropriate menu.
     */
    public void showFolder(String path, List<CommonFileEntry> files) {
        controller.setFolder(path, files);

        FileListState view = new FileListState(path, files);

        String[] IDs = buildMenuItems(view);
        if (IDs != null) {
            setItems(IDs);
        }

        // In mode 0 the extra list gets the same names as the main list. Other modes set it only
        // when the state allows a copy or a move; otherwise the extra list is not touched.
        if (view.mode == 0) {
            setExtraItems(IDs);

        } else if (view.mode == 1) {
            if (view.hasParent && (view.canCopy || view.canMove)) {
                setExtraItems(new String[] { "extra" });
            }

        } else {
            if (!view.isSearch && view.hasSelection && !view.isHidden && (view.canCopy || view.canMove)) {
                setExtraItems(new String[]{"extra"});
            }
        }
    }

    @Override
    protected void initPresenter() {
        if (!(context instanceof FileExplorerActivity)) {
            throw new IllegalArgumentException(
                    "Need FileExplorerActivity as the first argument");
        }

        explorerActivity = (FileExplorerActivity) context;
        controller = new ExplorerController(explorerActivity);
        controller.load();
    }

    @Override
    protected Map<String, AppMenuItem> getMenuItems() {
        return controller.getItems();
    }

    private void resetController() {
        controller.reset();
    }
}
