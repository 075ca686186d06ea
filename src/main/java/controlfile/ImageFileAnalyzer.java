package controlfile;

/**
 * Keeps image files found by a directory scan.
 */
public class ImageFileAnalyzer extends GenericFileAnalyzer {

    public ImageFileAnalyzer() {
        super("jpg", "jpeg", "png", "gif", "bmp", "webp");
    }
}
