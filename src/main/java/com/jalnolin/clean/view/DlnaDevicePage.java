/*
 * Category page that lists DLNA devices found on the local network, with a header holding the
 * Wi-Fi name, the local device name and a rescan action, and an empty-state footer. initViews runs
 * the setup in order: the header must exist before initList adds it to the wrapper adapter, and
 * the scanner starts last so its callbacks find the adapters ready. DeviceDiscovery callbacks add,
 * update or remove devices in DeviceListAdapter while holding a lock on that adapter, and pass the
 * position it returns to the HeaderFooterAdapter wrapper. Discovery start and finish toggle the
 * progress bar and the empty footer, and the playing strip follows DlnaManager's playing device
 * each time a device is found or lost or the page is shown.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.jalnolin.clean.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.jalnolin.clean.ui.view.HeaderFooterAdapter;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.util.TypedMap;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.DeviceDiscovery;
import controlfile.DeviceListAdapter;
import controlfile.DlnaDevice;
import controlfile.DlnaUtils;
import controlfile.FileSource;

import java.text.MessageFormat;

/**
 * DLNA 设备展示 分类页面
 */

public class DlnaDevicePage extends BaseCategoryView {
    /**
     * A RecyclerView; it shows the devices through wrapperAdapter.
     */
    private RecyclerView gridView;
    private DeviceListAdapter deviceAdapter;
    private DeviceDiscovery scanner;
    private DeviceDiscovery.DiscoveryCallback scanListener;
    /**
     * Wraps deviceAdapter with the header and the empty footer, and every change notification goes
     * through it.
     */
    private HeaderFooterAdapter wrapperAdapter;
    private View progressView;
    private View headerView;
    private Button selectButton;
    private RelativeLayout selectFileLayout;
    private TextView playingView;
    private TextView wifiNameView;
    private TextView localNameView;

    public DlnaDevicePage(Activity context, FileSource fileSource, CategoryCallbacks callbacks) {
        super(context, fileSource, callbacks);
    }

    @Override
    protected void initViews() {
        gridView = (RecyclerView) findView(R.id.device_grid_view);
        initProgress();
        initHeader();
        initSelectButton();
        // Comes after initSelectButton, which looks up selectFileLayout; before that the call
        // would find null and do nothing.
        hidePlaying();
        initEmptyView();
        initList();
        initScanner();
    }

    private void initProgress() {
        progressView = findView(R.id.device_progressBar);
    }

    private void initHeader() {
        headerView = View.inflate(context, R.layout.device_gridview_wrapper_top_view, null);
        wifiNameView = (TextView) headerView.findViewById(R.id.device_wifi_name);
        localNameView = (TextView) headerView.findViewById(R.id.local_device_name);
        updateWifiName();
        localNameView.setText(context.getString(R.string.home_local_device_name) + DlnaManager.getInstance().getLocalDeviceName());
        TextView scanView = (TextView) headerView.findViewById(R.id.scan_action);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rescan clears the list and restarts the scan, holding the same adapter lock as
                // the discovery callbacks so a device found meanwhile cannot interleave with the
                // clear.
                if (deviceAdapter != null) {
                    showProgress();
                    hideEmptyView();
                    hidePlaying();
                    synchronized (deviceAdapter) {
                        deviceAdapter.getDevices().clear();
                        wrapperAdapter.notifyDataSetChanged();
                        if (scanner != null) {
                            scanner.scan(true);
                        }
                    }
                }
                // The scan event is logged even when there is no adapter yet.
                StatisticsManager.getInstance().logEvent("cast_page_scan");
            }
        });
    }

    private void initSelectButton() {
        selectButton = (Button) findView(R.id.select_device_action);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only while DlnaManager reports a playing device.
                DlnaDevice device = DlnaManager.getInstance().getPlayingDevice();
                if (device != null) {
                    DlnaDeviceFileSelectActivity.start(context, device);
                }
            }
        });
        playingView = (TextView) findView(R.id.device_playing_on);
        selectFileLayout = (RelativeLayout) findView(R.id.device_select_file);

    }

    @Override
    protected void initEmptyView() {
        // The empty view is not part of the page layout; showEmptyView adds it as a footer of the
        // wrapper.
        emptyView = View.inflate(context, R.layout.mtd_content_empty_view_layout, null);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.content_empty_iv);
        emptyImageView.setImageResource(R.drawable.none_device);

        emptyTextView = (TextView) emptyView.findViewById(R.id.content_empty_tv);
        emptyTextView.setText(R.string.cast_no_device);
    }

    @Override
    protected void initList() {
        layoutManager = createLayoutManager();
        gridView.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceListAdapter(context, 1);
        deviceAdapter.setOnItemClickListener(new DeviceListAdapter.DeviceItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // isFastClick filters rapid repeat taps, and a position with no device is ignored.
                if (!StringUtils.isFastClick() && deviceAdapter != null) {
                    DlnaDevice device = deviceAdapter.getDevice(position);
                    if (device == null) {
                        return ;
                    }
                    showDeviceDialog(device);
                }
            }
        });
        wrapperAdapter = new HeaderFooterAdapter<>(deviceAdapter);
        // The header is added before the wrapper is set on the list, so the first layout already
        // includes it.
        wrapperAdapter.addHeaderView(headerView);
        gridView.setAdapter(wrapperAdapter);
        wrapperAdapter.notifyDataSetChanged();
    }

    private void initScanner() {
        scanListener = new DeviceDiscovery.DiscoveryCallback() {
            @Override
            public void onDeviceFound(DlnaDevice device) {
                onDeviceAdded(device);
                hideEmptyView();
            }

            @Override
            public void onDeviceLost(DlnaDevice device) {
                super.onDeviceLost(device);
                onDeviceRemoved(device);
            }

            @Override
            public void onDiscoveryStarted() {
                showProgress();
                hidePlaying();
                hideEmptyView();
            }

            @Override
            public void onDiscoveryFinished() {
                // The empty footer is shown only if the scan finished with no devices.
                hideProgress();
                if (deviceAdapter != null) {
                    synchronized (deviceAdapter) {
                        if (deviceAdapter.getItemCount() == 0) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                    }
                }
            }
        };
        scanner = new DeviceDiscovery(scanListener);
        scanner.start();
    }

    private void showDeviceDialog(DlnaDevice device) {
        if (device != null) {
            new HomeDeviceDetailDialog(context, device).show();
        }
    }

    private void onDeviceAdded(DlnaDevice device) {
        if (deviceAdapter != null) {
            synchronized (deviceAdapter) {
                // The index before adding tells an update from an insert: if addDevice returns the
                // same index the device was already listed and that row is refreshed, e.g. 2 and
                // 2; if it was absent, e.g. -1 then 3, a row is inserted at 3; a result of -1
                // sends no notification.
                int rawPos = deviceAdapter.indexOf(device);
                int position = deviceAdapter.addDevice(device, false);
                if (position != -1) {
                    if (rawPos == position) {
                        wrapperAdapter.notifyItemChangedAt(position);
                    } else {
                        wrapperAdapter.notifyItemInsertedAt(position);
                    }
                }
            }
        }
        // Wi-Fi name and playing strip are refreshed for each found device.
        updateWifiName();
        refreshPlaying(device);
    }

    private void refreshPlaying(DlnaDevice device) {
        DlnaDevice playingDevice = DlnaManager.getInstance().getPlayingDevice();
        // Nothing changes unless there is both a playing device and a device to compare.
        if (playingDevice == null || device == null) {
            return;
        }
        // Only the playing device affects the strip: active shows the playing text, inactive hides
        // it.
        if (device.equals(playingDevice)) {
            if (device.isActive()) {
                showPlayingDevice(device);
            } else {
                hidePlaying();
            }
        }
    }

    private void showPlayingDevice(DlnaDevice device) {
        showPlaying();
        if (playingView != null) {
            // MessageFormat fills the placeholder in the string resource with the device's
            // friendly name.
            playingView.setText(MessageFormat.format(
                    context.getString(R.string.cast_device_playng), device.getFriendlyName()));
        }
    }

    private void onDeviceRemoved(DlnaDevice device) {
        if (deviceAdapter != null) {
            synchronized (deviceAdapter) {
                // Notifies only when removeDevice returns a real position, not -1.
                int position = deviceAdapter.removeDevice(device, false);
                if (position != -1) {
                    wrapperAdapter.notifyItemRemovedAt(position);
                }
            }
        }
        refreshPlaying(device);
    }

    @Override
    public String getUriScheme() {
        return "dlna_device://";
    }

    @Override
    public void onItemChanged(int position) {

    }

    @Override
    protected void onPageShow(CommonFileEntry file, TypedMap args) {
        // 投影曝光
        StatisticsManager.getInstance().logEvent("cast_page_show");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is resumed each time the page resumes.
        if (scanner != null) {
            scanner.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showEmptyView() {
        wrapperAdapter.addFooterView(emptyView, true);
    }

    @Override
    protected void hideEmptyView() {
        wrapperAdapter.removeFooterView(emptyView);
    }

    private void showPlaying() {
        if (selectFileLayout != null) {
            selectFileLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlaying() {
        if (selectFileLayout != null) {
            selectFileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDataEmpty() {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Showing the page refreshes the strip and Wi-Fi name, which may have changed while the
        // page was hidden.
        refreshPlaying(DlnaManager.getInstance().getPlayingDevice());
        updateWifiName();
    }

    private void updateWifiName() {
        if (wifiNameView != null) {
            String ssid = DlnaUtils.getSsid();
            wifiNameView.setText(context.getString(R.string.home_device_detail_wifi_dialog) + ssid);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_gridview_wrapper_layout;
    }

}
