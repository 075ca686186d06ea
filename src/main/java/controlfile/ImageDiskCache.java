package controlfile;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/** The image loader's disk cache: one file per image URI in the given folder. */
public class ImageDiskCache extends UnlimitedDiskCache {

    public ImageDiskCache(File cacheDir) {
        super(cacheDir);
    }
}
