package controlfile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A fixed menu: the keys of its entries in the order they are shown, and the entry of each key.
 * Subclasses fill both.
 */
public abstract class BaseMenu {

    protected String[] itemKeys;
    protected Hashtable<String, AppMenuItem> items;

    /** The entries in the order of itemKeys (keys without an entry are skipped). */
    public List<AppMenuItem> getMenuItems() {
        List<AppMenuItem> list = new ArrayList<>();
        if (itemKeys == null || items == null) {
            return list;
        }
        for (String key : itemKeys) {
            AppMenuItem item = items.get(key);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
