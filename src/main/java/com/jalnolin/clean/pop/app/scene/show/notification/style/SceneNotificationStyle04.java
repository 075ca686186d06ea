/*
 * Builds the custom notification content for a scene whose title may have a coloured part and
 * whose icon may come from a file. show first checks canShow, then picks the icon source and hands
 * it to loadIcon. In the icon callback the bitmap may be cut to a circle, and buildViews fills the
 * style-04 layout. The result goes back through the StyleCallback, with vibration taken from the
 * scene's isHeadUp flag.
 */
package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.Serializable;

/**
 * Notification style 4 (new file): the title part start..end is coloured with fileSizeColor, the
 * icon is iconId or the file itself (iconFilePath, optionally cut to a circle) and the button
 * visibility comes from btnVisible.
 */
public class SceneNotificationStyle04 extends NotificationStyle {

    public SceneNotificationStyle04(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    public boolean canShow() {
        // A non-empty title is required because buildViews reads title.length() and puts the title
        // into the layout without a null check.
        return super.canShow() && !TextUtils.isEmpty(scene.title);
    }

    @Override
    public void show(final StyleCallback callback) {
        if (!canShow()) {
            // The caller is told to cancel rather than left waiting for a result that never comes.
            callback.onCancel();
            return;
        }
        // Scenes that are not style-04 still show, with null info: the icon falls back to iconId
        // or the app icon, the title is not coloured and the button stays visible.
        final InfoShowSceneNotificationStyle04 info = scene instanceof InfoShowSceneNotificationStyle04
                ? (InfoShowSceneNotificationStyle04) scene : null;
        // A file icon is used only when iconId is 0 or less. Otherwise loadIcon gets a null path.
        String path = info != null && scene.iconId <= 0 ? info.iconFilePath : null;
        loadIcon(path, new IconCallback() {
            @Override
            public void onIcon(Bitmap bitmap) {
                if (bitmap != null && info != null && info.isMakeIconCircle) {
                    bitmap = toCircle(bitmap);
                }
                NotificationStyleResult result = new NotificationStyleResult();
                result.content = buildViews(info, bitmap);
                result.vibrate = scene.isHeadUp;
                callback.onResult(result);
            }
        });
    }

    private RemoteViews buildViews(InfoShowSceneNotificationStyle04 info, Bitmap icon) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.scene_notification_style_04);
        if (icon != null) {
            views.setImageViewBitmap(R.id.scene_noti_img_icon, icon);
        } else {
            views.setImageViewResource(R.id.scene_noti_img_icon, scene.iconId > 0 ? scene.iconId : R.mipmap.fex);
        }
        CharSequence title = scene.title;
        // The range must lie inside the title. For "Photo 12 MB" (length 11), start 6 and end 11
        // colour "12 MB", while end 12 or start 11 leaves the title plain.
        if (info != null && info.fileSizeColor != 0 && info.start >= 0 && info.end <= title.length() && info.start < info.end) {
            SpannableString span = new SpannableString(title);
            // fileSizeColor is a colour resource id, resolved here. With SPAN_EXCLUSIVE_EXCLUSIVE
            // the colour covers indexes start to end-1.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(info.fileSizeColor)), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = span;
        }
        views.setTextViewText(R.id.scene_noti_txt_title, title);
        views.setTextViewText(R.id.scene_noti_txt_msg, scene.msg == null ? "" : scene.msg);
        views.setTextViewText(R.id.scene_noti_btn, scene.btn == null ? "" : scene.btn);
        // btnVisible is passed on as a View visibility. Its default of 0 equals View.VISIBLE, so
        // an info that never sets it keeps the button shown.
        views.setViewVisibility(R.id.scene_noti_btn, info != null ? info.btnVisible : android.view.View.VISIBLE);
        return views;
    }

    private static Bitmap toCircle(Bitmap source) {
        // The side of the square is the shorter edge. A 200x100 source gives a 100x100 output.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The translation centres the crop. For 200x100 it is (-50, 0), so source columns 50 to
        // 149 fill the circle.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The circle has radius size/2 and is centred in the square output. The corners outside it
        // stay transparent in the ARGB_8888 bitmap.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * Style-4 info: btnVisible is a View visibility, start/end the coloured title range,
     * fileSizeColor a colour resource id (0 = none), iconFilePath a local file used as icon when
     * iconId is unset.
     */
    public static class InfoShowSceneNotificationStyle04 extends InfoShowSceneNotification implements Serializable {
        public int btnVisible;
        public int start;
        public int end;
        public int fileSizeColor;
        public boolean isMakeIconCircle;
        public String iconFilePath;
    }
}
