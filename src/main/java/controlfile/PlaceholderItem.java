/*
 * Display item with no kind or key, holding a detail payload.
 */
package controlfile;

public class PlaceholderItem extends DisplayItem {
    public CardPayload detail;

    protected PlaceholderItem() {
        super(null, null);
    }
}
