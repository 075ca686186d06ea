package controlfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Looks at one file found by a directory scan and returns the entry to keep for it, or null to
 * leave it out. getInstance() gives the shared analyzer that also makes thumbnails for lists.
 */
public interface FileAnalyzer {

    AnalyzedFile analyze(File file);

    void reset();

    void setPaths(List<String> paths);

    static FileAnalyzer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A thumbnail decoded from an image file, at most about 128 px on its longer side, or null
     * for anything that is not a readable image. Decoding runs on the calling thread, so the
     * listener is not needed for it.
     */
    default Drawable getThumbnail(Context context, CommonFileEntry file, OnLoadedListener listener) {
        if (context == null || file == null || file.getPath() == null) {
            return null;
        }
        String path = file.getPath();
        if (!hasImageExtension(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longer / (opts.inSampleSize * 2) >= 128) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * An app folder is shown with the thumbnail of its first file.
     */
    default boolean hasThumbnailSource(CommonFileEntry file) {
        return file instanceof AnalysisFolder && !((AnalysisFolder) file).files.isEmpty();
    }

    default CommonFileEntry getThumbnailSource(CommonFileEntry file) {
        if (hasThumbnailSource(file)) {
            return ((AnalysisFolder) file).files.get(0);
        }
        return null;
    }

    static boolean hasImageExtension(String path) {
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    abstract class OnLoadedListener {
        protected abstract void onLoaded();
    }

    class Holder {
        static final FileAnalyzer INSTANCE = new GenericFileAnalyzer();
    }
}
