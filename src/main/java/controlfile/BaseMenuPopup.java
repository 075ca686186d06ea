package controlfile;

import android.app.Activity;
import android.widget.TextView;

import java.util.Map;

/**
 * A bottom bar whose entries come from a presenter: subclasses set the presenter up in
 * initPresenter (run by this constructor, before the subclass constructor body) and hand out its
 * entries by key in getMenuItems. setItems picks the keys shown. A collapsing bar shows only the
 * keys given to setExtraItems, when there are any.
 */
public abstract class BaseMenuPopup extends BottomToolbar {

    protected boolean darkMode;
    protected boolean collapsing;
    private int textColorOverride;
    private String[] shownKeys;
    private String[] extraKeys;

    public BaseMenuPopup(Activity context, boolean darkMode) {
        this(context, darkMode, false);
    }

    public BaseMenuPopup(Activity context, boolean darkMode, boolean collapsing) {
        super(context, true);
        this.darkMode = darkMode;
        this.collapsing = collapsing;
        initPresenter();
    }

    protected abstract void initPresenter();

    protected abstract Map<String, AppMenuItem> getMenuItems();

    public void setTextColorRes(int colorRes) {
        textColorOverride = context.getResources().getColor(colorRes);
        refreshLabels();
    }

    /** Shows the entries of these keys, in this order; keys without an entry are skipped. */
    public void setItems(String[] keys) {
        shownKeys = keys;
        extraKeys = null;
        rebuild();
    }

    /** The keys a collapsing bar keeps. */
    public void setExtraItems(String[] keys) {
        extraKeys = keys;
        if (collapsing) {
            rebuild();
        }
    }

    private void rebuild() {
        clearItems();
        String[] keys = collapsing && extraKeys != null ? extraKeys : shownKeys;
        Map<String, AppMenuItem> all = getMenuItems();
        if (keys == null || all == null) {
            return;
        }
        for (String key : keys) {
            AppMenuItem item = all.get(key);
            if (item != null) {
                addMenuItemView(item);
            }
        }
    }

    @Override
    protected void bindItem(TextView text, AppMenuItem item, int index) {
        super.bindItem(text, item, index);
        if (textColorOverride != 0) {
            item.setTextColor(textColorOverride);
            text.setTextColor(textColorOverride);
        }
    }
}
