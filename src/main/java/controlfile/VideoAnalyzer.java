package controlfile;

/**
 * Keeps video files found by a directory scan.
 */
public class VideoAnalyzer extends GenericFileAnalyzer {

    public VideoAnalyzer() {
        super("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts");
    }
}
