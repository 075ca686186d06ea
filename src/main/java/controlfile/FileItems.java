/*
 * Base fragment for the analysis result pages. onCreate reads the ARG_* arguments into fields, and
 * onCreateView builds and wires the views through initViews. onActivityCreated then starts the
 * first load through onSelectionRefresh and refreshData. refreshData runs the subclass's loadData
 * on a worker thread, then posts onDataLoaded and updateSummary to the main thread. The volatile
 * loading flag keeps two loads from overlapping. Subclasses supply the adapter, the loading and
 * display, delete and move, and the selection commands, and they share the argument-derived fields
 * and pendingSize with this base.
 */
package controlfile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileKind;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the analysis result pages shown in AnalysisResultDetailActivity: a list of ListItems
 * with a bottom bar (delete, move), a notice line and a "no files" view. Arguments (ARG_*) say
 * which result to show. Data is loaded off the main thread by loadData() and shown by
 * onDataLoaded() on the main thread.
 */
public abstract class FileItems extends Fragment {
    /**
     * Bundle keys read in onCreate; a missing ARG_INDEX or ARG_MODE reads as 0, and a missing
     * string argument reads as null.
     */
    public static final String ARG_ANALYSIS_TYPE = "analysisType";
    public static final String ARG_CATEGORY = "category";
    public static final String ARG_INDEX = "index";
    public static final String ARG_PATH = "path";
    public static final String ARG_MODE = "mode";

    /**
     * One row: the file it shows and whether it is selected.
     */
    public static class ListItem {
        /**
         * openItem uses file when it is set and falls back to entry, so a row needs at least one
         * of them to be openable.
         */
        public CommonFileEntry file;
        public CommonFileEntry entry;
        public boolean selected;
    }

    /**
     * initViews points linearLayoutManager and layoutManager at the same LinearLayoutManager
     * instance.
     */
    protected RecyclerView recyclerView;
    protected LinearLayoutManager linearLayoutManager;
    protected LinearLayoutManager layoutManager;
    protected DividerDecoration dividerDecoration;
    protected View bottomBar;
    protected TextView deleteButton;
    protected TextView moveButton;
    protected View emptyView;
    protected View contentView;
    protected View noDataView;
    protected NoticeHelper noticeHelper;

    protected int mode;
    protected String analysisType;
    protected String category;
    protected int index;
    protected String path;
    protected String rootPath;
    protected String type;
    protected String dirPath;
    /**
     * Starts out accepting every entry.
     */
    protected FileEntryFilter filter = FileEntryFilter.ACCEPT_ALL;
    protected int sortMode;
    protected float lastY;
    protected float lastScrollY;
    /**
     * Atomic because it may be set from a worker thread and cleared on the main thread by
     * clearSelectionState.
     */
    protected final AtomicLong pendingSize = new AtomicLong();

    /**
     * Bound to the main looper, so the runnables that refreshData posts touch views on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true by the thread that calls refreshData and back to false on the main thread;
     * volatile so isLoading reads the current value from any thread.
     */
    private volatile boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            analysisType = args.getString(ARG_ANALYSIS_TYPE);
            category = args.getString(ARG_CATEGORY);
            index = args.getInt(ARG_INDEX, 0);
            path = args.getString(ARG_PATH);
            mode = args.getInt(ARG_MODE, 0);
        }
        // An absent category becomes "" so that type, copied from it below, is never null.
        if (category == null) {
            category = "";
        }
        // rootPath and dirPath both start as the analysis type string and type starts as the
        // category; subclasses may change them later.
        rootPath = analysisType;
        type = category;
        dirPath = analysisType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs only here, after initViews has already installed the adapter that
        // onDataLoaded fills.
        onSelectionRefresh();
    }

    protected int getLayoutId() {
        return R.layout.analysis_result_list_fragment;
    }

    protected void initViews(View view) {
        contentView = view;
        recyclerView = (RecyclerView) view.findViewById(R.id.analysis_result_list);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        bottomBar = view.findViewById(R.id.analysis_result_bottom_bar);
        deleteButton = (TextView) view.findViewById(R.id.analysis_result_delete_btn);
        moveButton = (TextView) view.findViewById(R.id.analysis_result_move_btn);
        // emptyView is the same view object as bottomBar.
        emptyView = bottomBar;
        noDataView = view.findViewById(R.id.analysis_result_no_data);
        noticeHelper = new NoticeHelper((TextView) view.findViewById(R.id.analysis_result_notice));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveClicked();
            }
        });
        // The divider is 1 pixel high, since item offsets and drawn rectangles are in pixels.
        dividerDecoration = new DividerDecoration(getResources().getColor(R.color.analysis_list_divider), 1);
        // Decoration first, then the adapter, then bindViews, so subclass view code sees the list
        // fully set up.
        setupItemDecoration();
        setupAdapter();
        bindViews(view);
    }

    /**
     * Views of the page's own layout; called at the end of initViews.
     */
    protected void bindViews(View view) {
    }

    protected void setupItemDecoration() {
        recyclerView.addItemDecoration(dividerDecoration);
    }

    protected abstract void setupAdapter();

    protected abstract void loadData();

    protected abstract void onDataLoaded();

    protected abstract void onDeleteClicked();

    protected abstract void onMoveClicked();

    public abstract void selectAll();

    public abstract void selectNone();

    public abstract void selectByInterval();

    protected Activity getDetailActivity() {
        return getActivity();
    }

    /**
     * First load of the page (and reload after the scanned data changed).
     */
    protected void onSelectionRefresh() {
        refreshData();
    }

    /**
     * Loads the data in the background and shows it on the main thread.
     */
    protected void refreshData() {
        // A refresh asked for while a load is running is dropped, not queued. A change that
        // arrives mid-load is only shown if the caller refreshes again afterwards.
        if (loading) {
            return;
        }
        loading = true;
        prepareUpdate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread, so loadData must leave views alone and only
                    // gather data for onDataLoaded.
                    loadData();
                } finally {
                    // Posting from finally clears loading even if loadData throws, so later
                    // refreshes are not blocked for good; the exception still ends the worker
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            // If the fragment has been detached or its activity is finishing, the
                            // results are not shown, but loading is still reset above.
                            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                onDataLoaded();
                                updateSummary();
                            }
                        }
                    });
                }
            }
        }, "AnalysisListLoad").start();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A load starts; the subtitle counts the rows shown once it ends (updateSummary).
     */
    protected void prepareUpdate() {
    }

    protected void onFilesLoaded(List<CommonFileEntry> files) {
    }

    /**
     * Shows the count and size of the rows the list shows (after a load or a removal) as the
     * page's subtitle.
     */
    protected void updateSummary() {
        // Counts every row the adapter holds and adds up their sizes, counting a negative size as
        // 0. Example: rows of 100, -1 and 50 bytes give 3 rows and 150 bytes.
        int summaryCount = 0;
        long summarySize = 0;
        // With any adapter other than ResultGridAdapter, the subtitle shows 0 rows and 0 bytes.
        if (recyclerView != null && recyclerView.getAdapter() instanceof ResultGridAdapter) {
            ResultGridAdapter shown = (ResultGridAdapter) recyclerView.getAdapter();
            summaryCount = shown.getItemCount();
            for (int i = 0; i < summaryCount; i++) {
                summarySize += Math.max(0, shown.getItem(i).file.getSize());
            }
        }
        Activity activity = getActivity();
        // The subtitle is only set when the host is an AppCompatActivity that has a support action
        // bar; otherwise nothing is shown.
        if (activity instanceof android.support.v7.app.AppCompatActivity
                && ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar() != null) {
            ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().setSubtitle(
                    getResources().getQuantityString(R.plurals.analysis_result_summary, summaryCount,
                            summaryCount, SizeFormatter.formatSize(summarySize)));
        }
    }

    /**
     * The list shown under a folder-browser root; the subtitle counts its rows (updateSummary).
     */
    protected void showItems(String scheme, List<CommonFileEntry> items) {
    }

    /**
     * noDataView may be missing from a subclass layout, but recyclerView is used without a check.
     */
    protected void setHasItems(boolean hasItems) {
        if (noDataView != null) {
            noDataView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        }
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    protected void showNotice(int resId) {
        noticeHelper.setText(getString(resId));
    }

    /**
     * Folders open in the main screen; files open with the app the system picks.
     */
    protected void openItem(ListItem item, boolean fromSelection) {
        // Rows with no entry or no path are ignored.
        CommonFileEntry file = item.file != null ? item.file : item.entry;
        if (file == null || file.getPath() == null) {
            return;
        }
        File f = new File(file.getPath());
        // An entry counts as a folder if its kind says so or if the path is a directory on disk
        // now.
        if (file.getFileType() == FileKind.FOLDER || f.isDirectory()) {
            FileExplorerActivity main = FileExplorerActivity.getInstance();
            if (main != null) {
                // Opens the folder in the main screen and closes this page. If the main screen has
                // no instance, nothing happens and the page stays open.
                main.openPath(file.getPath());
                getActivity().finish();
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(f), "*/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, file.getName()));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false tells the host activity that back was not handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Forgets the size of the selection taken for the last delete or move.
     */
    protected void clearSelectionState() {
        pendingSize.set(0);
    }

    public void createMenuItems(List<AppMenuItem> items) {
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public Resources getAppResources() {
        return getResources();
    }

    /**
     * Keeps the address bar in step with the list: remembers where it is on screen and scrolls
     * it back to its start when the list is back at the top.
     */
    protected void scrollTo(View bar, int dy) {
        if (bar == null) {
            return;
        }
        // location[1] is the bar's top edge in screen coordinates; lastY and lastScrollY both
        // record it.
        int[] location = new int[2];
        bar.getLocationOnScreen(location);
        lastY = location[1];
        lastScrollY = location[1];
        // A dy of 0 marks the list as back at its top, so the bar's content scroll is reset to its
        // origin.
        if (dy == 0) {
            bar.scrollTo(0, 0);
        }
    }

    protected void scrollPathTo(View bar, int dy) {
        scrollTo(bar, dy);
    }

    /**
     * The notice line above the list.
     */
    public static class NoticeHelper {
        private final TextView view;

        NoticeHelper(TextView view) {
            this.view = view;
        }

        public void setVisible(boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setText(CharSequence text) {
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /**
     * A line of the given colour and height under every row.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private int height;

        public DividerDecoration(int color, int height) {
            paint.setColor(color);
            this.height = height;
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row, including the last, gets a bottom gap of height pixels for the line to
            // sit in.
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // With a height of 0 there is no gap and nothing is drawn.
            if (height <= 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Fills the gap below each visible child, across the list's width inside its left
                // and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
