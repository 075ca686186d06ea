package controlfile;

/** Names of the archive engines an archive can be opened with. */
public class ArchiveAlgorithms {
    public static final String SEVEN_ZIP = "7z";
}
