/*
 * Loads images, file icons and thumbnail overlays into list views through Universal Image Loader.
 * The loader is built lazily on first use, with one shared set of default options. The display
 * methods all end in displayUri: it shows a themed placeholder at once, tags the view with its
 * file entry, and starts an asynchronous load. When that load finishes or fails, applyThumbnail
 * reads the tag back and draws thumbnail and corner badges on ESImageView instances, and the
 * thumbnail listener in turn can call displayFileIcon again. All state is held in static fields.
 */
package controlfile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.StoragePaths;
import com.jalnolin.clean.pop.esclasses.ESImageView;
import com.jalnolin.clean.ui.popup.PcsMessageHelper;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.pcs.PcsFile;
import com.manager.fs.util.SizeFormatter;
import com.manager.fs.util.UnlockRegistry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class ImageHelper {
    private static ImageLoader imageLoader;
    private static DisplayImageOptions defaultOptions;
    /**
     * One builder is shared by every displayUri call and changed in place each time.
     */
    private static DisplayImageOptions.Builder optionsBuilder;
    private static ImageDisplayer defaultDisplayer;
    private static ImageDisplayer musicDisplayer;

    public static ImageLoader getImageLoader() {
        initImageLoader();
        return imageLoader;
    }

    /**
     * Returns early once built, so later calls cannot change the configuration.
     */
    public static void initImageLoader() {
        if (imageLoader != null) {
            return;
        }
        initDefaultOptions();
        // Ten loader threads, a memory cache limited to 320x480 decodes, and a disk cache in the
        // ".image" folder under the storage root.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FileExplorerApplication.getAppContext()).imageDownloader(new AppImageDownloader(FileExplorerApplication.getAppContext())).defaultDisplayImageOptions(defaultOptions).threadPoolSize(10).memoryCacheExtraOptions(320, 480).diskCache(new ImageDiskCache(new File(new StringBuilder(String.valueOf(StoragePaths.rootDir)).append("/.image").toString()))).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public static boolean isInitialized() {
        return imageLoader != null;
    }

    private static void initDefaultOptions() {
        if (defaultOptions == null) {
            // RGB_565 uses 2 bytes per pixel instead of 4, and in-sample scaling decodes at a
            // power-of-two reduction. Disk caching is off by default.
            defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).cacheInMemory(true).cacheOnDisk(false).build();
        }
    }

    public static DisplayImageOptions.Builder newDefaultOptionsBuilder() {
        initDefaultOptions();
        // The copy starts from the defaults, so callers can change it without touching
        // defaultOptions.
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions);
    }

    public static void displayUri(String uri, ImageView imageView, CommonFileEntry file, int defaultIcon, boolean cacheAllowed) {
        if (optionsBuilder == null) {
            optionsBuilder = newDefaultOptionsBuilder();
            optionsBuilder.considerExifParams(true);
        }
        // Every setting the previous call may have left on the shared builder is set again here
        // before build().
        optionsBuilder.extraForDownloader(file);
        optionsBuilder.cacheInMemory(cacheAllowed).cacheOnDisk(false);
        // A defaultIcon of -1 means the icon is resolved from the file; with no file either, it
        // falls back to the unknown-format icon.
        if (defaultIcon == -1 && file != null) {
            defaultIcon = FileIconResolver.getIconResId(file);
        }
        if (defaultIcon == -1) {
            defaultIcon = R.drawable.format_unkown;
        }
        // Music icons get their own displayer; every other icon shares the default one.
        if (defaultIcon == R.drawable.format_music) {
            if (musicDisplayer == null) {
                musicDisplayer = new MusicImageDisplayer();
            }
            optionsBuilder.displayer(musicDisplayer);
        } else {
            if (defaultDisplayer == null) {
                defaultDisplayer = new DefaultImageDisplayer();
            }
            optionsBuilder.displayer(defaultDisplayer);
        }
        Drawable defaultDrawable = ThemeManager.getInstance().getDrawable(defaultIcon);
        // The placeholder is shown at once, so the view never keeps a previous row's image while
        // loading.
        imageView.setImageDrawable(defaultDrawable);
        // The callbacks read the entry back from this tag rather than capturing it, so they act on
        // whatever entry the view holds when the load ends.
        imageView.setTag(file);
        optionsBuilder.showImageOnLoading(defaultDrawable);
        if (uri != null) {

            getImageLoader().displayImage(uri, imageView, optionsBuilder.build(), new ImageLoadCallback() {
                @Override
                public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                	// Whether the load fails or completes, thumbnail and badge overlays are still
                	// drawn over whatever the view shows.
                	if (v == null || v.getTag() == null) {
                		return;
                	}
                	CommonFileEntry file = (CommonFileEntry) v.getTag();
                	final ImageView imageView = (ImageView) v;
                	applyThumbnail(imageView,file);
                }

                @Override
                public void onLoadingStarted(String imageUri, View v) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                	if (v == null || v.getTag() == null) {
                		return;
                	}
                	CommonFileEntry file = (CommonFileEntry) v.getTag();
                	applyThumbnail(((ImageView) v), file);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View v) {
                }
            });
        } else {
            // With no uri, any pending load for this view is cancelled, so it cannot replace the
            // placeholder icon just set.
            getImageLoader().cancelDisplayTask(imageView);
        }
    }

    public static void displayIcon(int iconRes, ImageView imageView, CommonFileEntry file) {
        // Without a file the resource itself is loaded; with a file, the icon is only set as a
        // placeholder and nothing is loaded.
        if (file == null) {
            displayResourceImage(iconRes, imageView);
        } else {
            displayUri(null, imageView, file, iconRes, true);
        }
    }

    public static void displayResourceImage(int resId, ImageView imageView) {
        displayUri(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView, null, resId, true);
    }

    public static void displayFileSimple(String path, ImageView imageView, CommonFileEntry file) {
        // Passes -1 so the icon comes from the file entry, with memory caching allowed.
        displayFile(path, imageView, file, -1, true);
    }

    public static void displayFile(String path, ImageView imageView, CommonFileEntry file, int defaultIcon, boolean cacheAllowed) {
        displayUri(ImageDownloader.Scheme.FILE.wrap(path), imageView, file, defaultIcon, cacheAllowed);
    }

    public static void displayUriWithListener(String uri, ImageView imageView, ImageLoadCallback listener) {
        // The path is wrapped as a file URI and the loader's default options are used, not the
        // shared builder.
        getImageLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(uri), imageView, listener);
    }

    public static Drawable getThemeDrawable(int resId) {
        return ThemeManager.getInstance().getDrawable(resId);
    }

    public static Drawable getThemeStateDrawable(int resId) {
        return ThemeManager.getInstance().getDrawableOrDefault(resId);
    }

    public static void pauseLoading() {
        getImageLoader().pause();
    }

    public static void resumeLoading() {
        getImageLoader().resume();
    }

    public static void restartLoading() {
        // Pausing and then resuming at once makes the loader resume any queued tasks.
        pauseLoading();
        resumeLoading();
    }

    /**
     * Does nothing unless the entry is non-null and the view is an ESImageView. Up to three
     * thumbnail lookups run in order, each overwriting the one before at half scale.
     */
    public static void applyThumbnail(ImageView imageView, final CommonFileEntry file) {
        if (file == null) {
        } else if (imageView instanceof ESImageView) {
            ThemeManager tm = ThemeManager.getInstance();
            ESImageView esImageView = (ESImageView) imageView;
            FileAnalyzer.OnLoadedListener drawableLoadedListener = new FileAnalyzer.OnLoadedListener() {
                @Override
                protected void onLoaded() {
                    Logger.debug("folder onLoaded");
                    // A thumbnail that finishes loading later triggers a full redisplay of the
                    // entry's icon.
                    ImageHelper.displayFileIcon(file, imageView);
                }
            };
            Drawable thumbDrawable;
            if (!AppFlags.skipThumbnails && !(file instanceof AppFolderQuery)) {
                thumbDrawable = FileAnalyzer.getInstance().getThumbnail(FileExplorerApplication.getAppContext(), file, drawableLoadedListener);
                if (thumbDrawable != null) {
                    esImageView.setThumbnailImage(thumbDrawable, 0.5f);
                }
            }
            if (file instanceof AnalysisFolder) {
                // An AnalysisFolder shows its first file's thumbnail, so its files list must not
                // be empty.
                thumbDrawable = FileAnalyzer.getInstance().getThumbnail(FileExplorerApplication.getAppContext(), ((AnalysisFolder) file).files.get(0), drawableLoadedListener);
                if (thumbDrawable != null) {
                    esImageView.setThumbnailImage(thumbDrawable, 0.5f);
                }
            }
            if (FileAnalyzer.getInstance().hasThumbnailSource(file)) {
                thumbDrawable = FileAnalyzer.getInstance().getThumbnail(FileExplorerApplication.getAppContext(), FileAnalyzer.getInstance().getThumbnailSource(file), drawableLoadedListener);
                if (thumbDrawable != null) {
                    esImageView.setThumbnailImage(thumbDrawable, 0.5f);
                }
            }
            // Only one left badge is drawn, in this order: shared, marked, then unlocked locked
            // file.
            if (SizeFormatter.isShared(file)) {
                esImageView.setLeftCornerImage(tm.getDrawable(R.drawable.pcs_icon_share));
            } else if (file.isMarked()) {
                esImageView.setLeftCornerImage(tm.getDrawable(R.drawable.icon_folder_shortcut));
            } else if (UnlockRegistry.unlockedFiles.size() > 0) {
                // The size check skips the path checks when no file has been unlocked; otherwise
                // the file must be a locked path whose lock key is in the registry.
                if (PathUtils.isLockedFile(file.getPath()) && UnlockRegistry.unlockedFiles.get(PathUtils.getLockKey(file.getPath())) != null) {
                    esImageView.setLeftCornerImage(tm.getDrawable(R.drawable.file_unlock));
                }
            }

            // The top badge is cleared in every other case, so a recycled view drops a stale
            // message badge.
            if (file instanceof PcsFile && PcsMessageHelper.hasNewMessage()) {
                esImageView.setTopCornerImageScaled(tm.getDrawable(R.drawable.pcs_message_one), 0.2f);
            } else {
                esImageView.setTopCornerImage(null);
            }
            esImageView.invalidate();
        }
    }

    public static void displayFileIcon(CommonFileEntry entry, ImageView imageView) {
        displayFileWithIcon(entry, imageView, FileIconResolver.getIconResId(entry));
    }

    public static void displayFileWithIcon(CommonFileEntry entry, ImageView imageView, int iconres) {
        // Files with a thumbnail load from their path with the icon as placeholder; the rest get
        // only the icon.
        if (FileIconResolver.hasThumbnail(entry)) {
            displayFile(entry.getPath(), imageView, entry, iconres, true);
        } else {
            displayIcon(iconres, imageView, entry);
        }
    }

    public static void displayAppIcon(String packageName, ImageView imageView) {
        displayUri(new StringBuilder("appIcon://").append(packageName).toString(), imageView, null, R.drawable.format_app, true);
    }
}
