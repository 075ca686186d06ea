package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.manager.fs.impl.local.LocalFileEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A picture's thumbnail: the file is decoded by the shared loader and shown in the list's icon view. */
    @Test
    public void pictureThumbnailIsDecodedIntoTheIconView() throws Exception {
        File png = tmp.newFile("photo.png");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        LocalFileEntry entry = new LocalFileEntry(png);

        ImageHelper.displayFileIcon(entry, icon);
        Drawable placeholder = icon.getDrawable();
        assertTrue(placeholder != null);
        assertEquals(entry, icon.getTag());

        long end = System.currentTimeMillis() + 10000;
        while (icon.getDrawable() == placeholder && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 10));
    }
}
