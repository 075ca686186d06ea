/*
 * Adapts a list of LogEntry to a RecyclerView: setData copies the entries, getItemViewType picks a
 * holder kind for each row, and onBindViewHolder syncs each entry before binding it. When paged
 * logging is on and entries exist, one footer row follows them and is bound with the loadingMore
 * flag, so the footer only changes once it is bound again after setLoadingMore. The header title
 * and state are only stored here, and getLogHeaderData exposes the state. The RecyclerView and
 * HomeAdapter references are held until release clears them.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardAdapter;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.log.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the recent-files log: one card per LogEntry (image entries as tiles, cloud/FTP
 * entries as remote tiles, all others as rows) and a footer while pages are loaded. Used as the
 * list's own adapter or as HomeAdapter's delegate.
 */
public class LogDataSource extends CardAdapter {
    /**
     * View types; TYPE_FOOTER is given to every position past the last entry.
     */
    private static final int TYPE_LIST = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_NET = 3;
    private static final int TYPE_FOOTER = 4;

    private final Context context;
    private final List<LogEntry> entries = new ArrayList<>();
    private String headerTitle;
    private boolean headerState;
    private boolean loadingMore;
    private boolean empty;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;

    public LogDataSource(Context context) {
        this.context = context;
    }

    public void setData(List<LogEntry> data) {
        entries.clear();
        if (data != null) {
            entries.addAll(data);
        }
        // empty follows the list after the copy; a null list counts as empty, which hides the
        // footer.
        empty = entries.isEmpty();
    }

    public void setHeader(String title, boolean state) {
        this.headerTitle = title;
        this.headerState = state;
    }

    public void clearHeader() {
        this.headerTitle = null;
        this.headerState = false;
    }

    /** The header state: whether the header (ad slot) is asked for. */
    public Boolean getLogHeaderData() {
        return Boolean.valueOf(headerState);
    }

    public void showEmpty() {
        entries.clear();
        empty = true;
        loadingMore = false;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setHomeAdapter(HomeAdapter homeAdapter) {
        this.homeAdapter = homeAdapter;
    }

    public void release() {
        recyclerView = null;
        homeAdapter = null;
    }

    private boolean hasFooter() {
        // For example, 10 entries with paging on give 11 items, while 0 entries give 0 items and
        // no footer.
        return FileExplorerApplication.pagedLogEnabled && !empty && !entries.isEmpty();
    }

    @Override
    public int getItemCount() {
        return entries.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= entries.size()) {
            return TYPE_FOOTER;
        }
        LogEntry entry = entries.get(position);
        // Sources 51 and 52 get remote tiles, source 1 gets grid tiles, and any other source falls
        // back to a list row.
        if (entry.sourceType == 51 || entry.sourceType == 52) {
            return TYPE_NET;
        }
        return entry.sourceType == 1 ? TYPE_GRID : TYPE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogBaseHolder holder;
        switch (viewType) {
            case TYPE_FOOTER:
                holder = new LogFooterHolder(context);
                break;
            case TYPE_GRID:
                holder = new LogGridItemHolder(context);
                break;
            case TYPE_NET:
                holder = new LogGridNetItemHolder(context);
                break;
            default:
                holder = new LogListItemHolder(context);
                break;
        }
        // Each row fills the parent's width and wraps its content's height.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the entry count are the footer, which is bound with a Boolean
        // instead of an entry.
        if (position >= entries.size()) {
            ((LogBaseHolder) holder).bindData(Boolean.valueOf(loadingMore));
            return;
        }
        LogEntry entry = entries.get(position);
        // sync runs on every bind, just before the holder reads the entry.
        entry.sync();
        ((LogBaseHolder) holder).bindData(entry);
    }
}
