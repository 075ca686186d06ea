package controlfile;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Where a loaded image goes (UIL's ImageAware). */
public interface ImageTarget extends ImageAware {
}
