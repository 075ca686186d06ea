package controlfile;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a list flings and resumes it when the list slows down or stops, so
 * thumbnails do not load for rows that only fly past.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;

    public ScrollListener() {
        this(ImageLoader.getInstance());
    }

    public ScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (imageLoader == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
