package com.jalnolin.clean.pop.app.scene.show.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnolin.clean.pop.app.scene.show.dialog.style.DialogStyle;
import com.jalnolin.clean.pop.app.scene.show.dialog.style.SceneDialogStyleBase;

import controlfile.SceneAction;
import controlfile.SceneView;

/**
 * Joins what a dialog does (SceneView) with how it looks (style). The style's layout becomes the
 * activity's content; every action of the style goes to the scene view, and the done (1), close
 * (2) and unlock (3) actions then close the dialog. Other actions (for example 4, a purchase
 * click) leave it open.
 */
public class CompositeSceneDialog extends SceneDialog {

    private SceneView sceneView;
    private SceneDialogStyleBase style;

    public CompositeSceneDialog(Context context, SceneView sceneView, SceneDialogStyleBase style) {
        super(context);
        this.sceneView = sceneView;
        this.style = style;
    }

    @Override
    public boolean canShow() {
        return sceneView != null && style != null && sceneView.isShown() && style.canShow();
    }

    @Override
    public void show() {
        View contentView = LayoutInflater.from(context).inflate(style.getLayoutId(), null);
        if (context instanceof Activity) {
            ((Activity) context).setContentView(contentView);
        }
        style.bindView(contentView, new DialogStyle.ActionListener() {
            @Override
            public void onClickListener(SceneAction action) {
                if (sceneView != null) {
                    sceneView.bind(action);
                }
                if (action != null && action.actionType >= 1 && action.actionType <= 3) {
                    close();
                }
            }
        });
        sceneView.show();
    }

    @Override
    public void release() {
        if (sceneView != null) {
            sceneView.hide();
            sceneView = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
    }
}
