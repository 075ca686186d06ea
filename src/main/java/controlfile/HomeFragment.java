/*
 * Hosts the home tab. initView creates the RecyclerView, attaches a HomeAdapter for the header
 * rows and a LogListManager for the log list, and wires listeners for log visibility, load timing
 * and scroll reporting. The show_home_log flag in UserSettings is shared with HomeAdapter:
 * toggling it from the header saves the new value and calls refresh(true), which reloads the log
 * and resumes the adapter's blocks. loadData, notifyDataChanged and the selection methods expect
 * initView to have run. onDestroy releases the adapter and the log controller.
 */
package controlfile;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.biz.cards.cardfactory.CardManager;
import com.jalnolin.clean.biz.cards.cardfactory.CmsCardChangeListener;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.log.LogListManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileObject;
import com.manager.fs.VirtualFileObject;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseCategoryView {
    private RecyclerView contentView;
    private HomeAdapter homeAdapter;
    private LogListManager logController;
    /**
     * Starts true and is cleared after the first downward scroll comes to rest. That logs the home
     * scroll event at most once, unless setReportPending turns the flag back on.
     */
    private boolean reportPending = true;

    public HomeFragment(Activity activity, FileSource fileSource, CategoryCallbacks callbacks) {
        super(activity, fileSource, callbacks);
    }

    public boolean isReportPending() {
        return reportPending;
    }

    public void setReportPending(boolean reportPending) {
        this.reportPending = reportPending;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page;
    }

    @Override
    protected void initView() {
        this.contentView = (RecyclerView) findView(R.id.homePageContentView);

        // Feed cards are preloaded only while the log is set to show; an unset value counts as
        // shown.
        boolean showLog = UserSettings.getInstance().getBoolean("show_home_log", true);
        if (showLog) {
            CardManager.getInstance().preload("home_page_feed");
        }

        this.homeAdapter = new HomeAdapter(activity, contentView);
        contentView.setAdapter(homeAdapter);

        // Turning the log on also shows a toast. In both directions the choice is saved and the
        // page reloads through refresh(true).
        homeAdapter.setLogListener(new LogHeaderHolder.VisibilityListener() {
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    Toast.makeText(activity, getString(R.string.home_log_show_toast_notice), Toast.LENGTH_SHORT).show();
                }
                UserSettings.getInstance().putBoolean("show_home_log", visible);
                refresh(true);
            }
        });

        this.logController = new LogListManager(activity, contentView);
        logController.setListener(new LogListManager.LogListListener() {
            // Set when a load starts and read when its data arrives, to report the stay time in
            // whole seconds. For example, a start at 10000 ms and arrival at 12500 ms gives 2500 /
            // 1000 = 2.
            long startTime;

            public void onLoadStarted(boolean entering) {
                startTime = System.currentTimeMillis();
            }

            public void onDataLoaded(int position, int completeness) {
                onLogScrolled();
                long endTime = System.currentTimeMillis();
                long second = (endTime - startTime) / 1000L;
                ClickTracker.trackStayDuration(getTrackingTarget(), second);
                // A log scroll is tracked only when data arrives for a position past the first.
                if (position > 0) {
                    ClickTracker.trackLogScroll(getTrackingTarget());
                }
                AnalyticsTracker.getInstance().logEvent("log_pos", "home_scroll", true);
            }
        });

        logController.setCardChangeListener(new CmsCardChangeListener() {});

        logController.setHeaderState("home_page_feed", true);
        ClickTracker.initTracking(activity);
        ClickTracker.trackPage("home");

        // Fires only when scrolling stops after a downward movement. The reportPending flag limits
        // the event to one report.
        contentView.setOnScrollListener(new IdleScrollListener() {
            void onIdle() {
                if (isReportPending()) {
                    AnalyticsTracker.getInstance().logEvent("home", "scroll", true);
                    setReportPending(false);
                }
            }
        });
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    protected void loadData(FileObject file, TypedMap extras) {
        // Always asks for a fresh load; the file and extras arguments are not read. When callbacks
        // are set, they are told the load finished right after load is called.
        logController.load(true);
        if (callbacks != null) {
            callbacks.onLoadFinished(this, true);
        }
    }

    @Override
    public void refresh(boolean refresh) {
        // The null checks make this do nothing before initView has created the controller and
        // adapter.
        if (logController != null) {
            logController.load(refresh);
        }
        if (homeAdapter != null) {
            homeAdapter.resume();
        }
    }

    @Override
    public void notifyDataChanged() {
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The adapter is released before super.onDestroy, so its purchase listener is removed
        // first. The log controller's adapter is destroyed only when it is a CardAdapter, and then
        // the controller is released.
        if (homeAdapter != null) {
            homeAdapter.release();
        }
        super.onDestroy();
        if (logController != null) {
            RecyclerView.Adapter adapter = logController.getAdapter();
            if (adapter != null && adapter instanceof com.jalnolin.clean.biz.cards.cardfactory.CardAdapter) {
                com.jalnolin.clean.biz.cards.cardfactory.CardAdapter cmsAdapter = (com.jalnolin.clean.biz.cards.cardfactory.CardAdapter) adapter;
                cmsAdapter.destroy();
            }
            logController.release();
        }
        if (homeAdapter != null) {
            homeAdapter.release();
        }
    }

    @Override
    public FileObject getCurrentFile() {
        // Created lazily as a virtual file for the home path and reused on later calls.
        if (currentFile == null) {
            currentFile = new VirtualFileObject(TabInfo.HOME_PATH);
        }
        return currentFile;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        contentView.setOnTouchListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the storage block data is refreshed, and page tracking restarts for home.
        if (homeAdapter != null) {
            homeAdapter.pauseBlocks();
        }
        ClickTracker.initTracking(activity);
        ClickTracker.trackPage("home");
    }

    @Override
    public void setSelectMode(boolean editing) {
        super.setSelectMode(editing);
        // Leaving select mode drops the log selection; entering it keeps the current one.
        if (!editing) {
            logController.clearSelection();
        }
    }

    @Override
    public List<com.manager.fs.CommonFileEntry> getSelectedFiles() {
        // The returned list is a new ArrayList, so callers can change it without changing the
        // controller's own collection.
        return new ArrayList<>(logController.getAllSelected());
    }

    @Override
    public String getPath() {
        return TabInfo.HOME_PATH;
    }

    @Override
    public void onActiveChanged(boolean enter) {
        super.onActiveChanged(enter);
        // Only leaving the tab is handled here. The activity is told home is no longer active, but
        // only when it is a FileExplorerActivity.
        if (!enter) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof FileExplorerActivity) {
                FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) activity;
                fileExplorerActivity.setHomeActive(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIndexChanged(int index) {
    }

    // Calls onIdle when scrolling stops after a downward scroll
    abstract class IdleScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the dy of the most recent onScrolled call, so the idle check sees the direction of
         * the last movement; a positive value means a downward scroll.
         */
        private int lastScrollDy;

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            lastScrollDy = dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollDy > 0) {
                onIdle();
            }
        }

        abstract void onIdle();
    }
}
