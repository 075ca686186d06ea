/*
 * Adds one scheme to the image loader's downloader: an app's icon is fetched from PackageManager,
 * turned into a bitmap, encoded as PNG and handed back as an in-memory stream. Every other URI
 * goes to the base class.
 */
package controlfile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The loader's downloader: file://, drawable://, content://, assets:// and http(s) as UIL does,
 * plus "appIcon://<package>" for an installed app's icon.
 */
public class AppImageDownloader extends BaseImageDownloader {

    public static final String APP_ICON = "appIcon://";

    public AppImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith(APP_ICON)) {
            String pkg = imageUri.substring(APP_ICON.length());
            Drawable icon;
            try {
                icon = context.getPackageManager().getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package is reported as FileNotFoundException, so the failure travels
                // through the method's IOException contract.
                throw new FileNotFoundException(imageUri);
            }
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Drawables without an intrinsic size report -1; the floor of 1 keeps createBitmap
                // from getting a zero or negative size, so such an icon becomes 1x1.
                int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, w, h);
                icon.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the whole encoded image
            // is held in memory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
