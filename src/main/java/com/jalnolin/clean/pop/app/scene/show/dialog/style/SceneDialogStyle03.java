package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Dialog style 3: like style 1 without the icon (close button, title, message, one button).
 */
public class SceneDialogStyle03 extends SceneDialogStyle01 {

    public SceneDialogStyle03(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_dialog_style_03;
    }
}
