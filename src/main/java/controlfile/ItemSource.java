package controlfile;

import android.net.Uri;

/**
 * Indexes for getItem and removeAt run from 0 to size() - 1.
 */
public interface ItemSource {
	public int size();
	public int indexOf(FileItem4 fi);
	public FileItem4 getItem(int location);
	public FileItem4 findByUri(Uri uri);
	public boolean isRemote();
	public void clear();
	public boolean removeAt(int location);
}
