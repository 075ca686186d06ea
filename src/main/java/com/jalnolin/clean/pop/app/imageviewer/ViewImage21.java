/*
 * Shows one image full screen on black. onCreate sets up the view and, when there is a data URI,
 * decodes it on a background thread and posts the bitmap back to the view's thread. decode first
 * reads only the bounds, picks a power-of-two sample size from the screen's longer side, then
 * opens the URI again for the real decode. open reads file, content and resource URIs through the
 * ContentResolver and all others through FileSystemManager.
 */
package com.jalnolin.clean.pop.app.imageviewer;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalnolin.clean.pop.esclasses.BaseActivity;

import java.io.InputStream;

/**
 * Shows the image named by the intent's data (file://, content://, or a remote path such as
 * smb:// read through FileSystemManager), scaled to the screen.
 */
public class ViewImage21 extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        setContentView(imageView);
        final Uri uri = getIntent().getData();
        if (uri != null) {
            // read off the main thread: a remote picture comes over the network
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(uri);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed decode posts null, which leaves the view empty on black.
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }).start();
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; that
            // stream is spent, so the image is opened a second time below.
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            // Doubles while the next halving would still leave the long side at least the screen's
            // longer side, e.g. a 4000 px image on a 1080 px screen: 4000/2 ≥ 1080 gives 2, 4000/4
            // < 1080 stops, decoding at 2000 px. If the bounds read failed, outWidth is -1 and the
            // sample stays 1.
            while (max > 0 && Math.max(o.outWidth, o.outHeight) / (sample * 2) >= max) {
                sample *= 2;
            }
            BitmapFactory.Options d = new BitmapFactory.Options();
            d.inSampleSize = sample;
            try (InputStream in = open(uri)) {
                return BitmapFactory.decodeStream(in, null, d);
            }
        } catch (Exception e) {
            // Any failure, including one from FileSystemManager, gives null.
            return null;
        }
    }

    private InputStream open(Uri uri) throws Exception {
        String scheme = uri.getScheme();
        // A URI without a scheme also goes to the ContentResolver rather than FileSystemManager.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) || ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return getContentResolver().openInputStream(uri);
        }
        return com.manager.fs.FileSystemManager.getInstance().openInputStream(uri.toString());
    }
}
