package controlfile;

/**
 * Progress of a backup run; its record (BackupTask.ProgressInfo) is the task progress record.
 */
public interface BackupTask extends TaskProgress {
}
