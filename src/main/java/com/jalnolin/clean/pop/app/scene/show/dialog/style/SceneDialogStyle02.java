package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.Serializable;

import controlfile.SceneAction;
import controlfile.SoundVibrateSceneAction;

/**
 * Dialog style 2: style 1 with a top picture and two switches. The main button reports a
 * SoundVibrateSceneAction (action 1) whose playSound carries the first switch and vibrate the
 * second.
 */
public class SceneDialogStyle02 extends SceneDialogStyle01 {

    private CompoundButton switch1;
    private CompoundButton switch2;

    public SceneDialogStyle02(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_dialog_style_02;
    }

    @Override
    public void bindView(View parent, ActionListener listener) {
        super.bindView(parent, listener);
        InfoShowSceneDialogStyle02 styleInfo = info instanceof InfoShowSceneDialogStyle02 ? (InfoShowSceneDialogStyle02) info : null;

        View top = parent.findViewById(R.id.scene_dialog_top_bg);
        if (styleInfo != null && styleInfo.topBg > 0) {
            top.setBackgroundResource(styleInfo.topBg);
        }
        switch1 = (CompoundButton) parent.findViewById(R.id.scene_dialog_switch_1);
        switch2 = (CompoundButton) parent.findViewById(R.id.scene_dialog_switch_2);
        bindSwitch(switch1, styleInfo == null ? null : styleInfo.switchTxt1);
        bindSwitch(switch2, styleInfo == null ? null : styleInfo.switchTxt2);
    }

    // A switch without text is hidden and reports off.
    private static void bindSwitch(CompoundButton button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setChecked(false);
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setChecked(true);
        }
    }

    @Override
    protected SceneAction createDoneAction() {
        SoundVibrateSceneAction action = new SoundVibrateSceneAction();
        action.actionType = 1;
        action.playSound = switch1 != null && switch1.isChecked();
        action.vibrate = switch2 != null && switch2.isChecked();
        return action;
    }

    /**
     * Extra fields of style 2: the top picture (drawable id, 0 = layout default) and the two
     * switch labels.
     */
    public static class InfoShowSceneDialogStyle02 extends InfoShowSceneDialog implements Serializable {
        public int topBg;
        public String switchTxt1;
        public String switchTxt2;
    }
}
