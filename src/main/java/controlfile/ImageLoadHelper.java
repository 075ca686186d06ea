package controlfile;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * All calls share one static options object, so settings made by one call stay in it for later
 * calls unless overwritten.
 */
public class ImageLoadHelper {
    private static com.nostra13.universalimageloader.core.c.a displayOptions = null;

    /**
     * The base settings are applied once. The plain displayer is reapplied every time so a rounded
     * displayer set by an earlier call does not carry over.
     */
    private static void configureOptions() {
        if(displayOptions == null) {
            displayOptions = ImageHelper.newDefaultOptionsBuilder();
            displayOptions.a(Bitmap.Config.RGB_565);
            displayOptions.a(ImageScaleType.EXACTLY);
            displayOptions.a(true);
            displayOptions.b(true);
        }

        displayOptions.a(new PlainDisplayer());
    }

    public static com.nostra13.universalimageloader.core.d getImageLoader(){
        return ImageHelper.getImageLoader();
    }

    public static void loadImage(String uri) {
        configureOptions();
        getImageLoader().a(uri, displayOptions.a(), null);
    }

    public static void loadImage(String uri, ImageLoadingListener imageLoadingListener) {
        configureOptions();
        getImageLoader().a(uri, displayOptions.a(), imageLoadingListener);
    }

    public static void displayImage(final ImageView view, final String uri, int imageFailedId) {
        // The tag is set even for a null uri, so the view records the latest request.
        view.setTag(uri);
        if(uri == null) {
            view.setImageResource(imageFailedId);
            return;
        }

        configureOptions();
        displayOptions.a(imageFailedId);
        displayOptions.b(imageFailedId);
        // The load is queued on the view rather than run inline.
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageLoadHelper.getImageLoader().a(uri, view, displayOptions.a());
            }
        });

    }

    public static void displayImage(final ImageTarget target, final String uri, int imageFailedId, int conerRadius, ImageLoadingListener imageLoadingListener) {

        configureOptions();
        displayOptions.a(imageFailedId);
        displayOptions.b(imageFailedId);

        // A radius of 0 or below means no rounding.
        if(conerRadius > 0){
            displayOptions.a(new RoundedDisplayer(conerRadius));
        }else{
            displayOptions.a(new PlainDisplayer());
        }

        if(imageLoadingListener != null) {
            getImageLoader().a(uri, target, displayOptions.a(), imageLoadingListener);
        }else {
            getImageLoader().a(uri, target, displayOptions.a());
        }
    }

    public static void displayImage(final ImageTarget target, final String uri, int imageFailedId, ImageLoadingListener imageLoadingListener) {
        displayImage(target,uri,imageFailedId,0,imageLoadingListener);
    }

    /**
     * Unlike the three-argument ImageView form, this one does not post; it loads through a
     * ViewTarget immediately.
     */
    public static void displayImage(final ImageView view, final String uri, int imageFailedId, final ImageLoadingListener imageLoadingListener) {
        view.setTag(uri);
        if(uri == null) {
            view.setImageResource(imageFailedId);
            return;
        }

        displayImage(new ViewTarget(view),uri,imageFailedId,imageLoadingListener);
    }

    public static void displayImage2(final ImageView view, final String uri, int imageFailedId) {
        displayImage(view,uri,imageFailedId,null);
    }

}
