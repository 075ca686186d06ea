/*
 * Display item of the "junk" kind with sort index 1 and a hidden flag.
 */
package controlfile;

public class JunkItem extends DisplayItem {
    boolean checked2 = false;

    public JunkItem(String hash, boolean isHidden) {
        super("junk", hash);
        setSortIndex(1);
        setHidden(isHidden);
    }
}
