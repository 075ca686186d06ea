/*
 * Builds a name-sorted list of UriItem objects, either from one content URI or from the rows of a
 * MediaStore query. The constructor loads the items, then sorts them with a locale-aware Collator
 * in the direction chosen by sort. Deletion removes the file on disk and drops the item only when
 * that succeeds.
 */
package controlfile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LocalFileList implements ItemSource {

    private List<SourceItem> items = new LinkedList<SourceItem>();
    /**
     * Uses the default locale, so names compare by that language's rules rather than by raw
     * character codes.
     */
    private final Collator collator;

    public LocalFileList(ContentResolver cr, Uri uri, int sort) {
        collator = Collator.getInstance();
        loadItems(cr, uri);
        // Sorting by name replaces the bucket-name order that the query returned.
        Collections.sort(items, createComparator(sort));
    }

    private void loadItems(ContentResolver cr, Uri uri) {
        // A content URI becomes a single item. Any other scheme is queried in bucket-name order,
        // and each row's DATA path is turned into a file URI.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            SourceItem fe = new UriItem(this, cr, uri);
            items.add(fe);

        } else {
            Cursor c = cr.query(uri, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (c != null) {
                while (c.moveToNext()) {
                    String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are skipped, so only existing files
                    // are listed.
                    if (!file.exists()) {
                        continue;
                    }
                    UriItem fe = new UriItem(this, null, Uri.fromFile(file), file.lastModified());
                    items.add(fe);
                }
                c.close();
            }
        }
    }

    private Comparator<SourceItem> createComparator(final int sort) {
        return new Comparator<SourceItem>() {

            @Override
            public int compare(SourceItem p1, SourceItem p2) {
                // 1 sorts by name ascending, any other value by name descending
                if (sort == 1) {
                    return collator.compare(p1.getName(), p2.getName());

                } else {
                    return collator.compare(p2.getName(), p1.getName());
                }
            }
        };
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int indexOf(SourceItem item) {
        return items.indexOf(item);
    }

    @Override
    public SourceItem getItem(int location) {
        // A negative or too-large index returns null instead of throwing.
        if (location<=-1 || location >=items.size()) {
            return null;
        }
        return items.get(location);
    }

    /**
     * The file is deleted only if it exists. If it is missing or delete fails, the item stays in
     * the list and false is returned.
     */
    public boolean deleteItem(SourceItem item) {
        File f = new File(((UriItem)item).getPath());
        boolean noerr = f.exists() && f.delete();
        if (noerr) {
            items.remove(item);
        }
        return noerr;
    }

    @Override
    public boolean removeAt(int location) {
        return deleteItem(getItem(location));
    }

    @Override
    public SourceItem findByUri(Uri uri) {
        for (SourceItem fi : items) {
            // Paths match case-insensitively, so /sdcard/DCIM/a.JPG finds an item at
            // /sdcard/dcim/a.jpg; the first match wins.
            if (uri.getPath().equalsIgnoreCase(fi.getPath())) {
                return fi;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean isRemote() {
        return false;
    }
}
