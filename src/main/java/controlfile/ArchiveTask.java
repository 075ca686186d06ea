package controlfile;

/**
 * A task that makes or unpacks an archive (its dialog and notification follow the archive
 * wording).
 */
public class ArchiveTask extends BaseTask {
}
