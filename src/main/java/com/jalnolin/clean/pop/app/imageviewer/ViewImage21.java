package com.jalnolin.clean.pop.app.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalnolin.clean.pop.esclasses.BaseActivity;

import java.io.InputStream;

/**
 * Shows the image named by the intent's data (file:// or content://), scaled to the screen.
 */
public class ViewImage21 extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        setContentView(imageView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            imageView.setImageBitmap(decode(uri));
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            while (max > 0 && Math.max(o.outWidth, o.outHeight) / (sample * 2) >= max) {
                sample *= 2;
            }
            BitmapFactory.Options d = new BitmapFactory.Options();
            d.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, d);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
