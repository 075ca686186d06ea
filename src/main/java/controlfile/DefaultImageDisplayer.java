package controlfile;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/** The displayer of file thumbnails: the bitmap as it is. */
public class DefaultImageDisplayer extends SimpleBitmapDisplayer implements ImageDisplayer {
}
