/*
 * Shows a fixed recommendation layout in a dialog. It closes only through its close image or
 * through Back, because touches outside the dialog are ignored.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

public class HomeDeviceRecommendDialog extends BaseDialog {

    public HomeDeviceRecommendDialog(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        buildView(context);

        // Ignore touches outside, allow Back to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void buildView(Context context) {
        LayoutInflater inflater= ThemedLayoutInflater.wrap(context);
        View view = inflater.inflate(R.layout.dialog_home_device_recommend,null);
        setTitle(null);
        setContentView(view);

        // The close image is the only view in the layout that dismisses the dialog.
        View close =view.findViewById(R.id.dialog_device_intro_img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
