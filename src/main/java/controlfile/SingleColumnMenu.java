/*
 * Shows a themed vertical list of button rows, one per menu item, inside the panel of an inflated
 * toolbar layout. setItems grows or shrinks the visible rows, then binds each item's tinted icon
 * and title to its row. Rows are kept in a SparseArray by position and are hidden rather than
 * removed, so a later, longer list reuses them. Each row's view tag holds its position, which the
 * click handlers use to find the item; a click is reported to the subclass's onItemClick shifted
 * by indexOffset.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class SingleColumnMenu implements PopMenu.PopMenuListener {
    private Context context;
    /**
     * Added to each row position reported to onItemClick.
     */
    private int indexOffset;
    private ThemeManager theme;
    private View rootView;
    private LinearLayout extraEditPanel;
    protected List<AppMenuItem> items = new LinkedList<>();
    
    /**
     * Number of rows currently visible. itemHolders can hold more, hidden holders beyond this
     * count.
     */
    private int itemCount;
    private SparseArray<ItemHolder> itemHolders = new SparseArray<>();
    
    public SingleColumnMenu(Context context, int indexOffset) {
        this.context = context;
        this.indexOffset = indexOffset;
        this.theme = ThemeManager.getInstance();
        
        // initView needs context, which is set above.
        initView();
    }
    private void initView() {
        LayoutInflater layoutInflater = ThemedLayoutInflater.wrap(context);
        rootView = layoutInflater
                .inflate(R.layout.single_column_menu_toolbar, null);
        extraEditPanel = (LinearLayout) rootView
                .findViewById(R.id.extra_edit_panel);
    }
    
    @Override
    public void setItems(List<AppMenuItem> items) {
        this.items = items;
        int newItemCount = items.size();
        // Rows are created or shown first, so a holder exists for every index bound in the loop
        // below.
        if(newItemCount != itemCount) {
            updateItemCount(newItemCount);
        }
        
        for (int i = 0; i < newItemCount; i++) {
            ItemHolder holder = itemHolders.get(i);
            boolean isTopItem = i == 0;
            bindItem(this.items.get(i), holder, isTopItem);
        }
    }
    
    /**
     * 更新界面上按钮的数量
     */
    private void updateItemCount(int newItemCount) {
        // Shrinking only hides the surplus rows; their holders stay in itemHolders for reuse.
        if(itemCount > newItemCount) {
            for(int i = newItemCount; i < itemCount; i++) {
                ItemHolder holder = itemHolders.get(i);
                holder.hide();
            }
        } else {
            // Growing reuses a hidden holder at the same index when present. Otherwise it inflates
            // a new full-width row dp_48 high and appends it to the panel.
            for(int i = itemCount; i < newItemCount; i++) {
                ItemHolder holder = itemHolders.get(i);
                if(holder == null) {
                    holder = createItemHolder(i);
                    itemHolders.put(i, holder);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.dp_48));
                    extraEditPanel.addView(holder.itemView, llParams);
                } else {
                    holder.show();
                }
                
            }
        }
        
        itemCount = newItemCount;
    }
    
    /**
     * 创建ItemHolder
     * @return ItemHolder
     */
    protected ItemHolder createItemHolder(int position) {
        LayoutInflater layoutInflater = ThemedLayoutInflater
                .wrap(context);
        LinearLayout item = (LinearLayout) layoutInflater.inflate(
                R.layout.item_single_column_menu, null);
        Button button = (Button) item.findViewById(R.id.button);
        ItemHolder holder = new ItemHolder();
        holder.itemView = item;
        holder.button = button;
        // The tag is fixed per holder; holders stay at the same index, so the tag always matches
        // that row's position in the list.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        
        return holder;
    }
    
    /**
     * 绑定数据
     */
    private void bindItem(AppMenuItem popItem, ItemHolder holder, boolean isTopItem) {
        Button button = holder.button;
        
        Drawable d = popItem.getIcon();
        // An item without an icon gets a tinted drawable from its resource id, stored back via
        // setIcon, so later binds take the else branch and retint that drawable.
        if (d == null) {
            d = DensityUtils.tintDrawable(
                    theme.getDrawable(popItem
                            .getIconResId()),
                    theme.getThemeColor(
                            R.color.tint_popmenu_item_icon));
            popItem.setIcon(d);
        } else {
            if (d instanceof DrawableWrapper) {
                // DrawableWrapper instances are tinted through DrawableCompat; other drawables go
                // through DensityUtils.
                android.support.v4.graphics.drawable.DrawableCompat.setTint(d,
                        theme.getThemeColor(
                                R.color.tint_popmenu_item_icon));
            } else {
                DensityUtils.tintDrawable(d,
                        theme.getThemeColor(
                                R.color.tint_popmenu_item_icon));
            }
        }

        // 设置按钮图标
        final int w = context.getResources().getDimensionPixelSize(
                R.dimen.dp_20);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a dp_20
        // square first.
        d.setBounds(0, 0, w, w);
        button.setCompoundDrawables(d, null, null, null);
        
        // 设置title
        CharSequence menuItemTitle = popItem.getTitle();
        if (menuItemTitle == null) {
            // No title text means the title resource id is used instead.
            button.setText(popItem.getTitleResId());
        } else {
            button.setText(menuItemTitle);
        }
        
        // Makes visible a reused row that updateItemCount may have left hidden.
        holder.show();
    }
    
    /**
     * Item ViewHolder
     */
    public class ItemHolder {
        private View itemView;
        private Button button;
        
        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }
        
        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
    
    public AppMenuItem getItem(int position) {
        AppMenuItem item = null;
        // An out-of-range position, or any other failure, returns null, and both click handlers
        // ignore null.
        try {
            item = items.get(position);
        } catch (Exception e) {
        }
        
        return item;
    }
    
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is relative to this menu: with indexOffset 3, a click on the second row
            // reports index 4.
            int index = (Integer) v.getTag();
            AppMenuItem item = getItem(index);
            if(item != null) {
                item.performClick();
                onItemClick(indexOffset + index, item);
            }
        }
    };
    
    /**
     * 长按事件
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int index = (Integer) v.getTag();
            AppMenuItem item = getItem(index);
            if (item != null) {
                // Items without a long-click action show their title, or title resource, in a
                // short toast; others run their own action.
                if (item.getLongClickAction() == null) {
                    CharSequence toaststring = item.getTitle();
                    if (toaststring == null) {
                        toaststring = context.getString(item
                                .getTitleResId());
                    }
                    ToastUtils.show(context, toaststring, Toast.LENGTH_SHORT);
                } else {
                    item.performLongClick();
                }
            }
            // Returns true so the long press is consumed and no click follows it.
            return true;
        }
    };
    
    /**
     * Receives the offset index and the item, after the item's own performClick has run.
     */
    public abstract void onItemClick(int index, AppMenuItem item);
}
