package com.jalnolin.clean.biz.cards.cardfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.messagebox.SocialShareHelper;
import com.jalnolin.clean.pop.app.unlock.UnlockManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import java.util.ArrayList;
import java.util.List;

import controlfile.CardRenderer;
import controlfile.CardViewHolder;
import controlfile.CmsCardData;
import controlfile.FunctionCard;
import controlfile.LockCard;
import controlfile.PermissionCard;
import controlfile.RecommendCard;
import controlfile.ShareCard;

/**
 * A list adapter whose rows are the subclass's own items plus the CMS cards of one card list
 * (loadCards/setSource). CMS rows get view types from CardFactory; other rows report -1000 from
 * getCardType/getExtraViewType and are the subclass's to draw.
 */
public abstract class BaseCardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardHost {
    protected final Context context;
    /** The rows: getCards() of the subclass, holding the CMS cards after the own items. */
    protected List<T> items;
    public String openFrom;
    private String listKey;
    private boolean paused;
    private boolean released;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseCardAdapter(Context context) {
        this.context = context;
    }

    // ---- hooks a subclass may replace ----

    public List newDataList() {
        return new ArrayList();
    }

    @SuppressWarnings("unchecked")
    public List<T> getCards() {
        if (items == null) {
            items = (List<T>) newDataList();
        }
        return items;
    }

    public RecyclerView.ViewHolder createCardViewHolder(View view, String cardType) {
        return createViewHolder(view, cardType);
    }

    public RecyclerView.ViewHolder createViewHolder(View view, String cardType) {
        return new CardViewHolder(context, view, cardType);
    }

    protected List<Object> getHiddenCards() {
        return null;
    }

    // ---- rows ----

    private List<T> rows() {
        items = getCards();
        return items;
    }

    /** Set on the list: the rows are the getCards() list from now on. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rows();
    }

    public int getCardCount() {
        return rows().size();
    }

    public Object getItem(int position) {
        List<T> rows = rows();
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    /** The view type of a CMS card row, -1000 for other rows. */
    public int getExtraViewType(int position) {
        Object item = getItem(position);
        if (item instanceof CmsCardData) {
            return CardFactory.getInstance().getViewType((CmsCardData) item);
        }
        return -1000;
    }

    public int getCardType(int position) {
        return getExtraViewType(position);
    }

    /** A holder for a CMS card view type, null for any other type. */
    public RecyclerView.ViewHolder createExtraViewHolder(ViewGroup parent, int viewType) {
        CardRenderer renderer = CardFactory.getInstance().getRenderer(viewType);
        if (renderer == null) {
            return null;
        }
        View view = renderer.createView(parent, context);
        return createCardViewHolder(view, renderer.getType());
    }

    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return createExtraViewHolder(parent, viewType);
    }

    public void bindExtraViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (!(item instanceof CmsCardData)) {
            return;
        }
        CmsCardData card = (CmsCardData) item;
        CardRenderer renderer = CardFactory.getInstance().getRenderer(getExtraViewType(position));
        if (renderer != null) {
            renderer.setHost(this);
            renderer.bindView(holder.itemView, card, context, position, this);
            card.setShown(true);
        }
    }

    public void bindCard(RecyclerView.ViewHolder holder, int position) {
        bindExtraViewHolder(holder, position);
    }

    // ---- card buttons ----

    /**
     * A card's button: a function card opens its "page@<path>" on the main screen (closing this
     * page), a share card shares its text, a recommend card opens its app or else its download or
     * store page, a permission card opens this app's settings page where permissions are granted,
     * a lock card asks to unlock its lock (the unlock dialog while the lock is in force).
     */
    @Override
    public void onCardClick(View view, CmsCardData card) {
        try {
            if (card instanceof FunctionCard) {
                String action = ((FunctionCard) card).getAction();
                if (action != null && action.toLowerCase().startsWith("page@") && FileExplorerActivity.getInstance() != null) {
                    FileExplorerActivity.getInstance().openPath(action.substring(5));
                    if (context instanceof Activity && !(context instanceof FileExplorerActivity)) {
                        ((Activity) context).finish();
                    }
                }
            } else if (card instanceof ShareCard && context instanceof Activity) {
                new SocialShareHelper().share((Activity) context, ((ShareCard) card).getSummary() + " ", false, view);
            } else if (card instanceof RecommendCard) {
                RecommendCard recommend = (RecommendCard) card;
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(recommend.getPackageName());
                if (launch != null) {
                    context.startActivity(launch);
                } else if (!recommend.getDownloadUrl().isEmpty()) {
                    com.jalnolin.clean.pop.utils.AppInstallChecker.openDownloadUrl(context, recommend.getDownloadUrl());
                } else {
                    com.jalnolin.clean.pop.utils.AppInstallChecker.openMarket(context, recommend.getPackageName(), null, null, null, true, false);
                }
            } else if (card instanceof PermissionCard) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (card instanceof LockCard) {
                String lockId = ((LockCard) card).getLockId();
                UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
                request.setContext(context).setMode(4).setLockId(lockId)
                        .setRoute(TraceRoute.create(openFrom, lockId)).setFrom(openFrom);
                UnlockManager.getInstance().execute(request);
            }
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- loading ----

    /** Loads the cards of a list; the rows change (refresh) after the caller's set-up has run. */
    public void loadCards(String listKey, boolean reload) {
        this.listKey = listKey;
        if (reload) {
            CardFactory.getInstance().load(listKey);
        }
        handler.post(this::refresh);
    }

    public void setSource(String listKey, boolean reload) {
        loadCards(listKey, reload);
    }

    /** Puts the current CMS cards of the list among the rows again and redraws. */
    @SuppressWarnings("unchecked")
    public void refresh() {
        if (released) {
            return;
        }
        List<T> rows = rows();
        List<T> own = new ArrayList<>();
        for (T row : rows) {
            if (!(row instanceof CmsCardData)) {
                own.add(row);
            }
        }
        rows.clear();
        rows.addAll(own);
        if (listKey != null) {
            for (CmsCardData card : CardFactory.getInstance().getCards(listKey)) {
                rows.add((T) card);
            }
        }
        notifyDataSetChanged();
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        released = true;
        paused = true;
    }
}
