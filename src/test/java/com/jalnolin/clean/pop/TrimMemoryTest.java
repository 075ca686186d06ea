/*
 * Puts a small bitmap in the image loader's memory cache and sends two trim levels: a running-low
 * trim keeps it, and a UI-hidden trim removes it.
 */
package com.jalnolin.clean.pop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import controlfile.ImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the system asks for memory back once the app is out of sight, the decoded images are dropped. */
@RunWith(RobolectricTestRunner.class)
public class TrimMemoryTest {

    @Test
    public void hiddenAppDropsDecodedImages() {
        MemoryCache cache = ImageHelper.getImageLoader().getMemoryCache();
        // A 4 by 4 bitmap is enough; only whether the key stays in the cache is checked.
        cache.put("thumb", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));

        FileExplorerApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNotNull(cache.get("thumb"));

        FileExplorerApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertNull(cache.get("thumb"));
    }
}
