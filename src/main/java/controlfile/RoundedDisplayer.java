package controlfile;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Shows the bitmap with rounded corners of the given radius (pixels). */
public class RoundedDisplayer extends RoundedBitmapDisplayer implements ImageDisplayer {

    public RoundedDisplayer(int cornerRadius) {
        super(cornerRadius);
    }
}
