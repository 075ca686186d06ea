/*
 * Builds the home RecyclerView from two parts: a short header list of HomeItem entries, followed
 * by every row of an optional delegate adapter. Header positions map to the view types 0, 1, 5 and
 * 8, which create the SdcardHolder, FunctionEntryHolder, LogHeaderHolder and DlnaHeaderHolder.
 * Later positions are shifted down by items.size(), and their view types are shifted up by
 * delegateTypeOffset before being handed to the delegate. The constructor adds the four headers
 * and registers a purchase listener that rebinds the classify views; release() unregisters it.
 * typeIndexMap records each type's header index so later inserts stay ahead of the log header.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dlna.DlnaHeaderHolder;
import com.jalnolin.clean.ui.topclassify.TopClassifyController;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types of the delegate adapter are shifted by this offset
    private static int delegateTypeOffset = 50;
    /**
     * Guards items, typeIndexMap, cardMap and cardCount while an insert runs. The binding and
     * counting methods read items without taking it.
     */
    private final Object lock = new Object();
    private Context context;
    private TopClassifyController topClassify;
    private List<HomeItem> items;
    /**
     * Created on the first type-1 request and returned for every later one, so a single holder
     * instance serves that row.
     */
    private FunctionEntryHolder feedAdapter;
    private Map<Integer, Integer> typeIndexMap;
    /**
     * Counts notifyLogChanged calls not yet served. Each bind of the type-1 row rebinds the
     * classify views and takes one off, so a bind with no pending change skips the rebind.
     */
    private int pendingRefreshCount;

    private LogHeaderHolder.VisibilityListener logVisibilityListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> delegateAdapter;
    private HomeStorageBlock blockController;
    private Map<CardData, HomeItem> cardMap;
    private PremiumStateListener dataChangeListener;

    /**
     * Static, so it holds the header count of whichever adapter inserted last. insertItem sets it
     * to items.size() after every insert.
     */
    public static int cardCount = 2;

    public HomeAdapter(Context context, RecyclerView recyclerView) {
        // Runs on purchase state changes. Before the type-1 holder exists there is nothing to
        // rebind, so it returns.
        this.dataChangeListener = new PremiumStateListener() {
            @Override
            public void onStateChanged(boolean monetized, boolean cloudChange) {
                if (feedAdapter == null) {
                    return;
                }
                List<View> l = topClassify.getViews();
                feedAdapter.bindViews(l);
            }
        };
        this.context = context;
        this.items = new ArrayList<>();
        this.typeIndexMap = new HashMap<>();
        this.cardMap = new HashMap<>();
        this.topClassify = new TopClassifyController("home", context, this);
        HomeItem topClassifyItem = new HomeItem(0);
        addItem(topClassifyItem);
        this.blockController = new HomeStorageBlock((FileExplorerActivity) context, this);
        HomeItem blocksItem = new HomeItem(1);
        addItem(blocksItem);
        HomeItem logItem = new HomeItem(5);
        addItem(logItem);
        // Order matters. The log header (type 5) is the third item added, so this insert is
        // redirected to its index 2 and the log header moves to 3. The final header order is types
        // 0, 1, 8, 5.
        HomeItem dlnaItem = new HomeItem(8);
        addItem(dlnaItem);
        PurchaseManager.getInstance().addPurchaseListener(this.dataChangeListener);
    }

    public void setDelegateAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> delegateAdapter) {
        this.delegateAdapter = delegateAdapter;
    }

    public void pauseBlocks() {
        if (blockController != null) {
            blockController.refreshData();
        }
    }

    public void release() {
        if (topClassify != null) {
            topClassify.release();
        }
        PurchaseManager.getInstance().removePurchaseListener(this.dataChangeListener);
    }

    public void resume() {
        if (blockController != null) {
            blockController.startSizeLoading();
        }
        if (topClassify != null) {
            topClassify.refresh();
        }
    }

    /**
     * Appends only until a type-5 item exists; after that insertItem places the item just before
     * the log header.
     */
    public void addItem(HomeItem item) {
        insertItem(item, items.size());
    }

    /**
     * Once a type-5 item is present, the given index is ignored: every insert goes to the log
     * header's recorded index, and that index is bumped by one. Only the type-5 entry is shifted;
     * indexes stored for other types are left as they were. A second item of an existing type
     * overwrites that type's recorded index.
     */
    public void insertItem(HomeItem item, int index) {
        synchronized (lock) {
            // Once the log header exists, new items go right before it
            if (typeIndexMap.containsKey(5)) {
                index = typeIndexMap.get(5);
                typeIndexMap.put(5, index + 1);
            }
            items.add(index, item);
            typeIndexMap.put(item.type, index);
            // Card payloads are also kept in cardMap keyed by the payload. A later item with an
            // equal card replaces the earlier entry.
            if (item.payload instanceof CardData) {
                cardMap.put((CardData) item.payload, item);
            }
            cardCount = items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header view types are created here. Any other value is a delegate type, so the offset
        // added in getItemViewType is removed before forwarding.
        if (viewType == 0) {
            SdcardHolder holder = new SdcardHolder(context);
            holder.bindBlock(blockController);
            return holder;
        } else if (viewType == 1) {
            if (feedAdapter == null) {
                feedAdapter = new FunctionEntryHolder(context, topClassify.getViews());
            }
            return feedAdapter;
        } else if (viewType == 5) {
            return new LogHeaderHolder(context);
        } else if (viewType == 8) {
            return new DlnaHeaderHolder(context);
        } else {
            return delegateAdapter.onCreateViewHolder(parent, viewType - delegateTypeOffset);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            SdcardHolder sdcardHolder = (SdcardHolder) holder;
            sdcardHolder.onRefresh(null);
        } else if (getItemViewType(position) == 1) {
            if (pendingRefreshCount > 0) {
                FunctionEntryHolder feedHolder = (FunctionEntryHolder) holder;
                List<View> l = topClassify.getViews();
                feedHolder.bindViews(l);
                pendingRefreshCount--;
            }
        } else if (getItemViewType(position) == 5) {
            final LogHeaderHolder header = (LogHeaderHolder) holder;
            // Delegate-supplied header data is bound first. The visibility flag from UserSettings
            // is bound after it and defaults to shown.
            if (delegateAdapter instanceof LogDataSource) {
                header.bindData(((LogDataSource) delegateAdapter).getLogHeaderData());
            }
            boolean visible = UserSettings.getInstance().getBoolean("show_home_log", true);
            header.bindData(Boolean.valueOf(visible));
            // The click listener is set again on every bind, replacing the old one, so it always
            // refers to the header being bound.
            header.hiddenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().trackEvent("hplog", "button");
                    boolean visible = UserSettings.getInstance().getBoolean("show_home_log", true);
                    // Hiding the log asks for confirmation first. Showing it again happens at once
                    // and writes no setting here; the log listener is told instead.
                    if (visible) {
                        confirmHideLog(header);
                    } else {
                        header.bindData(Boolean.valueOf(true));
                        if (logVisibilityListener != null) {
                            logVisibilityListener.onVisibilityChanged(true);
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 8) {
            DlnaHeaderHolder dlnaHolder = (DlnaHeaderHolder) holder;
            dlnaHolder.onRefresh(null);
        } else {
            // Delegate positions start after the headers. With 4 headers, adapter position 6 binds
            // delegate index 2.
            int dataIndex = position - items.size();
            delegateAdapter.onBindViewHolder(holder, dataIndex);
        }
    }

    @Override
    public int getItemCount() {
        // Without a delegate only the headers count. getItemViewType reads the delegate for any
        // position past the headers, so such positions exist only once a delegate is set.
        if (delegateAdapter == null) {
            return items.size();
        } else {
            return delegateAdapter.getItemCount() + items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return items.get(position).type;
        }
        // Example: with 4 headers and delegate type 3 at delegate position 0, adapter position 4
        // reports type 53, which onCreateViewHolder turns back into 3.
        return delegateTypeOffset + delegateAdapter.getItemViewType(position - items.size());
    }

    public void setLogListener(LogHeaderHolder.VisibilityListener listener) {
        this.logVisibilityListener = listener;
    }

    /**
     * Only the positive button hides the header and tells the listener. Cancel just dismisses the
     * dialog and leaves the setting unchanged.
     */
    private void confirmHideLog(final LogHeaderHolder header) {
        new com.jalnolin.clean.ui.dialog.BaseDialog.AppDialogBuilder(context)
                .setTitle(null)
                .setMessage(context.getString(R.string.home_log_hide_dialog_notice))
                .setPositiveButton(context.getString(R.string.action_hide), 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsManager.getInstance().trackEvent("hplog", "hide");
                                dialog.dismiss();
                                header.bindData(Boolean.valueOf(false));
                                if (logVisibilityListener != null) {
                                    logVisibilityListener.onVisibilityChanged(false);
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.confirm_cancel), 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Raises the pending count so the next type-1 bind rebinds the classify views. A positive
     * totalCount is treated as the adapter position to refresh, with a TRUE payload. Zero or a
     * negative value refreshes every row instead.
     */
    public void notifyLogChanged(int totalCount) {
        pendingRefreshCount++;
        if (totalCount > 0) {
            notifyItemChanged(totalCount, Boolean.TRUE);
        } else {
            notifyDataSetChanged();
        }
    }
}
