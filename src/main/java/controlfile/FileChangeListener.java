package controlfile;

/**
 * Told by FileWatcher about files that were created or modified and have settled.
 */
public interface FileChangeListener {
    void onCreate(FileItem5 item);

    void onModify(FileItem5 item);
}
