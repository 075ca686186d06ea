package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows (tabs) of the main screen, in order, and which one is shown.
 */
public class TabList {
    private final List<TabInfo> tabs = new ArrayList<>();
    private int currentIndex = -1;

    public int size() {
        return tabs.size();
    }

    public int getCount() {
        return tabs.size();
    }

    public TabInfo get(int index) {
        return getTab(index);
    }

    /** Null when there is no tab at index. */
    public TabInfo getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public TabInfo getCurrentTab() {
        return getTab(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getActiveIndex() {
        return currentIndex;
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (index >= 0 && index < tabs.size()) {
            currentIndex = index;
        }
    }

    /** Appends a tab and returns its index. */
    public int add(TabInfo tab) {
        tabs.add(tab);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        return tabs.size() - 1;
    }

    /** Removes the tab at index; the shown tab stays the same one where it still exists. */
    public TabInfo remove(int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        TabInfo removed = tabs.remove(index);
        if (tabs.isEmpty()) {
            currentIndex = -1;
        } else if (index < currentIndex || currentIndex >= tabs.size()) {
            currentIndex--;
        }
        return removed;
    }
}
