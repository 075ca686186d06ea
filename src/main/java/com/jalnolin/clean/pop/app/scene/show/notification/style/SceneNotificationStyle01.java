/*
 * Builds the RemoteViews for a style-1 notification scene and hands them to the callback. show
 * first checks canShow and cancels when it fails. Otherwise it loads the icon file off the main
 * thread and builds the views in the icon callback: once for the normal view and, when a subclass
 * asks through hasBigContent, again for the expanded view. Subclasses swap the layout through
 * getLayoutId, while buildViews sets the same view ids whatever layout is returned.
 */
package com.jalnolin.clean.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.app.log.InfoLoggerLandingPageSceneNotification;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.Serializable;

/**
 * Notification style 1: icon, title, message and a button label. The icon is the local picture
 * named by icon when it can be read, else iconId, else the app icon. A heads-up scene vibrates.
 * A logger landing-page scene also brings its view visibilities, text colours and coloured size.
 */
public class SceneNotificationStyle01 extends NotificationStyle {

    public SceneNotificationStyle01(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    /**
     * Title and message are required.
     */
    @Override
    public boolean canShow() {
        return super.canShow() && !TextUtils.isEmpty(scene.title) && !TextUtils.isEmpty(scene.msg);
    }

    protected int getLayoutId() {
        return R.layout.scene_notification_style_01;
    }

    /**
     * True when the expanded view should show the same content.
     */
    protected boolean hasBigContent() {
        return false;
    }

    @Override
    public void show(final StyleCallback callback) {
        if (!canShow()) {
            callback.onCancel();
            return;
        }
        // The callback runs on the main thread whether or not the icon loaded; a null bitmap sends
        // buildViews to the resource fallback.
        loadIcon(scene.icon, new IconCallback() {
            @Override
            public void onIcon(Bitmap bitmap) {
                NotificationStyleResult result = new NotificationStyleResult();
                result.content = buildViews(bitmap);
                if (hasBigContent()) {
                    // Built a second time rather than reusing content, so each view gets its own
                    // RemoteViews object.
                    result.bigContent = buildViews(bitmap);
                }
                result.vibrate = scene.isHeadUp;
                callback.onResult(result);
            }
        });
    }

    protected RemoteViews buildViews(Bitmap icon) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        if (icon != null) {
            views.setImageViewBitmap(R.id.scene_noti_img_icon, icon);
        } else {
            views.setImageViewResource(R.id.scene_noti_img_icon, scene.iconId > 0 ? scene.iconId : R.mipmap.fex);
        }
        views.setTextViewText(R.id.scene_noti_txt_title, scene.title);
        views.setTextViewText(R.id.scene_noti_txt_msg, scene.msg);
        if (TextUtils.isEmpty(scene.btn)) {
            views.setViewVisibility(R.id.scene_noti_btn, View.GONE);
        } else {
            views.setTextViewText(R.id.scene_noti_btn, scene.btn);
        }
        if (scene instanceof InfoLoggerLandingPageSceneNotification) {
            InfoLoggerLandingPageSceneNotification landing = (InfoLoggerLandingPageSceneNotification) scene;
            // The colour span is applied only when start and end form a non-empty range inside the
            // title. For a title of length 10, start 2 and end 6 colour characters 2 to 5. End 11,
            // or start equal to end, leaves the plain title set above.
            if (landing.start >= 0 && landing.end <= scene.title.length() && landing.start < landing.end) {
                SpannableString span = new SpannableString(scene.title);
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(landing.fileSizeColor)), landing.start, landing.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                views.setTextViewText(R.id.scene_noti_txt_title, span);
            }
            // These colours and visibilities are set last, so a landing scene's btnVisible
            // overrides the GONE set above for an empty btn.
            views.setTextColor(R.id.scene_noti_txt_title, context.getResources().getColor(landing.titleColor));
            views.setTextColor(R.id.scene_noti_txt_msg, context.getResources().getColor(landing.msgColor));
            views.setViewVisibility(R.id.scene_noti_txt_msg, landing.msgVisible);
            views.setViewVisibility(R.id.scene_noti_btn, landing.btnVisible);
        }
        return views;
    }

    /**
     * Style-1 notification info; subclasses add their own figures.
     */
    public static class InfoShowSceneNotificationStyle01 extends InfoShowSceneNotification implements Serializable {
    }
}
