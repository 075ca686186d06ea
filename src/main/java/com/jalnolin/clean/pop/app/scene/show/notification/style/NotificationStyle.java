package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import java.io.File;

/**
 * Look of a scene notification. show builds the RemoteViews and hands them to the callback
 * (on the main thread), or calls onCancel when it cannot.
 */
public abstract class NotificationStyle {

    public interface StyleCallback {
        void onResult(NotificationStyleResult result);

        void onCancel();
    }

    /**
     * content is the normal view, bigContent the optional expanded view; vibrate asks for a
     * vibrating, high-priority (heads-up) notification.
     */
    public static class NotificationStyleResult {
        public RemoteViews content;
        public RemoteViews bigContent;
        public boolean vibrate;
    }

    protected Context context;
    protected InfoShowSceneNotification scene;

    public NotificationStyle(Context context, InfoShowSceneNotification scene) {
        this.context = context;
        this.scene = scene;
    }

    public boolean canShow() {
        return context != null && scene != null;
    }

    public abstract void show(StyleCallback callback);

    /**
     * Loads a local picture (icon path) at notification-icon size. Runs on a worker thread and
     * answers on the main thread; an empty path, a missing file or an undecodable one answers
     * null at once.
     */
    protected void loadIcon(final String path, final IconCallback callback) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.onIcon(null);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bounds);
                    int size = Math.max(1, context.getResources().getDisplayMetrics().densityDpi * 64 / 160);
                    int sample = 1;
                    while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) {
                        sample *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIcon(result);
                    }
                });
            }
        }, "scene-notification-icon").start();
    }

    protected interface IconCallback {
        void onIcon(Bitmap bitmap);
    }
}
