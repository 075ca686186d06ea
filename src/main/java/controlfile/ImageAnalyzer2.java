package controlfile;

/**
 * Keeps image files found by a directory scan.
 */
public class ImageAnalyzer2 extends GenericFileAnalyzer {

    public ImageAnalyzer2() {
        super("jpg", "jpeg", "png", "gif", "bmp", "webp");
    }
}
