package controlfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * File-type icons. An icon is keyed by a FileTypeUtil type code (as text) or a FileKind icon key
 * ("folder", "special_folder"); the theme can put its own drawable in for a type (bindIcon).
 */
public class ComponentBinder {

    private static ComponentBinder sInstance;
    private static Context sContext;
    private static WeakReference<Activity> sActivity;
    private static final Map<String, Drawable> OVERRIDES = new HashMap<>();

    private ComponentBinder(Context context) {
        if (sContext == null) sContext = context;
    }

    public static synchronized ComponentBinder getInstance(Context context) {
        if (sInstance == null) sInstance = new ComponentBinder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return sInstance;
    }

    /** Icons are then made with the activity's (themed) resources. */
    public static void bind(Activity activity) {
        if (activity != null) sActivity = new WeakReference<>(activity);
    }

    private static Context context() {
        Activity a = sActivity != null ? sActivity.get() : null;
        if (a != null && !a.isFinishing()) return a;
        return sContext != null ? sContext : ContextHolder.get();
    }

    /** Puts the theme's drawable in for the type (a FileKind type code or a file type code). */
    public static void bindIcon(int type, Drawable drawable) {
        String key = type == FileKind.FOLDER.getType() ? FileKind.FOLDER.getIconKey() : String.valueOf(type);
        if (drawable == null) OVERRIDES.remove(key);
        else OVERRIDES.put(key, drawable);
    }

    /** The icon resource for a key. */
    public static int getIconResForKey(String key) {
        if (FileKind.FOLDER.getIconKey().equals(key) || FileKind.SPECIAL_FOLDER.getIconKey().equals(key)) {
            return R.drawable.format_folder;
        }
        int type;
        try {
            type = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return R.drawable.format_unkown;
        }
        return iconForType(type);
    }

    private static int iconForType(int type) {
        if (FileTypeUtil.isImage(type)) return R.drawable.format_picture;
        if (FileTypeUtil.isAudio(type)) return R.drawable.format_music;
        if (FileTypeUtil.isVideo(type)) return R.drawable.format_video;
        if (FileTypeUtil.isDocument(type)) return R.drawable.format_text;
        if (FileTypeUtil.isArchive(type)) return R.drawable.format_zip;
        if (FileTypeUtil.isApk(type)) return R.drawable.format_apk;
        return R.drawable.format_unkown;
    }

    public static Drawable getIcon(String key) {
        Drawable d = OVERRIDES.get(key);
        if (d != null) return d;
        Context c = context();
        return c == null ? null : ContextCompat.getDrawable(c, getIconResForKey(key));
    }

    public static Drawable getDrawable(String key) {
        return getIcon(key);
    }

    public static Drawable getIconForType(String key) {
        return getIcon(key);
    }

    /** The icon resource of an entry: folder, else by its file type. */
    public static int getIconRes(CommonFileEntry entry) {
        if (entry == null) return R.drawable.format_unkown;
        FileKind kind = entry.getFileType();
        if (kind != null && kind.isDirectory()) return R.drawable.format_folder;
        return iconForType(FileTypeUtil.getFileType(entry.getPath() != null ? entry.getPath() : entry.getName()));
    }

    public static int getDefaultIcon(CommonFileEntry entry) {
        return getIconRes(entry);
    }

    public static int getIconType(CommonFileEntry entry) {
        return getIconRes(entry);
    }

    public static Drawable getFileIcon(CommonFileEntry entry) {
        if (entry == null) return getIcon(String.valueOf(FileTypeUtil.UNKNOWN));
        FileKind kind = entry.getFileType();
        if (kind != null && kind.isDirectory()) return getIcon(FileKind.FOLDER.getIconKey());
        return getIcon(String.valueOf(FileTypeUtil.getFileType(entry.getPath())));
    }

    /** Pictures, videos and APKs show a thumbnail (their own icon) instead of the type icon. */
    public static boolean hasThumbnail(CommonFileEntry entry) {
        if (entry == null) return false;
        FileKind kind = entry.getFileType();
        if (kind != null && kind.isDirectory()) return false;
        int type = FileTypeUtil.getFileType(entry.getPath());
        return FileTypeUtil.isImage(type) || FileTypeUtil.isVideo(type) || FileTypeUtil.isApk(type);
    }
}
