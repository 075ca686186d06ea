/*
 * Plain holder for one file_backup_table row, filled field by field by AutoBackupDbHelper saves
 * and queries.
 */
package controlfile;

public class BackupFileRecord {
	public int recordId = 0;
	public long upTime = 0;
	public String hash = null;
	public String dest = null;
	public String fullPath = null;

	@Override public String toString() {
		return "id: " + recordId +
				"full_path: "+ fullPath +
				"upTime: " + upTime +
				"hash: " + hash +
				"dest: " + dest;
	}
}
