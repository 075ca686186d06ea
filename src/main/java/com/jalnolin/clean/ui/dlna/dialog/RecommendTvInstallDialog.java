/*
 * Shows a dialog with a title, the TV-install layout and a single OK button that dismisses it.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

public class RecommendTvInstallDialog extends BaseDialog {

    private Context context;
    public RecommendTvInstallDialog(Context context){
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater= ThemedLayoutInflater.wrap(context);
        View view = inflater.inflate(R.layout.dialog_cast_screen_recom_tv_install,null);
        setTitle(this.getString(R.string.cast_screen_recom_phone_install_dialog_title));
        setContentView(view);
        // The only button closes the dialog; it takes no other action.
        setSingleButton(this.context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
