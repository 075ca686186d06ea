/*
 * Lists the open file-explorer windows as a grid of up to twelve tiles and offers buttons to open
 * a new window, set the default window, or close all windows. Window state lives in the tab list
 * of the shared FileExplorerActivity instance, reached through getTabManager, which is null when
 * that instance is gone. The tile grid is inflated 200 ms after creation and rebuilt on every
 * configuration change, with two tiles per row in portrait and four in landscape. Each tile is
 * handed the activity's handler, whose message type chooses between switching to a window and
 * closing it, with the window position in arg1.
 */
package com.jalnolin.clean.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.core.AdCenter;
import com.dalnovan.filemanager.Action;
import com.jalnolin.clean.pop.app.DefaultWindowSetting;
import com.jalnolin.clean.pop.esclasses.InflaterFactory;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.NewConnectionDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.PopMultiWindowGrid;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.TabList;
import controlfile.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多窗口界面
 */

public class MultiWindowActivity extends BaseActivity{

    private boolean portrait; // true in portrait orientation
    /**
     * Tiles in window-position order, so index i is the tile for window i; refreshGrids relies on
     * this to match tab indices to tiles.
     */
    private List<PopMultiWindowGrid> gridViews = new ArrayList<>();
    private FrameLayout windowContainer;
    private TextView newWindowButton;
    private TextView defaultWindowButton;
    private TextView closeAllButton;
    /**
     * Created in onCreate; it runs the delayed grid build and is given to every tile in
     * inflateGridPopup.
     */
    private Handler handler;
    /**
     * Root of the inflated tile layout, added to windowContainer and replaced on each
     * configuration change.
     */
    private View popupView;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(
                ThemeManager.getInstance().getThemedDrawable(getHomeAsUpIndicatorRes(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads for the "back_ads" slot are loaded here and shown in onBackPressed.
        AdCenter.loadAds(this,"back_ads");
        setContentView(R.layout.port_multiwindow);
        Action.setBanner(this);
        setTitle(R.string.new_navi_windows);
        windowContainer = (FrameLayout) findViewById(R.id.container_window);
        // Orientation decides both the tile layout in inflateGridPopup and the row width used in
        // refreshGrids.
        portrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        newWindowButton = (TextView) findViewById(R.id.multiwindow_new);
        defaultWindowButton = (TextView) findViewById(R.id.multiwindow_default);
        closeAllButton = (TextView) findViewById(R.id.multiwindow_closeall);
        newWindowButton.setOnClickListener(clickListener);
        defaultWindowButton.setOnClickListener(clickListener);
        closeAllButton.setOnClickListener(clickListener);

        newWindowButton.setFocusable(true);
        defaultWindowButton.setFocusable(true);
        closeAllButton.setFocusable(true);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message innermMessage = new Message();
                innermMessage.what = msg.what;
                innermMessage.arg1 = msg.arg1;
                // Without the explorer's tab list there is no window to act on, so the screen
                // closes.
                if (getTabManager() == null) {
                    finish();
                    return;
                }
                if (msg.what == 1) {
                    int position = msg.arg1;
                    getTabManager().getCurrentIndex();
                }
                // 1: switch to the window, 2: remove the window
                if (msg.what == 1) {
                    // Type 1 passes the position to the explorer's switchToWindow and closes this
                    // screen; type 2 closes that window and redraws the tiles for the new count
                    // while the screen stays open.
                    FileExplorerActivity.getInstance().switchToWindow(msg.arg1);
                    finish();
                } else if (msg.what == 2) {
                    FileExplorerActivity.getInstance().closeWindow(msg.arg1);
                    refreshGrids();
                }
            }
        };
        // Tiles are inflated and filled 200 ms after creation rather than at once, so gridViews is
        // empty and popupView is null until this runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inflateGridPopup();
                refreshGrids();
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        AdCenter.showAds(this,"back_ads");
        super.onBackPressed();
    }

    private void inflateGridPopup() {
        popupView = InflaterFactory.from(this)
                .inflate(R.layout.pop_multi_window, null);
        // Portrait uses six rows of two tiles and landscape three rows of four, twelve slots
        // either way; for example the third row (i = 2) holds positions 4 and 5 in portrait and 8
        // to 11 in landscape.
        if (portrait) {
            LinearLayout[] rows = {
                    (LinearLayout) popupView.findViewById(R.id.row1),
                    (LinearLayout) popupView.findViewById(R.id.row2),
                    (LinearLayout) popupView.findViewById(R.id.row3),
                    (LinearLayout) popupView.findViewById(R.id.row4),
                    (LinearLayout) popupView.findViewById(R.id.row5),
                    (LinearLayout) popupView.findViewById(R.id.row6),
            };
            for (int i = 0; i < rows.length; i++) {
                PopMultiWindowGrid grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid1);
                addGrid(grid, i * 2);
                grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid2);
                addGrid(grid, i * 2 + 1);
            }
        } else {
            LinearLayout[] rows = {
                    (LinearLayout) popupView.findViewById(R.id.row1),
                    (LinearLayout) popupView.findViewById(R.id.row2),
                    (LinearLayout) popupView.findViewById(R.id.row3),
            };
            for (int i = 0; i < rows.length; i++) {
                PopMultiWindowGrid grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid1);
                addGrid(grid, i * 4);
                grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid2);
                addGrid(grid, i * 4 + 1);
                grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid3);
                addGrid(grid, i * 4 + 2);
                grid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid4);
                addGrid(grid, i * 4 + 3);
            }
        }
        for (PopMultiWindowGrid grid: gridViews) {
            grid.setHandler(handler);
        }
        windowContainer.addView(popupView);
    }

    private void addGrid(PopMultiWindowGrid grid, int position) {
        // A missing tile id is skipped and gets no list entry, so the tiles after it move to lower
        // indices in gridViews.
        if (grid == null) {
            return;
        }
        gridViews.add(grid);
        grid.setPosition(position);
        // Tiles start GONE and refreshGrids decides which ones become visible.
        grid.setVisibility(View.GONE);
    }

    public void refreshGrids() {
        try {
            if (getTabManager() == null) {
                return;
            }
            // Tiles 0 to tabCount − 1 are shown and given the current index so the active window
            // can be marked.
            int tabCount = getTabManager().getCount();
            int currentTabIndex = getTabManager().getCurrentIndex();
            for (int i = 0; i < tabCount; i ++) {
                PopMultiWindowGrid grid = gridViews.get(i);
                grid.setVisibility(View.VISIBLE);
                grid.updateSelection(currentTabIndex);
            }
            // fill up the last row with invisible placeholders
            int lastVisible = 0;
            // lastVisible is the last index of a partly filled final row. Landscape with 5 tabs
            // gives 5 + 4 − 1 − 1 = 7, so tiles 5 to 7 turn INVISIBLE and keep the row's spacing
            // while tiles 8 to 11 turn GONE. Portrait with 5 tabs gives 5, and portrait with 4
            // tabs leaves lastVisible at 0, so every spare tile is GONE.
            if (portrait) {
                if (tabCount % 2 > 0) {
                    lastVisible = tabCount + 2 - tabCount % 2 - 1;
                }
            } else {
                if (tabCount % 4 > 0) {
                    lastVisible = tabCount + 4 - tabCount % 4 - 1;
                }
            }
            for (int i = tabCount; i < gridViews.size(); i ++) {
                if (i <= lastVisible) {
                    gridViews.get(i).setVisibility(View.INVISIBLE);
                } else {
                    gridViews.get(i).setVisibility(View.GONE);
                }
            }
            popupView.requestFocus();
        } catch (IndexOutOfBoundsException e) {
            // A tab count above the number of collected tiles makes gridViews.get throw; the
            // exception is logged and the tiles set so far stay as they are.
            e.printStackTrace();
        }
    }

    public TabList getTabManager() {
        // Null when FileExplorerActivity has no live instance, and every caller in this class
        // checks for null before using the list.
        if(FileExplorerActivity.getInstance() != null) {
            return FileExplorerActivity.getInstance().getTabList();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        portrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // The list is cleared before rebuilding because inflateGridPopup appends to it; leftover
        // tiles would otherwise sit in front of the new ones and take their indices.
        gridViews.clear();
        windowContainer.removeAllViews();
        // The rebuild is posted to the handler rather than run inline, so it happens after this
        // callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                inflateGridPopup();
                refreshGrids();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new: {
                    if (getTabManager() == null) {
                        return;
                    }
                    // Twelve open windows is the cap, matching the twelve tile slots of either
                    // orientation.
                    if (getTabManager().getCount() >= 12) {
                        ToastUtils.show(MultiWindowActivity.this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                    } else {
                        new NewConnectionDialog(MultiWindowActivity.this)
                                .setListener(new NewConnectionDialog.PathChosenListener() {
                                    @Override
                                    public void onPathChosen(int requestCode, String file) {
                                        // The chosen path opens in a new explorer window and this
                                        // screen closes.
                                        FileExplorerActivity.getInstance().openNewWindow(file);
                                        finish();
                                    }
                                })
                                .show();
                    }
                    break;
                }
                case R.id.multiwindow_default: {
                    Intent intent = new Intent(MultiWindowActivity.this, DefaultWindowSetting.class);
                    startActivity(intent);
                    break;
                }
                case R.id.multiwindow_closeall: {
                    BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(MultiWindowActivity.this);
                    builder.setTitle(R.string.action_clear_all);
                    builder.setMessage(R.string.remove_all_windows_confirm);
                    builder.setNegativeButton(R.string.confirm_cancel, null);
                    builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This screen finishes before any window closes; the closing is posted
                            // to the handler and runs after the click has been handled.
                            finish();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getTabManager() == null) {
                                        return;
                                    }
                                    // Closing index 1 repeatedly removes every window except the
                                    // first; with 4 windows, three calls bring the count to 1.
                                    while (getTabManager().getCount() > 1) {
                                        FileExplorerActivity.getInstance().closeWindow(1);
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                    break;
                }
            }
        }
    };
}
