package controlfile;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/** Shows a loaded bitmap in its target (UIL's BitmapDisplayer). */
public interface ImageDisplayer extends BitmapDisplayer {
}
