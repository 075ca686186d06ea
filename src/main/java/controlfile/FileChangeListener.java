package controlfile;

/**
 * Told by FileWatcher about files that were created or modified and have settled.
 */
public interface FileChangeListener {
    void onCreate(ScannedFile item);

    void onModify(ScannedFile item);
}
