/*
 * Builds a vertical popup list of menu rows on top of BottomToolbar. Each AppMenuItem is inflated
 * from menu_list_item, bound to its icon and title, recorded in the inherited items list and
 * inserted into a vertical LinearLayout, with thin separators between rows. Row clicks and long
 * clicks are forwarded to the item. Icons are shown by default only when the theme is not dark.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ESImageView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class PopupMenuBuilder extends BottomToolbar {
    private boolean showIcons = true;
    public PopupMenuBuilder(Context context, boolean isVertical) {
        super(context, isVertical);
        // This is set after super() has run, so this vertical layout is the container that every
        // later addMenuItem call inserts into.
        container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);

        showIcons = !ThemeManager.getInstance().isDarkTheme();
    }
    /**
     * Items added through the inherited entry point go to the top of the list, because addToLast
     * is false.
     */
    @Override
    public void addMenuItemView(final AppMenuItem item) {
        addMenuItem(item, false);
    }

    /**
     * With addToLast false, the separator is inserted at index 0 and then the row at index 0, so
     * the order becomes [new, separator, older rows]. With addToLast true, the order is [older
     * rows, separator, new]. No separator is added for the first row, so the list never starts or
     * ends with one.
     */
    public void addMenuItem(final AppMenuItem item, boolean addToLast) {
        final View itemView = ThemedLayoutInflater.wrap(context).inflate(
                R.layout.menu_list_item, null);
        // The index passed here is the item count before this item is appended.
        bindItemView(itemView, item, items.size ());
        items.add(item);
        if (container.getChildCount() != 0) {
            ImageView separator = new ESImageView (context);
            separator.setBackgroundResource(R.drawable.toolbar_more_content_sp);
            if (addToLast) {
                container.addView(separator, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1));
            } else {
                container.addView(separator, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1));
            }
        }
        if (addToLast) {
            container.addView(itemView);
        } else {
            container.addView(itemView, 0);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a disabled row, or on an item with no click listener, are ignored.
                if (itemView.isEnabled() &&
                        item.getOnMenuItemClickListener() != null) {
                    item.getOnMenuItemClickListener().onMenuItemClick(item);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.performLongClick();
                return true;
            }
        });
        itemView.setFocusable(true);
    }
    /**
     * showIcons is read at bind time, so setShowIcons affects only rows bound after the call.
     */
    protected void bindItemView (View view, final AppMenuItem item, int index) {
        item.bindView(view);
        ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
        icon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        TextView text = (TextView) view.findViewById(R.id.item_text);
        icon.setImageDrawable(item.getIcon());
        text.setText(item.getTitle());
        // The icon and text are disabled and unfocusable, which leaves focus and input to the row
        // view that carries the listeners.
        text.setEnabled(false);
        text.setFocusable(false);
        icon.setEnabled(false);
        icon.setFocusable(false);
        if (item.getItemUpdateListener() == null) {
            // Default listener shows the item title as a short toast
            item.setItemUpdateListener(new AppMenuItem.ItemUpdateListener() {
                @Override
                public void onUpdate(AppMenuItem item) {
                    ToastUtils.show(PopupMenuBuilder.this.context, item.getTitle(), Toast.LENGTH_SHORT);
                }
            });
        }
    }
    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }
}
