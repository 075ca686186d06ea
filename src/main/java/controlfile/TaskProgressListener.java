package controlfile;

/**
 * Progress listener under another name; the same thing as {@link TaskProgress}.
 */
public interface TaskProgressListener extends TaskProgress {
}
