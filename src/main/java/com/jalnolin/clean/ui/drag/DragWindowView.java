/*
 * One tile in a grid of open tabs: it shows a tab's snapshot and name and copies dragged files
 * into that tab's folder. position picks the tab from the TabList. That list comes from the
 * activity given to setActivity, or else from the context when the context is a
 * FileExplorerActivity. refreshPreview fills the tile, drag enter and exit swap its highlight and
 * copy label, and acceptDrop shares the isAvailable path test with the highlight. When the copy
 * task reports status 4, the category views that show the target folder are refreshed on the UI
 * thread.
 */
package com.jalnolin.clean.ui.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.EntryWrapper;
import com.manager.fs.FileSystemManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.TabInfo;
import controlfile.TabList;
import controlfile.BaseTask;
import controlfile.TaskStatusListener;

import java.util.List;

public class DragWindowView extends LinearLayout implements DropTarget {

    private Context context;
    private ImageView dragImage;
    private TextView pathText;
    /**
     * Index of the tab this tile stands for in the TabList.
     */
    private int position;
    private FileExplorerActivity activity;
    /**
     * Copy label, visible only while hovering over an available tab other than the current one.
     */
    private TextView copyFlag;

    public DragWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        // Inflates the children here, so the view fields are set before any other method runs.
        this.initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added, so the XML layout_ params of the root are not
        // applied.
        View root = ThemedLayoutInflater.from(this.context).inflate(R.layout.drag_window_grid, null);
        this.addView(root);
        this.copyFlag = (TextView) root.findViewById(R.id.drag_copy_flag);
        this.copyFlag.setText(R.string.action_copy);
        this.dragImage = (ImageView) root.findViewById(R.id.drag_image);
        this.pathText = (TextView) root.findViewById(R.id.drag_path);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setActivity(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragMove(DragObject DragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
    }

    public void refreshPreview() {
        int count = this.getWindowListManager().getCount();
        // Tiles past the last tab are left unchanged; with an empty TabList nothing is drawn.
        if (this.position < count) {
            TabInfo tabInfo = this.getWindowListManager().getTab(this.position);
            this.copyFlag.setVisibility(View.INVISIBLE);
            if (this.activity != null) {
                Bitmap snapshot = this.activity.getWindowSnapshot(this.position);
                // A null snapshot keeps whatever image was there before.
                if (snapshot != null) {
                    this.dragImage.setImageBitmap(snapshot);
                }
            }

            // Padding is saved and restored around the background change, since a background
            // drawable can replace a view's padding; onDragEnter and onDragExit repeat this
            // pattern.
            int topPadding = this.dragImage.getPaddingTop();
            int bottomPadding = this.dragImage.getPaddingBottom();
            int leftPadding = this.dragImage.getPaddingLeft();
            int rightPadding = this.dragImage.getPaddingRight();
            this.dragImage.setBackgroundDrawable(null);
            this.dragImage.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            this.pathText.setText(tabInfo.getDisplayName(this.context));
        }
    }

    @Override
    public void onDrop(final DragObject DragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, final Object dragData) {
        // Path of the tab in front; when it is null, no copy takes place.
        final String currentPath = this.getWindowListManager().getCurrentTab().getPath();
        if (currentPath != null) {
            TabInfo tabInfo = this.getWindowListManager().getTab(this.position);
            final String targetPath = tabInfo.getPath();
            // Dropping on a tab that shows the same folder as the current tab does nothing.
            // Otherwise dragData, which must be a List since it is cast to one, is copied into the
            // target tab's folder.
            if (!currentPath.equals(tabInfo.getPath())) {
                EntryWrapper entryWrapper = FileSystemManager.getEntry(tabInfo.getPath());
                FileOperationUtils.copyFiles((Activity) this.getContext(), (List) dragData, entryWrapper, true, true, new TaskStatusListener() {
                    @Override
                    public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                        // status 4: refresh the views showing the target folder
                        if (newStatus == 4) {
                            // The status callback may come from the task's thread, so the view
                            // work is posted to the UI thread.
                            DragWindowView.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Holds the list's monitor during the walk; this only
                                        // excludes other code that locks the same list.
                                        synchronized (DragWindowView.this.activity.categoryViews) {
                                            List<BaseCategoryView> views = DragWindowView.this.activity.categoryViews;

                                            for (int index = 0; index < views.size(); ++index) {
                                                BaseCategoryView view = views.get(index);
                                                if (targetPath.equals(view.getPath())) {
                                                    // The view whose index equals the current tab index
                                                    // is refreshed now; other views showing the same
                                                    // folder are only marked for a later refresh.
                                                    if (index == DragWindowView.this.getWindowListManager().getCurrentIndex()) {
                                                        view.refresh();
                                                    } else {
                                                        view.markForRefresh(true);
                                                    }
                                                }
                                            }

                                            boolean isLocal = PathUtils.isLocalPath(targetPath);

                                            if (isLocal) {
                                                // A local target also sets the activity's static
                                                // need-refresh flag.
                                                FileExplorerActivity.setNeedRefresh(true);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure during the refresh is printed and dropped,
                                        // so the posted runnable does not throw on the UI thread.
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                    }
                }, true);
            }
        }
    }

    @Override
    public void onDragEnter(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
        TabInfo tabInfo = this.getWindowListManager().getTab(this.position);
        int topPadding = this.dragImage.getPaddingTop();
        int bottomPadding = this.dragImage.getPaddingBottom();
        int leftPadding = this.dragImage.getPaddingLeft();
        int rightPadding = this.dragImage.getPaddingRight();
        // An unavailable tab gets a distinct background, the same test that makes acceptDrop
        // refuse it.
        if (!isAvailable(tabInfo)) {
            this.dragImage.setBackgroundResource(R.drawable.drag_multiwindow_unavailable_bg);
            this.dragImage.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else {
            this.dragImage.setBackgroundResource(R.drawable.multiwindow_current_bg);
            this.dragImage.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            String currentPath = this.getWindowListManager().getCurrentTab().getPath();
            // The copy label appears only when the hovered tab's folder differs from the current
            // tab's, the same test onDrop applies before copying.
            if (currentPath != null && !currentPath.equals(tabInfo.getPath())) {
                this.copyFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDragExit(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
        int topPadding = this.dragImage.getPaddingTop();
        int bottomPadding = this.dragImage.getPaddingBottom();
        int leftPadding = this.dragImage.getPaddingLeft();
        int rightPadding = this.dragImage.getPaddingRight();
        // Exit always clears the highlight and the label, whatever onDragEnter showed.
        this.dragImage.setBackgroundDrawable(null);
        this.dragImage.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        this.copyFlag.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean acceptDrop(DragObject DragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
        TabInfo tabInfo = this.getWindowListManager().getTab(this.position);
        return this.isAvailable(tabInfo);
    }

    /**
     * A null path gives false and a local path gives true. A network path gives true unless it is
     * read-only. Any other path gives true only when it is a cloud path with a cloud account found
     * for it.
     */
    private boolean isAvailable(TabInfo tabInfo) {
        boolean available = false;
        String path = tabInfo.getPath();
        if (path == null) {
            return false;
        } else if (PathUtils.isLocalPath(path)) {
            return true;
        } else if (PathUtils.isNetworkPath(path) && !PathUtils.isReadOnlyPath(path)) {
            return true;
        } else {
            if (PathUtils.isCloudPath(path) && PathUtils.getCloudAccount(path) != null) {
                available = true;
            }

            return available;
        }
    }

    public TabList getWindowListManager() {
        if (this.activity != null) {
            return this.activity.getTabList();
        } else {
            // Without a FileExplorerActivity, each call returns a new empty TabList, so its count
            // is 0 and nothing carries over between calls.
            return this.context instanceof FileExplorerActivity ? ((FileExplorerActivity) this.context).getTabList() : new TabList();
        }
    }
}
