package controlfile;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/** Shows the bitmap as it is. */
public class PlainDisplayer extends SimpleBitmapDisplayer implements ImageDisplayer {
}
