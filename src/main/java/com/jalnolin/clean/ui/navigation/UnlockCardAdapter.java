/*
 * Supplies the cards of a RecyclerView that lists unlockable features, either the entrance page's
 * set or the three theme cards, depending on entranceType. Cards are PurchaseItem objects built
 * from LockInfoRegistry and UnlockInfoFactory; their fields productKey, productId, productName and
 * rank carry the title, message, button text and icon resource. Binding picks one of two layouts
 * per card: an unlock button routed through UnlockManager, or a per-lock control (theme entry
 * button, realtime switch, success text). A listener registered with UnlockManager in the
 * constructor rewrites card flags when a lock changes; unregisterUnlockListener undoes it. Tapping
 * a card in the second layout opens UnlockDialog.
 */
package com.jalnolin.clean.ui.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.unlock.UnlockHelper;
import com.jalnolin.clean.pop.app.unlock.UnlockInfoFactory;
import com.jalnolin.clean.pop.app.unlock.UnlockManager;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockCard;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.theme.ThemeActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CardData;
import controlfile.LockInfoRegistry;
import controlfile.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

public class UnlockCardAdapter extends RecyclerView.Adapter {
    private Activity activity;
    // 0表示解锁入口页，其他表示主题页
    private int entranceType = 0;
    /**
     * Kept so unregisterUnlockListener can pass the same instance back to UnlockManager.
     */
    private UnlockManager.UnlockListener unlockListener;

    public UnlockCardAdapter(Activity activity, int entrance) {
        this.activity = activity;
        this.entranceType = entrance;
        if (entranceType == 0) {
            cards = loadEntranceCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            cards = loadThemeCards();
        }
        registerUnlockListener();
    }

    /**
     * Declared after the constructor but assigned inside it, before the listener is registered. It
     * is replaced wholesale by reloadCards.
     */
    private ArrayList<PurchaseItem> cards;

    private void registerUnlockListener() {
        // Ignores locks the registry does not know or has disabled. It only acts when some loaded
        // card carries the lock name, compared case-insensitively.
        unlockListener = new UnlockManager.UnlockListener() {
            @Override
            public void onLockChanged(String lockName) {
                // 解锁状态变化时刷新对应的卡片
                CardData card = LockInfoRegistry.getInstance().getCard(lockName);
                if (card == null || !card.isEnabled()) {
                    return;
                }
                for (PurchaseItem item : cards) {
                    if (lockName.equalsIgnoreCase(item.getLockId())) {
                        // The flag is cleared on the item at a fixed index per lock name (dawn 0,
                        // summer 1, theme 2, SMB2 3, nomedia 4), not on the item the loop matched.
                        // The list must therefore hold at least that many items, or get throws.
                        if ("lock_dawn_theme".equalsIgnoreCase(lockName)) {
                            CardData cardlock = LockInfoRegistry.getInstance().getCard(lockName);
                            if (cardlock != null && cardlock.isEnabled()) {
                                if (cards != null && cards.get(0) != null) {
                                    cards.get(0).setUnlocked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        } else if ("lock_summer_theme".equalsIgnoreCase(lockName)) {
                            CardData cardlock = LockInfoRegistry.getInstance().getCard(lockName);
                            if (cardlock != null && cardlock.isEnabled()) {
                                if (cards != null && cards.get(1) != null) {
                                    cards.get(1).setUnlocked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        } else if ("lock_theme".equalsIgnoreCase(lockName)) {
                            CardData cardlock = LockInfoRegistry.getInstance().getCard(lockName);
                            if (cardlock != null && cardlock.isEnabled()) {
                                if (cards != null && cards.get(2) != null) {
                                    cards.get(2).setUnlocked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        } else if ("lock_SMB2".equalsIgnoreCase(lockName)) {
                            CardData cardlock = LockInfoRegistry.getInstance().getCard(lockName);
                            if (cardlock != null && cardlock.isEnabled()) {
                                if (cards != null && cards.get(3) != null) {
                                    cards.get(3).setUnlocked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        } else if ("lock_nomedia".equalsIgnoreCase(lockName)) {
                            CardData cardlock = LockInfoRegistry.getInstance().getCard(lockName);
                            if (cardlock != null && cardlock.isEnabled()) {
                                if (cards != null && cards.get(4) != null) {
                                    cards.get(4).setUnlocked(false);
                                    notifyDataSetChanged();
                                }
                            }
                        }

                    }
                }
            }
        };
        UnlockManager.getInstance().addListener(unlockListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.adunlock_unlock_card, parent,
                false);
        RecyclerView.ViewHolder viewHolder = new UnlockCardHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UnlockCardHolder cardHolder = (UnlockCardHolder) holder;
        // Bind order matters only in that the red dot, colours, hot tag and text are set for every
        // card. The branch below then decides which of button, switch and text is visible.
        if (cards == null || position > cards.size()) {
            return;
        }

        updateRedDot(position, cardHolder);
        applyTextColors(cardHolder);
        updateHotTag(position, cardHolder);
        bindText(position, cardHolder);

        // When the item's unlocked flag is set, bindCard wires the ad-unlock request; otherwise
        // bindCardState shows the per-lock control and a card click that opens UnlockDialog.
        if (cards.get(position).isUnlocked()) {
            cardHolder.bindCard(cardHolder, cards.get(position).getLockId(), position);
        } else {
            bindCardState(position, cardHolder);
        }
    }

    // 按主题设置卡片文字颜色
    private void applyTextColors(UnlockCardHolder holder) {
        ThemeManager theme = ThemeManager.getInstance();
        holder.titleView.setTextColor(
                theme.getThemeColor(R.color.left_navi_txt_color_bcc));
        holder.descView.setTextColor(
                theme.getThemeColor(R.color.left_navi_txt_color_b99));
        holder.textView.setTextColor(
                theme.getThemeColor(R.color.left_navi_txt_color_b99));
    }

    private void bindText(int position, UnlockCardHolder holder) {
        holder.titleView.setText(cards.get(position).productKey);
        holder.descView.setText(cards.get(position).productId);
        holder.iconView.setImageResource(cards.get(position).rank);
    }

    // red dot only on the dawn theme card
    private void updateRedDot(int position, UnlockCardHolder holder) {

        if (cards == null || cards.isEmpty()) {
            return;
        }
        // Views are recycled, so the dot is set explicitly for every card, either shown or hidden,
        // rather than only shown.
        PurchaseItem item = cards.get(position);
        View redDot = holder.itemView.findViewById(R.id.tv_red_new);
        redDot.setVisibility("lock_dawn_theme".equals(item.getLockId()) ? View.VISIBLE : View.GONE);
    }

    private void updateHotTag(int position, UnlockCardHolder holder) {
        // The store key is the lock id with a suffix. For example, lock_theme is looked up as
        // lock_theme_TotalAdUnlock. The tag shows only while that key is not recorded and the
        // item's unlocked flag is set.
        String adKey = adUnlockKey(cards.get(position).getLockId());
        if (!AdUnlockStore.getInstance().hasTotalAdUnlock(adKey, false)
                && cards.get(position).isUnlocked()) {
            holder.hotView.setVisibility(View.VISIBLE);
        } else {
            holder.hotView.setVisibility(View.GONE);
        }
    }

    private void bindCardState(int pos, UnlockCardHolder holder) {
        if ("lock_theme" == cards.get(pos).getLockId()) {
            bindEnterCard(holder);
        }
        if ("lock_summer_theme" == cards.get(pos).getLockId()) {
            bindEnterCard(holder);
        }
        if ("lock_dawn_theme" == cards.get(pos).getLockId()) {
            bindEnterCard(holder);
        }
        if ("lock_SMB2" == cards.get(pos).getLockId()) {
            // The SMB2 card has no control of its own; it only shows the success text in place of
            // the button and switch.
            holder.actionButton.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(R.string.ad_unlock_success);
        }
        if ("lock_nomedia" == cards.get(pos).getLockId()) {
            bindSwitchCard(holder);
        }
        // The click listener is set on the whole card for every lock in this branch.
        final String lockName = cards.get(pos).getLockId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    new UnlockDialog(activity, lockName).show();
                }
            }
        });
    }

    private void bindSwitchCard(UnlockCardHolder holder) {
        holder.actionButton.setVisibility(View.GONE);
        holder.switchView.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        final UserSettings appSettings = UserSettings.getInstance();
        // The checkbox starts from the stored realtime-monitor setting, and each later toggle
        // writes straight back to UserSettings.
        boolean enabled = appSettings.isRealtimeMonitor();
        holder.switchView.setChecked(enabled);
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on is refused when realtime is supported but UserSettings
                // says it cannot be enabled yet. The toast explains, and setChecked(false)
                // re-enters this listener with false, which stores false.
                if (isChecked && FileExplorerApplication.getInstance().realtimeSupported
                        && !appSettings.canEnableRealtime()) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.enable_real_time_monitor_first,
                                Toast.LENGTH_SHORT).show();
                    }
                    buttonView.setChecked(false);
                    return;
                }
                appSettings.setRealtimeMonitor(isChecked);
            }
        });
    }

    private void bindEnterCard(UnlockCardHolder holder) {
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(activity.getString(R.string.charging_screen_ad_enter));
        holder.switchView.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.actionButton.setBackgroundResource(R.drawable.btn_60_01_selector);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityManager.isUserAMonkey is true under the UI exerciser, so automated runs
                // never launch the theme screen. Results come back to the activity under request
                // code 4128.
                if (activity != null && !ActivityManager.isUserAMonkey()) {
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    activity.startActivityForResult(intent, 4128);
                }
            }
        });
        holder.actionButton.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
    }

    @Override
    public int getItemCount() {
        // No cards means an empty list rather than an error.
        return cards == null ? 0 : cards.size();
    }

    class UnlockCardHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainBackground;
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView textView;
        public CheckBox switchView;
        public Button actionButton;
        public ImageView hotView; // 标识热门

        public UnlockCardHolder(View itemView) {
            super(itemView);
            mainBackground = (LinearLayout) itemView.findViewById(R.id.adunlock_main_bg);
            iconView = (ImageView) itemView.findViewById(R.id.unlock_card_img_icon);
            titleView = (TextView) itemView.findViewById(R.id.unlock_card_txt_title);
            descView = (TextView) itemView.findViewById(R.id.unlock_card_txt_desc);
            textView = (TextView) itemView.findViewById(R.id.unlock_card_txt);
            switchView = (CheckBox) itemView.findViewById(R.id.ad_unlock_switchWidget);
            actionButton = (Button) itemView.findViewById(R.id.unlock_card_btn);
            hotView = (ImageView) itemView.findViewById(R.id.theme_ad_unlock_hot_img);
        }

        /**
         * Both listeners are cleared first because a recycled holder would otherwise keep the
         * previous card's handlers. If the activity is gone, or the lock is not enabled for
         * realtime by UnlockHelper, the card is left with no click handling at all.
         */
        public void bindCard(UnlockCardHolder cardHolder, final String lockId, int pos) {
            final String lockName = lockId;

            cardHolder.actionButton.setVisibility(View.VISIBLE);
            cardHolder.actionButton.setText(cards.get(pos).productName);
            cardHolder.textView.setVisibility(View.GONE);
            cardHolder.switchView.setVisibility(View.GONE);
            cardHolder.itemView.setOnClickListener(null);
            cardHolder.actionButton.setOnClickListener(null);
            if (activity == null) {
                return;
            }
            if (UnlockHelper.isEnabledRealtimeByName(lockId, true)) {
                // The payload runs on a click once UnlockManager decides to invoke it. It logs a
                // per-lock click event for four of the lock ids, records the total ad unlock under
                // the suffixed key, and rebinds every card so the hot tag disappears.
                UnlockManager.UnlockRequest<View.OnClickListener> request = new UnlockManager.UnlockRequest<View.OnClickListener>();
                request.setContext(activity).setLockId(lockId)
                        .setRoute(TraceRoute.create("ADUnlock", lockId))
                        .setFrom("unlock_all")
                        .setPayload(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (lockName) {
                                    case "lock_nomedia":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_nomedia_card_click",
                                                "click");
                                        break;
                                    case "lock_SMB2":
                                        StatisticsManager.getInstance().logEvent(
                                                "unlock_entrance_SMB2_card_click",
                                                "click");
                                        break;
                                    case "lock_theme":
                                        StatisticsManager.getInstance().logEvent(
                                                "unlock_entrance_theme_card_click",
                                                "click");
                                        break;
                                    case "lock_summer_theme":
                                        StatisticsManager.getInstance().logEvent(
                                                "ulc_etrc_stheme_card_click",
                                                "click");
                                        break;
                                    default:
                                        break;
                                }
                                String adKey = adUnlockKey(lockName);
                                AdUnlockStore.getInstance().setTotalAdUnlock(adKey, true);

                                notifyDataSetChanged();
                            }
                        });
                request.setInvokeOriginal(true);
                // execute is called once per view, so the card and its button each receive the
                // listener that UnlockManager returns for the same request.
                itemView.setOnClickListener((View.OnClickListener) UnlockManager.getInstance().execute(request));
                actionButton.setOnClickListener((View.OnClickListener) UnlockManager.getInstance().execute(request));
            }
        }
    }

    public void setEntranceType(int entranceType) {
        // Only the next reloadCards call reads the new value; the cards already loaded stay as
        // they are.
        this.entranceType = entranceType;
    }

    public ArrayList<PurchaseItem> loadEntranceCards() {
        ArrayList<PurchaseItem> result = new ArrayList<>();
        List<CardData> cardList = LockInfoRegistry.getInstance().getAllCards();
        // remove the realtime monitor card
        List<CardData> newList = new ArrayList<CardData>();
        newList.addAll(cardList);
        newList.remove(LockInfoRegistry.getInstance().getCard("lock_realtimemonitor"));
        if (newList.size() != 0) {
            for (CardData card : newList) {
                // Each registry card becomes one item. setRank takes the registry's rank, while
                // the rank field receives the icon resource that bindText draws.
                PurchaseItem item = new PurchaseItem(card.getLockId());
                InfoUnlockCard info = UnlockInfoFactory.buildCard(card.getLockId());
                item.setRank(card.getRank());
                item.setAvailable(card.isEnabled());
                item.setUnlocked(card.isUnlocked());
                item.productKey = info.title;
                item.productId = info.msg;
                item.productName = activity.getResources().getString(
                        R.string.ad_unlock_btn_text);
                item.rank = info.iconId;
                result.add(item);
            }
        }

        // The entrance page therefore shows exactly five cards in a fixed order.
        return reorderCards(result);
    }

    // 按固定顺序重排前五张卡片
    private ArrayList<PurchaseItem> reorderCards(ArrayList<PurchaseItem> list) {
        // Needs at least five items, since get(4) throws otherwise. [a, b, c, d, e, ...] becomes
        // [e, d, b, c, a], and anything past the fifth item is dropped because the list is cleared
        // before the five are re-added.
        PurchaseItem a = list.get(0);
        PurchaseItem b = list.get(1);
        PurchaseItem c = list.get(2);
        PurchaseItem d = list.get(3);
        PurchaseItem e = list.get(4);
        list.clear();
        list.add(e);
        list.add(d);
        list.add(b);
        list.add(c);
        list.add(a);
        return list;
    }

    public ArrayList<PurchaseItem> loadThemeCards() {
        ArrayList<PurchaseItem> result = new ArrayList<>();
        ArrayList<CardData> cardList = new ArrayList<>();
        CardData cardlock = LockInfoRegistry.getInstance().getCard("lock_theme");
        CardData cardlock1 = LockInfoRegistry.getInstance().getCard("lock_summer_theme");

        // The theme page order is dawn, summer, then the plain theme card. This is the same index
        // order the unlock listener assumes for its first three positions.
        cardList.add(LockInfoRegistry.getInstance().getCard("lock_dawn_theme"));
        cardList.add(cardlock1);
        cardList.add(cardlock);
        if (cardList.size() == 0) {
            return result;
        }
        for (CardData card : cardList) {
            PurchaseItem item = new PurchaseItem(card.getLockId());
            InfoUnlockCard info = UnlockInfoFactory.buildCard(card.getLockId());
            item.setRank(card.getRank());
            item.setAvailable(card.isEnabled());
            item.setUnlocked(card.isUnlocked());
            item.productKey = info.title;
            item.productId = info.msg;
            item.productName = activity.getResources().getString(
                    R.string.ad_unlock_btn_text);
            item.rank = info.iconId;
            result.add(item);
        }
        return result;
    }

    /**
     * Rebuilds the list for the current entranceType and redraws everything. Unlike the
     * constructor, it also logs a page-show event for the theme page.
     */
    public void reloadCards() {
        if (entranceType == 0) {
            cards = loadEntranceCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            cards = loadThemeCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_theme_page_show",
                    "show");
        }
        notifyDataSetChanged();
    }

    public void unregisterUnlockListener() {
        // Pairs with the registration in the constructor, so the manager stops calling back into
        // this adapter once it is removed. It is a no-op if no listener was registered.
        if (unlockListener != null) {
            UnlockManager.getInstance().removeListener(unlockListener);
        }
    }

    private static String adUnlockKey(String lockName) {
        // Shared by the hot-tag check and the click payload, so both read and write the same store
        // entry for a lock.
        return lockName + "_TotalAdUnlock";
    }

    public class UnlockDialog extends Dialog {
        private Context context;

        /**
         * Content is built in the constructor, so show can be called directly on a new instance.
         * Outside touches are ignored, but the back key still cancels.
         */
        public UnlockDialog(Context context, final String lockName) {
            super(context, R.style.common_alert_dialog);
            this.context = context;
            setupDialog(lockName);
        }

        private void setupDialog(String lockName) {
            bindDialogContent(lockName);
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        private void bindDialogContent(final String lockName) {
            View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_adunlock_card, null);
            super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView close = (ImageView) view.findViewById(R.id.dialog_ad_adunlock_img_close);
            Button actionBtn = (Button) view.findViewById(R.id.dialog_adunlock_card_btn);
            ImageView imgView = (ImageView) view.findViewById(R.id.adunlock_success_img);
            TextView dialogMsg = (TextView) view.findViewById(R.id.unlock_dialog_txt_msg);
            TextView dialogTitle = (TextView) view.findViewById(R.id.unlock_dialog_txt_title);
            // Each known lock gets its own image, title and message; any other name leaves the
            // layout's own defaults.
            switch (lockName) {
                case "lock_SMB2":
                    imgView.setImageResource(R.drawable.image_dialog_smb2);
                    dialogTitle.setText(R.string.scene_unlock_smb2_card_title);
                    dialogMsg.setText(R.string.scene_unlock_smb2_card_msg);
                    break;
                case "lock_theme":
                    imgView.setImageResource(R.drawable.unlock_theme_dialog_img);
                    dialogTitle.setText(R.string.scene_unlock_theme_card_title);
                    dialogMsg.setText(R.string.scene_unlock_theme_card_msg);
                    break;
                case "lock_nomedia":
                    imgView.setImageResource(R.drawable.unlock_nomedia_dialog_img);
                    dialogTitle.setText(R.string.scene_unlock_nomedia_card_title);
                    dialogMsg.setText(R.string.scene_unlock_nomedia_card_msg);
                    break;
                case "lock_summer_theme":
                    imgView.setImageResource(R.drawable.unlock_summer_theme_dialog_img);
                    dialogTitle.setText(R.string.scene_unlock_summer_theme_card_title);
                    dialogMsg.setText(R.string.scene_unlock_summer_theme_card_msg);
                    break;
                case "lock_dawn_theme":
                    imgView.setImageResource(R.drawable.unlock_dawn_theme_dialog_img);
                    dialogTitle.setText(R.string.scene_unlock_dawn_theme_card_title);
                    dialogMsg.setText(R.string.scene_unlock_dawn_theme_card_msg);
                    break;
                default:
                    break;
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The action button only closes the dialog, the same as the close icon.
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
