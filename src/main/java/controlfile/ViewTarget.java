package controlfile;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** An ImageView as an image target. */
public class ViewTarget extends ImageViewAware implements ImageTarget {

    public ViewTarget(ImageView view) {
        super(view);
    }
}
