/*
 * Builds the window switcher for FileExplorerActivity. It moves the shared clipboard view into the
 * switcher container, lays out twelve PopMultiWindowGrid cells in a panel, and wires the new,
 * close-all and default-setting toolbar buttons. The open windows are the activity's TabList, read
 * fresh through getWindowInfo. refreshWindowGrids shows one cell per window and hides the rest, so
 * it has to run again after the list changes, as the close-all action does. isPortrait is read
 * only in the constructor, so the grid arrangement follows the orientation at that moment.
 */
package com.jalnolin.clean.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.app.DefaultWindowSetting;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.NewConnectionDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.PopMultiWindowGrid;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.view.ClipboardView;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.TabList;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowController {
    private FileExplorerActivity activity;
    private ThemeManager themeManager;
    private View rootView;
    private FrameLayout switcherContainer;
    private View multiWindowView;
    private View portView;
    private FrameLayout containerWindow;
    private List<PopMultiWindowGrid> windowGrids;
    private Handler handler;
    /**
     * Fixed at construction; it decides both how the twelve grids map onto rows and how the last
     * row is padded in refreshWindowGrids.
     */
    private boolean isPortrait;

    public MultiWindowController(FileExplorerActivity activity,Handler handler) {
        this.activity = activity;
        themeManager = ThemeManager.getInstance();
        rootView = activity.getContentView();
        switcherContainer = (FrameLayout) rootView.findViewById(R.id.switcher);
        multiWindowView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.pop_multi_window, null);
        portView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.port_multiwindow, null);
        containerWindow = (FrameLayout) portView.findViewById(R.id.container_window);
        TextView clearText = (TextView) rootView.findViewById(R.id.clipboard_clear);
        TextView pasteText = (TextView) rootView.findViewById(R.id.clipboard_paste);

        clearText.setOnClickListener(ClipboardView.getInstance(activity).getClickListener());
        pasteText.setOnClickListener(ClipboardView.getInstance(activity).getClickListener());
        View clipBoardView = ClipboardView.getInstance(activity).getView();
        // The clipboard view comes from a shared ClipboardView instance and may still sit in
        // another layout, and addView throws if a child already has a parent, so it is detached
        // first.
        ViewGroup clipViewGroup = (ViewGroup) clipBoardView.getParent();
        if (clipViewGroup != null) {
            clipViewGroup.removeView(clipBoardView);
        }
        switcherContainer.addView(clipBoardView);
        this.handler=handler;
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        windowGrids = new ArrayList<PopMultiWindowGrid>();
        // 12 grids, as rows of 2 in portrait and of 4 in landscape, each knowing its window.
        int columns = isPortrait ? 2 : 4;
        int[] rowIds = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};
        int[] gridIds = {R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4};
        for (int i = 0; i < 12; i++) {
            // Cell i sits in row i / columns at column i % columns. For example, i = 5 in portrait
            // is rowIds[2], gridIds[1]; in landscape it is rowIds[1], gridIds[1]. Portrait uses
            // all six rows and two grid ids, landscape three rows and four ids.
            PopMultiWindowGrid grid = (PopMultiWindowGrid) multiWindowView.findViewById(rowIds[i / columns]).findViewById(gridIds[i % columns]);
            grid.setPosition(i);
            windowGrids.add(grid);
        }
        // Both layouts were inflated without a parent, so the grid panel is attached to the
        // portrait frame's container here.
        containerWindow.addView(multiWindowView);
        for (int id : new int[]{R.id.multiwindow_new, R.id.multiwindow_closeall, R.id.multiwindow_default}) {
            portView.findViewById(id).setOnClickListener(toolbarClickListener);
        }
    }



    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new:
                    TabList windowInfo = getWindowInfo();
                    // Twelve is also the number of grid cells, so refusing a thirteenth window
                    // keeps every window representable in the switcher.
                    if (windowInfo.getCount() >= 12) {
                        ToastUtils.showToast(activity,R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        return;
                    }
                    new NewConnectionDialog(activity)
                            .setListener(new NewConnectionDialog.PathChosenListener() {
                                @Override
                                public void onPathChosen(int menuId, String path) {
                                    activity.openPath(path);
                                }
                            }).show();
                    break;
                case R.id.multiwindow_closeall:
                    new BaseDialog.AppDialogBuilder(activity)
                            .setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            // The removal runs in a later pass of the handler's
                                            // message queue, after the dismiss call has returned.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Always removes index 1 until one tab is left, so
                                                    // the first tab survives and each removal shifts the
                                                    // next one into index 1.
                                                    while (getWindowInfo().getCount() > 1) {
                                                        activity.removeTab(1);
                                                    }
                                                    refreshWindowGrids();
                                                }
                                            });
                                        }
                                    }).show();
                    break;
                case R.id.multiwindow_default:
                    Intent startSettings = new Intent(activity, DefaultWindowSetting.class);
                    activity.startActivity(startSettings);
                default:
                    break;
            }
        }
    };

    public View getRootView() {
        return rootView;
    }

    /**
     * Makes the first windowCount grids visible and tells each which window is active. It then
     * hides the unused grids, padding the last row with INVISIBLE cells so the visible ones keep
     * their column width, and marks the remaining grids GONE.
     */
    public void refreshWindowGrids(){
        try {
            TabList windowInfo = getWindowInfo();
            int windowCount = windowInfo.getCount();
            int activeIndex = windowInfo.getActiveIndex();
            for (int i = 0; i < windowCount; i++) {
                PopMultiWindowGrid popMultiWindowGrid = windowGrids.get(i);
                popMultiWindowGrid.setVisibility(View.VISIBLE);
                popMultiWindowGrid.setActiveIndex(activeIndex);
            }

            // index is the last slot of the partly filled row. For a portrait count of 3, 3 % 2 =
            // 1, so index = 2 - 1 + 3 - 1 = 3 and only grid 3 becomes a placeholder. For a
            // landscape count of 5, index = 7, so grids 5 to 7 are placeholders and 8 to 11 are
            // gone. A full row leaves index at 0, so every spare grid is GONE.
            int index = 0;
            if (isPortrait) {
                if (windowCount % 2 > 0) {
                    index = 2 - windowCount % 2 + windowCount - 1;
                }
            } else {
                if (windowCount % 4 > 0) {
                    index = 4 - windowCount % 4 + windowCount - 1;
                }
            }

            for (int i = windowCount; i < windowGrids.size(); i++) {
                if (i <= index) {
                    windowGrids.get(i).setVisibility(View.INVISIBLE);        //pad the last row with invisible placeholders
                } else {
                    windowGrids.get(i).setVisibility(View.GONE);             //others are gone
                }
            }
            portView.setFocusable(true);
            portView.requestFocus();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    public void clearSwitcher(){
        // This removes every child, including the clipboard view added in the constructor.
        switcherContainer.removeAllViews();
    }

    public TabList getWindowInfo() {
        // Not cached: each call returns whatever the activity currently holds, so counts read here
        // reflect removals made just before.
        return activity.getTabList();
    }

}
