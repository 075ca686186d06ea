/*
 * Presents exactly one content URI as a one-item ItemSource: index 0 and an equal URI both return
 * that item.
 */
package controlfile;

import android.content.ContentResolver;
import android.net.Uri;

public class SingleUriList implements ItemSource {

    private Uri uri;
    private SourceItem item;

    public SingleUriList(ContentResolver cr, Uri uri) {
        this.uri = uri;
        item = new UriItem(this, cr, uri);
    }

    @Override
    public int indexOf(SourceItem fi) {
        // Compares by identity, so only the exact instance built in the constructor yields 0.
        return fi == item ? 0 : -1;
    }

    @Override
    public SourceItem getItem(int location) {
        return location == 0 ? item : null;
    }

    @Override
    public SourceItem findByUri(Uri uri) {
        return uri.equals(this.uri) ? item : null;
    }

    @Override
    public void clear() {
        item = null;
        uri = null;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean removeAt(int location) {
        // Always false; the single item cannot be removed by index.
        return false;
    }

    @Override
    public boolean isRemote() {
        return false;
    }
}
