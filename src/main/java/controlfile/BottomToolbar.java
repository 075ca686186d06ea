/*
 * Builds a row of equal-width toolbar buttons from AppMenuItems and keeps their labels in step
 * with the "toolbar_setting_show_name" preference. addItem and addItemByResource create an item,
 * addMenuItemView inflates a button for it, binds it through bindItem and appends it to the
 * inherited container and items list. refreshLabels rebinds every existing item with its position
 * when that preference changes. The preference listener is registered in the constructor and
 * removed only in onDestroy, so onDestroy has to run to unregister it.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.preference.IPreferenceChangedListener;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class BottomToolbar extends BasePopup {

    private int lastIndex = -1;
    private int textColor = 0;

    /**
     * Reacts only to the show-name key and ignores every other preference change.
     */
    private IPreferenceChangedListener settingListener = new IPreferenceChangedListener() {
        @Override
        public void onPreferenceChanged(String key, Object newValue) {
            if ("toolbar_setting_show_name".equals(key))
                refreshLabels();

        }
    };

    /**
     * Tint and text colors are read from the theme once here, so later binds reuse these values.
     */
    public BottomToolbar(Context context, boolean isSide) {
        super(context, isSide);
        FileExplorerApplication.getPreferenceManager().addListener(settingListener);
        setTintColor(theme.getThemeColor(R.color.tint_toolbar_bottom_icon));
        textColor = theme.getThemeColor(R.color.toolbar_text);
    }

    public AppMenuItem addItem(String title, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        // An iconRes of -1 leaves the item without a drawable, and bindItem then falls back to
        // loading item.getIconRes() from the theme.
        Drawable drawable = iconRes != -1 ? theme.getDrawable(iconRes) : null;
        AppMenuItem item = new AppMenuItem(drawable, title);
        item.setClickListener(listener);
        addMenuItemView(item);
        return item;
    }

    public AppMenuItem addItemByResource(int titleId, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        return addItem(context.getResources().getString(titleId), iconRes, listener);
    }

    public void addMenuItemView(final AppMenuItem item) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.menu_item_bottom, null);
        TextView text = (TextView) view.findViewById(R.id.button_menu_bottom);
        // bindItem runs before items.add, so the index it gets equals the new item's position;
        // with three items already present the new one is bound at index 3.
        bindItem(text, item, items.size());
        items.add(item);

        // Zero width with weight 1 splits the container width evenly, so four buttons each take a
        // quarter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        text.setSingleLine();
        lp.weight = 1f;
        lp.gravity = Gravity.CENTER;
        container.addView(view, lp);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's enabled state gates the click, so disabling the TextView silences
                // the whole button.
                if (!text.isEnabled())
                    return;
                if (item.getClickListener() != null)
                    item.getClickListener().onMenuItemClick(item);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.performLongClick();
                return true;
            }
        });

        view.setFocusable(true);
    }

    public void refreshLabels() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            AppMenuItem item = items.get(i);
            // Rebinding by position switches each button between icon-above-title and icon-only
            // without inflating new views.
            TextView text = (TextView) item.getView().findViewById(R.id.button_menu_bottom);
            bindItem(text, item, i);
        }
    }

    /**
     * Caches the icon and title on the item the first time they are loaded; the tint is applied on
     * each bind. Any exception is printed and swallowed, so one bad item leaves the button partly
     * bound instead of failing the toolbar.
     */
    protected void bindItem(TextView text, AppMenuItem item, int index) {
        try {
            // The anchor is the inflated row view, the label's parent.
            item.setAnchorView((View) text.getParent());

            Drawable drawable = item.getIcon();
            if (drawable == null) {
                drawable = theme.getDrawable(item.getIconRes());
                item.cacheIcon(drawable);
            }
            // A tint color of 0 means no tint.
            if (tintColor != 0)
                drawable = DensityUtil.tintDrawable(drawable, tintColor);
            if (drawable != null) {
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
                drawable.setBounds(0, 0, iconSize, iconSize);
            }

            // With names on, the icon sits above the title; with names off, the icon sits left,
            // the text is cleared and padding is zeroed.
            if (UserSettings.getInstance().isToolbarShowName()) {
                CharSequence title = item.getTitle();
                if (title == null) {
                    title = context.getString(item.getTitleRes());
                    item.cacheTitle(title);
                }
                text.setCompoundDrawables(null, drawable, null, null);
                text.setText(title);
            } else {
                text.setCompoundDrawables(drawable, null, null, null);
                text.setText("");
                text.setPadding(0, 0, 0, 0);
            }
            // The label is made non-clickable so taps reach the outer view that holds the click
            // listeners.
            text.setClickable(false);
            item.setTextColor(textColor);
            text.setTextColor(textColor);

            // An item without its own handler gets one that shows its title as a short toast on
            // long press.
            if (item.getHandler() == null) {
                item.setHandler(new AppMenuItem.ItemHandler() {
                    @Override
                    public void handle(AppMenuItem forItem) {
                        ToastUtils.show(context, forItem.getTitle(), Toast.LENGTH_SHORT);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileExplorerApplication.getPreferenceManager().removeListener(settingListener);
    }

    /**
     * Drops items and their views but leaves the preference listener registered.
     */
    public void clearItems() {
        items.clear();
        container.removeAllViews();
    }
}
