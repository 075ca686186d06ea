/*
 * Shows a dialog that searches the network for DLNA devices and casts the given file to the device
 * the user taps. The constructor stores the file and listener, then builds the view, registers a
 * dismiss listener that stops discovery, and starts discovery. Discovery callbacks add each found
 * device to the list adapter and switch the progress bar and the "no device" text. Adapter access
 * from the callbacks is synchronized on the adapter. A tap passes the device, file and listener to
 * DlnaManager.castFile, and the tap does not close the dialog.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.DensityUtils;
import controlfile.DeviceDiscovery;
import controlfile.DeviceListAdapter;
import controlfile.DeviceSelectListener;
import controlfile.DlnaDevice;

public class ChooseDeviceDialog extends BaseDialog {

    private DeviceDiscovery discovery;
    private DeviceDiscovery.DiscoveryCallback discoveryCallback;
    private DeviceListAdapter deviceAdapter;

    private ProgressBar progressBar;
    private TextView emptyView;

    private CommonFileEntry file;
    private DeviceSelectListener listener;

    public ChooseDeviceDialog(Context context,CommonFileEntry file,DeviceSelectListener listener) {
        super(context);
        // file may be null; every device tap then does nothing.
        this.file = file;
        this.listener = listener;
        setup(context);
    }

    private void setup(Context context) {
        buildView(context);

        // Ignore touches outside, allow Back to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Any dismissal, whether by the close icon or by Back, stops the running discovery.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (discovery != null) {
                    discovery.stop();
                }
            }
        });

        // Discovery starts only after buildView, so the progress bar, empty text and adapter exist
        // when the first callback arrives.
        startDiscovery();
    }

    private void buildView(Context context) {
        LayoutInflater inflater= ThemedLayoutInflater.wrap(context);
        View view = inflater.inflate(R.layout.dialog_choose_devices,null);
        setTitle(null);
        setContentView(view);

        ImageView more = (ImageView) findViewById(R.id.dialog_choose_device_more);
        // Tints the toolbar_property drawable with the c_2274e6 color before it is used as the
        // "more" icon.
        Drawable active = DensityUtils.tintDrawable(mContext.getResources()
                .getDrawable(R.drawable.toolbar_property), mContext.getResources().getColor(R.color
                .c_2274e6));
        more.setImageDrawable(active);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recommendation dialog on top; this dialog stays open under it.
                HomeDeviceRecommendDialog dialog = new HomeDeviceRecommendDialog(mContext);
                dialog.show();
            }
        });

        ImageView close = (ImageView) findViewById(R.id.dialog_choose_device_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_device);
        emptyView = (TextView) findViewById(R.id.no_device);

        RecyclerView mRecyclerView =(RecyclerView) view.findViewById(R.id.recyclerview_choose_devices);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        deviceAdapter = new DeviceListAdapter(mContext, 0);
        mRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        deviceAdapter.setOnItemClickListener(new DeviceListAdapter.DeviceItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DlnaDevice device = deviceAdapter.getItem(position);
                // A null item or a null file makes the tap do nothing.
                if(file!=null&&device!=null){
                    DlnaManager.getInstance().castFile(device,file,listener);
                }
            }
        });
    }

    private void startDiscovery() {
        discoveryCallback  = new DeviceDiscovery.DiscoveryCallback() {
            @Override
            public void onDeviceFound(DlnaDevice device) {
                addDevice(device);
                hideEmptyView();
            }

            @Override
            public void onDiscoveryStarted() {
                showProgress();
                hideEmptyView();
            }

            @Override
            public void onDiscoveryFinished() {
                // At the end of a search the progress bar goes away; the empty text shows only
                // when no device was added.
                hideProgress();

                if (deviceAdapter != null) {
                    // Uses the same monitor as addDevice, so the count is not read while another
                    // thread's add is in progress.
                    synchronized(deviceAdapter) {
                        if (deviceAdapter.getItemCount() == 0) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                    }
                }
            }
        };
        discovery = new DeviceDiscovery(discoveryCallback);
        discovery.start();
    }

    /**
     * The view-toggle helpers check for null because the fields are assigned in buildView.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The device is only added when the adapter exists, under the adapter's lock.
     */
    private void addDevice(DlnaDevice device) {
        if (deviceAdapter != null) {
            synchronized(deviceAdapter) {
                deviceAdapter.addDevice(device);
            }
        }
    }
}
