/*
 * Indexed collection of SourceItem objects, looked up by position or URI, emptied by clear and
 * shrunk by removeAt.
 */
package controlfile;

import android.net.Uri;

public interface ItemSource {
	public int size();
	public int indexOf(SourceItem fi);
	public SourceItem getItem(int location);
	public SourceItem findByUri(Uri uri);
	public boolean isRemote();
	public void clear();
	public boolean removeAt(int location);
}
