/*
 * Fills the style-1 layout from the dialog scene info and wires its two clickable views to the
 * listener given by the hosting dialog. canShow refuses info that lacks the texts bindView sets
 * without checks. Subclasses change the look through getLayoutId. They change what the main button
 * sends through createDoneAction, which is called at click time rather than at bind time.
 */
package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import controlfile.SceneAction;

/**
 * Dialog style 1: close button, icon, title, message and one button. The button reports action 1,
 * the close button action 2.
 */
public class SceneDialogStyle01 extends SceneDialogStyleBase {

    public SceneDialogStyle01(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    /**
     * Title, message and button text are required; bindView shows them without fallbacks.
     */
    @Override
    public boolean canShow() {
        return super.canShow() && !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.msg) && !TextUtils.isEmpty(info.btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_dialog_style_01;
    }

    @Override
    public void bindView(View parent, final ActionListener listener) {
        ImageView iconView = (ImageView) parent.findViewById(R.id.scene_dialog_img_icon);
        if (iconView != null) {
            // With no picture url, an iconId above 0 shows that resource, and no id hides the
            // view. With a url, iconId or the default drawable is shown first and the loader may
            // replace it.
            if (TextUtils.isEmpty(info.icon)) {
                if (info.iconId > 0) {
                    iconView.setImageResource(info.iconId);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                // A picture from the config is loaded by the image loader once it is set up.
                iconView.setImageResource(info.iconId > 0 ? info.iconId : R.drawable.scene_dialog_icon_default);
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(info.icon, iconView);
                }
            }
        }
        ((TextView) parent.findViewById(R.id.scene_dialog_txt_title)).setText(info.title);
        ((TextView) parent.findViewById(R.id.scene_dialog_txt_msg)).setText(info.msg);

        TextView doneButton = (TextView) parent.findViewById(R.id.scene_dialog_btn_done);
        doneButton.setText(info.btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createDoneAction runs on each click, so a subclass can read its current state,
                // such as switch positions, at that moment.
                listener.onClickListener(createDoneAction());
            }
        });

        parent.findViewById(R.id.scene_dialog_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneAction action = new SceneAction();
                // The composite dialog closes itself for actions 1 to 3, so both this button and
                // the main one end the dialog.
                action.actionType = 2;
                listener.onClickListener(action);
            }
        });
    }

    /**
     * The action sent by the main button.
     */
    protected SceneAction createDoneAction() {
        SceneAction action = new SceneAction();
        action.actionType = 1;
        return action;
    }
}
