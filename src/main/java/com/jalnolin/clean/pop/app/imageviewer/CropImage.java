/*
 * Loads the image named by the intent data, shows it with Cancel and Save buttons, and on Save
 * writes one or two PNG crops to paths given in the extras. saveCrops reads the extras, crop cuts
 * the largest centred area of the wanted aspect and may scale it, and save writes the PNG after
 * creating parent folders. A load failure cancels at once; a save failure keeps the screen open
 * with a toast so the user can retry or cancel.
 */
package com.jalnolin.clean.pop.app.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image in the intent data to aspectX:aspectY (the largest centred area) and saves it
 * scaled to outputX x outputY as "customSave1". With "crop2Direction" a second crop for the other
 * orientation (aspectY:aspectX, outputY x outputX) goes to "customSave2". Answers RESULT_OK once saved.
 * Other extras: "title"; "scale"/"scaleUpIfNeeded" allow scaling a smaller crop up to the output size.
 */
public class CropImage extends AppCompatActivity {
    /**
     * Decoded once in onCreate and reused for both crops; when it is null onCreate finishes before
     * any button exists.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        Uri uri = getIntent().getData();
        // A missing data URI or one that fails to decode ends the activity with RESULT_CANCELED.
        source = uri == null ? null : decode(uri);
        if (source == null) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setId(R.id.crop_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(source);
        // Height 0 with weight 1 gives the image all the height the button row leaves.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setId(R.id.crop_discard);
        cancel.setText(R.string.confirm_cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button save = new Button(this);
        save.setId(R.id.crop_save);
        save.setText(R.string.confirm_ok);
        save.setOnClickListener(v -> {
            if (saveCrops()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private boolean saveCrops() {
        int outX = getIntent().getIntExtra("outputX", 0);
        int outY = getIntent().getIntExtra("outputY", 0);
        // The aspect defaults to the output size, so outputX 300 and outputY 200 alone crop 3:2;
        // with neither set, all four are 0 and the whole image is kept unscaled.
        int aspectX = getIntent().getIntExtra("aspectX", outX);
        int aspectY = getIntent().getIntExtra("aspectY", outY);
        // Scaling up needs both "scale" (default true) and "scaleUpIfNeeded" (default false).
        boolean scaleUp = getIntent().getBooleanExtra("scale", true)
                && getIntent().getBooleanExtra("scaleUpIfNeeded", false);
        String save1 = getIntent().getStringExtra("customSave1");
        // No first path, or a failed first write, fails the whole save and the second crop is not
        // attempted.
        if (save1 == null || !save(crop(source, aspectX, aspectY, outX, outY, scaleUp), save1)) {
            return false;
        }
        if (getIntent().getBooleanExtra("crop2Direction", false)) {
            String save2 = getIntent().getStringExtra("customSave2");
            // The second crop swaps aspect and output, e.g. 3:2 at 300x200 becomes 2:3 at 200x300.
            return save2 != null && save(crop(source, aspectY, aspectX, outY, outX, scaleUp), save2);
        }
        return true;
    }

    /** The largest centred area of the given aspect, scaled to outX x outY (0 keeps the crop size). */
    static Bitmap crop(Bitmap src, int aspectX, int aspectY, int outX, int outY, boolean scaleUp) {
        int w = src.getWidth();
        int h = src.getHeight();
        Rect r;
        if (aspectX > 0 && aspectY > 0) {
            int cw = w;
            // Tries the full width first; long math keeps w * aspectY from overflowing int. E.g.
            // 1000x800 at 16:9 gives height 562, which fits, so the crop is 1000x562 starting at
            // top 119.
            int ch = (int) ((long) w * aspectY / aspectX);
            if (ch > h) {
                ch = h;
                // Too tall, so the full height is used instead, e.g. 1000x800 at 1:1 gives 1000 >
                // 800, so the crop is 800x800 starting at left 100.
                cw = (int) ((long) h * aspectX / aspectY);
            }
            r = new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        } else {
            // A zero or negative aspect part keeps the whole image.
            r = new Rect(0, 0, w, h);
        }
        Bitmap cropped = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        // Scales only when both outputs are set; without scaleUp it scales only when the crop is
        // wider than outX, e.g. a 1000-wide crop goes to 300 but a 200-wide crop stays 200.
        if (outX > 0 && outY > 0 && (scaleUp || outX < r.width())) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        return cropped;
    }

    private static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality is ignored; a failed parent mkdirs shows up as the
            // open throwing, which gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
