/*
 * Shows a dialog listing details and actions for one DLNA device through DeviceDialogAdapter. The
 * adapter is given this dialog as its listener and closes it by calling onAction. On any
 * dismissal, a device that is not an ES device gets the value true stored in AdUnlockStore under
 * its friendly name. Building the dialog logs a statistics event.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DeviceDialogAdapter;
import controlfile.DlnaDevice;

public class HomeDeviceDetailDialog extends BaseDialog implements DeviceDialogAdapter.OnActionListener {

    private DlnaDevice device;

    public HomeDeviceDetailDialog(Context context,DlnaDevice device) {
        super(context);
        this.device = device;
        setup(context);
    }

    private void setup(Context context) {
        buildView(context);

        // Ignore touches outside, allow Back to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // device must not be null, because it is dereferenced here on dismissal.
                if(!device.isEsDevice()){
                    AdUnlockStore.getInstance().putBoolean(device.getFriendlyName(),true);
                }

            }
        });
        // Logged in the constructor, so the event counts dialogs that were built even if show is
        // never called.
        StatisticsManager.getInstance().logEvent("connect_device_dialog_show");

    }

    private void buildView(Context context) {
        LayoutInflater inflater= ThemedLayoutInflater.wrap(context);
        View view = inflater.inflate(R.layout.dialog_home_device_detail,null);
        setTitle(null);
        setContentView(view);

        RecyclerView mRecyclerView =(RecyclerView) view.findViewById(R.id.recyclerview_home_device_detail);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // The adapter receives this dialog as its OnActionListener and closes it through onAction.
        mRecyclerView.setAdapter(new DeviceDialogAdapter(mContext,this,device));
    }

    @Override
    public void onAction() {
        dismiss();
    }


}
