/*
 * Static helpers around Universal Image Loader that load images or show them in ImageViews and
 * ImageTargets. Every call shares one lazily created DisplayImageOptions builder set to RGB_565,
 * exact scaling and memory and disk caching. Each call adjusts that builder and builds a fresh
 * options object from it. Settings therefore carry over between calls until they are overwritten:
 * a failure image set by displayImage stays in effect for later loadImage calls.
 */
package controlfile;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoadHelper {
    private static com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptions = null;

    /**
     * The builder is created once. The displayer is reset to plain on every call, so a rounded
     * displayer set by an earlier call does not carry into this one.
     */
    private static void configureOptions() {
        if(displayOptions == null) {
            displayOptions = ImageHelper.newDefaultOptionsBuilder();
            displayOptions.bitmapConfig(Bitmap.Config.RGB_565);
            displayOptions.imageScaleType(ImageScaleType.EXACTLY);
            displayOptions.cacheInMemory(true);
            displayOptions.cacheOnDisk(true);
        }

        displayOptions.displayer(new PlainDisplayer());
    }

    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader(){
        return ImageHelper.getImageLoader();
    }

    public static void loadImage(String uri) {
        configureOptions();
        getImageLoader().loadImage(uri, displayOptions.build(), null);
    }

    public static void loadImage(String uri, ImageLoadingListener imageLoadingListener) {
        configureOptions();
        getImageLoader().loadImage(uri, displayOptions.build(), imageLoadingListener);
    }

    public static void displayImage(final ImageView view, final String uri, int imageFailedId) {
        // The view is tagged with the requested uri, even when that uri is null.
        view.setTag(uri);
        // A null uri shows the failure image at once and never reaches the loader.
        if(uri == null) {
            view.setImageResource(imageFailedId);
            return;
        }

        configureOptions();
        displayOptions.showImageOnFail(imageFailedId);
        displayOptions.showImageForEmptyUri(imageFailedId);
        // Options are built before posting, so later changes to the shared builder do not affect
        // this request.
        final com.nostra13.universalimageloader.core.DisplayImageOptions builtOptions = displayOptions.build();
        // Posting delays the load until the view's message queue runs the runnable.
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageLoadHelper.getImageLoader().displayImage(uri, view, builtOptions);
            }
        });

    }

    public static void displayImage(final ImageTarget target, final String uri, int imageFailedId, int conerRadius, ImageLoadingListener imageLoadingListener) {

        configureOptions();
        displayOptions.showImageOnFail(imageFailedId);
        displayOptions.showImageForEmptyUri(imageFailedId);

        // Any positive radius selects rounded corners; zero or a negative radius falls back to the
        // plain displayer.
        if(conerRadius > 0){
            displayOptions.displayer(new RoundedDisplayer(conerRadius));
        }else{
            displayOptions.displayer(new PlainDisplayer());
        }

        if(imageLoadingListener != null) {
            getImageLoader().displayImage(uri, target, displayOptions.build(), imageLoadingListener);
        }else {
            getImageLoader().displayImage(uri, target, displayOptions.build());
        }
    }

    public static void displayImage(final ImageTarget target, final String uri, int imageFailedId, ImageLoadingListener imageLoadingListener) {
        displayImage(target,uri,imageFailedId,0,imageLoadingListener);
    }

    public static void displayImage(final ImageView view, final String uri, int imageFailedId, final ImageLoadingListener imageLoadingListener) {
        view.setTag(uri);
        if(uri == null) {
            view.setImageResource(imageFailedId);
            return;
        }

        // Wraps the view in a ViewTarget so the request goes through the target overload with no
        // rounding.
        displayImage(new ViewTarget(view),uri,imageFailedId,imageLoadingListener);
    }

    /**
     * Unlike the three-argument displayImage, this does not post to the view's queue; the request
     * goes to the loader on the calling thread.
     */
    public static void displayImageNow(final ImageView view, final String uri, int imageFailedId) {
        displayImage(view,uri,imageFailedId,null);
    }

}
