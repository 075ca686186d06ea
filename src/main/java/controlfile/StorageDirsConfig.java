package controlfile;

/** Switches of the storage-folder helpers. */
public class StorageDirsConfig {
    /** Logs the folder migration steps. */
    public static boolean debug = false;
}
