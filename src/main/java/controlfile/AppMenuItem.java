package controlfile;

import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;

/**
 * An action of the app's own toolbars and popup menus. It is a MenuItem, so click listeners get it
 * as the item; icon and title may be given as resources and are resolved (and cached) by the view
 * that shows the item.
 */
public class AppMenuItem extends ActionMenuItem {

    /** What a long press on the item does. */
    public interface ItemHandler {
        void handle(AppMenuItem item);
    }

    public interface ItemUpdateListener {
        void onUpdate(AppMenuItem item);
    }

    private int iconRes;
    private int titleRes;
    private OnMenuItemClickListener clickListener;
    private ItemHandler handler;
    private ItemUpdateListener itemUpdateListener;
    private View anchorView;

    public AppMenuItem(int iconRes, int titleRes) {
        super(FileExplorerApplication.getInstance(), 0, 0, 0, 0, null);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public AppMenuItem(int iconRes, CharSequence title) {
        super(FileExplorerApplication.getInstance(), 0, 0, 0, 0, title);
        this.iconRes = iconRes;
    }

    public AppMenuItem(Drawable icon, CharSequence title) {
        super(FileExplorerApplication.getInstance(), 0, 0, 0, 0, title);
        super.setIcon(icon);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTitleResId() {
        return titleRes;
    }

    /** The title, read from its resource when only that was given. */
    public CharSequence getTitleText() {
        CharSequence title = getTitle();
        if (title == null && titleRes != 0 && FileExplorerApplication.getInstance() != null) {
            title = FileExplorerApplication.getInstance().getString(titleRes);
        }
        return title;
    }

    public void cacheTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void cacheIcon(Drawable icon) {
        super.setIcon(icon);
    }

    public void setIconDrawable(Drawable icon) {
        super.setIcon(icon);
    }

    @Override
    public AppMenuItem setIcon(Drawable icon) {
        super.setIcon(icon);
        return this;
    }

    public AppMenuItem setClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public AppMenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        return setClickListener(listener);
    }

    public OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return clickListener;
    }

    @Override
    public AppMenuItem setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyEnabled(enabled);
        return this;
    }

    /** Kept here: the support ActionMenuItem's setVisible keeps HIDDEN once set and drops the other flags (enabled). */
    private boolean visible = true;

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public AppMenuItem setVisible(boolean visible) {
        boolean enabled = isEnabled();
        this.visible = visible;
        super.setVisible(visible);
        super.setEnabled(enabled);
        if (anchorView != null) {
            anchorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /** true: shown in the action bar when there is room; false: only in the overflow menu. */
    public AppMenuItem setShowAsAction(boolean ifRoom) {
        setShowAsAction(ifRoom ? SHOW_AS_ACTION_IF_ROOM : SHOW_AS_ACTION_NEVER);
        return this;
    }

    /** Shows the enabled state on the item's view. */
    public void applyEnabled(boolean enabled) {
        if (anchorView != null) {
            anchorView.setEnabled(enabled);
            anchorView.setAlpha(enabled ? 1f : 0.4f);
            if (anchorView instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) anchorView;
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).setEnabled(enabled);
                }
            }
        }
    }

    public void setAnchorView(View view) {
        anchorView = view;
        applyEnabled(isEnabled());
        if (!isVisible() && view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void bindView(View view) {
        setAnchorView(view);
    }

    public View getView() {
        return anchorView;
    }

    public void setTextColor(int color) {
        if (anchorView instanceof TextView) {
            ((TextView) anchorView).setTextColor(color);
        }
    }

    public ItemHandler getHandler() {
        return handler;
    }

    public void setHandler(ItemHandler handler) {
        this.handler = handler;
    }

    public Object getLongClickAction() {
        return handler;
    }

    public ItemUpdateListener getItemUpdateListener() {
        return itemUpdateListener;
    }

    public void setItemUpdateListener(ItemUpdateListener listener) {
        this.itemUpdateListener = listener;
    }

    /** Runs the click listener with this item; false when there is none or it is disabled. */
    public boolean performClick() {
        if (!isEnabled() || clickListener == null) {
            return false;
        }
        return clickListener.onMenuItemClick(this);
    }

    public boolean performAction() {
        return performClick();
    }

    /** Runs the long-press handler, else tells the update listener. */
    public void performLongClick() {
        if (handler != null) {
            handler.handle(this);
        } else if (itemUpdateListener != null) {
            itemUpdateListener.onUpdate(this);
        }
    }

    public void performLongClickAction() {
        performLongClick();
    }
}
