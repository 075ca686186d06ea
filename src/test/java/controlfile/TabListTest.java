package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TabListTest {

    /** Closing a window keeps the shown window shown; closing the shown one shows its neighbour. */
    @Test
    public void removeKeepsTheShownWindow() {
        TabList tabs = new TabList();
        tabs.add(new TabInfo("#home_page#"));
        tabs.add(new TabInfo("/a"));
        tabs.add(new TabInfo("/b"));
        tabs.setCurrentIndex(2);
        tabs.remove(0);
        assertEquals("/b", tabs.getCurrentTab().getPath());
        tabs.remove(1);
        assertEquals("/a", tabs.getCurrentTab().getPath());
        tabs.remove(0);
        assertNull(tabs.getCurrentTab());
        assertEquals(-1, tabs.getCurrentIndex());
    }
}
