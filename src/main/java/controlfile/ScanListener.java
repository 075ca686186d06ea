/*
 * Callbacks for three events: items picked, a folder's names and sizes loaded, and a status
 * change.
 */
package controlfile;

import java.util.List;

public interface ScanListener {

	void onItemsPicked(List<String> items, int pos, String source);

	void onFilesLoaded(String folderName, int partition, List<String> fileNames, List<String> fileSize);

	void onStatusChanged(String status, String parent, int num);
}
