package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.manager.fs.FileEntry;

import java.io.File;

/**
 * Thumbnails of the files of a disk-usage list. scan() looks through the files on a background
 * thread and reports the ones that have a thumbnail (images); loadThumbnail() decodes one.
 */
public class ThumbnailManager {
    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    public interface ThumbnailCallback {
        void onThumbnailReady();
    }

    public interface ScanCallback {
        void onFileFound(FileEntry file);

        void onScanFinished();
    }

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public void scan(final File[] files, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile() && FileAnalyzer.hasImageExtension(f.getPath())) {
                            callback.onFileFound(new AppFolderQuery(f));
                        }
                    }
                }
                callback.onScanFinished();
            }
        }, "ThumbnailScan").start();
    }

    /**
     * The thumbnail of an image file, or null for other files.
     */
    public Drawable loadThumbnail(Context context, File file, ThumbnailCallback callback) {
        if (file == null) {
            return null;
        }
        return FileAnalyzer.getInstance().getThumbnail(context, new StatFile(file), null);
    }
}
