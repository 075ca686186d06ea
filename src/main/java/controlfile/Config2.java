package controlfile;

/** Switches of the storage-folder helpers. */
public class Config2 {
    /** Logs the folder migration steps. */
    public static boolean debug = false;
}
