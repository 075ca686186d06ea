/*
 * Default SceneFullScreenHandler that pairs a FullScreenSceneCallback with a SceneFullScreenStyle.
 * canShow needs both objects and asks each of them. show inflates the style's layout as the
 * activity content and binds it. Each style action goes to the callback and then finishes the
 * activity. release drops both references, so canShow and show must not be called after it. The
 * context is cast to Activity, so it must be one.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;

import controlfile.SceneAction;
import controlfile.FullScreenSceneCallback;

public class SceneFullScreenDelegate implements SceneFullScreenHandler {
    protected Context context;

    private FullScreenSceneCallback callback;

    private SceneFullScreenStyle style;

    public SceneFullScreenDelegate(Context context, FullScreenSceneCallback callback, SceneFullScreenStyle style) {
        this.context = context;

        this.callback = callback;

        this.style = style;
    }

    @Override
    public boolean canShow() {

        if (callback == null || style == null) {
            return false;
        }

        if (!callback.isActive()) {
            return false;
        }

        if (!style.canShow()) {
            return false;
        }

        return true;
    }

    @Override
    public void show() {
        // inflate contentView
        View contentView = inflateContent();

        // bind view
        style.bindView(contentView, new SceneFullScreenStyle.ActionListener() {
            @Override
            public void onAction(SceneAction action) {
                // The callback receives the action before the activity finishes.
                callback.onAction(action);
                finishActivity();
            }
        });

        // show callback
        callback.show();
    }

    @Override
    public void release() {
        // Clearing the callback makes any later onBack do nothing.
        callback = null;

        if (style != null) {
            style.release();
            style = null;
        }
    }

    @Override
    public void onBack() {
        if (callback != null) {
            callback.dismiss();
        }
    }

    // inflate style content
    private View inflateContent() {
        // Inflated with no parent through the themed inflater, then set as the whole content view
        // of the activity.
        View contentView = ThemedLayoutInflater.wrap(context).inflate(style.getLayoutId(), null);
        ((Activity) context).setContentView(contentView);

        return contentView;
    }

    // finish activity
    protected void finishActivity() {
        ((Activity) context).finish();
    }
}
