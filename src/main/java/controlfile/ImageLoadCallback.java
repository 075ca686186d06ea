package controlfile;

/** Callbacks of ImageHelper's loads (UIL's ImageLoadingListener). */
public interface ImageLoadCallback extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
