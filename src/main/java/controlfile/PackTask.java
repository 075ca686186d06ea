package controlfile;

/**
 * A task that packs files for sending (its dialog and notification follow the pack wording).
 */
public class PackTask extends BaseTask {
}
