/*
 * Holder for one folder_table row: backup type number plus folder path.
 */
package controlfile;

public class BackupFolder {
	public int type;
	public String path;

	@Override
	public String toString() {
		return "folder_type: " + type + ";" + "folder_path: " + path;
	}
}
