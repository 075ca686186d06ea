package controlfile;

/** A listener for one image load (UIL's ImageLoadingListener). */
public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
