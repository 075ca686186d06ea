/*
 * Drives a home-screen card that lists DLNA devices found on the network. bindView wires the
 * views, a horizontal device list and an install-recommendation card, then creates a
 * DeviceDiscovery whose callbacks feed the adapter. The search itself starts only on the first
 * onRefresh. Each add, remove or finished search recomputes visibility through updateEmptyState
 * from the adapter's item count, switching between the device area and the recommendation card.
 * How often that card appears is capped by a counter kept in AdUnlockStore and a limit from
 * AppControlConfig.
 */
package com.jalnolin.clean.ui.dlna;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.jalnolin.clean.ui.dlna.dialog.RecommendPhoneInstallDialog;
import com.jalnolin.clean.ui.dlna.dialog.RecommendTvInstallDialog;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AppControlConfig;
import controlfile.BaseViewHolder;
import controlfile.DeviceDiscovery;
import controlfile.DeviceListAdapter;
import controlfile.DlnaDevice;

public class DlnaDeviceFragment extends BaseViewHolder {
    private ImageView closeButton;
    private ImageView moreDevicesArrow;
    private ProgressBar loadingBar;
    private DlnaDeviceRecyclerView deviceList;
    private RelativeLayout findDeviceLayout;
    private View chargeCard;

    private DeviceListAdapter adapter;
    private DeviceDiscovery discoveryManager;
    private DeviceDiscovery.DiscoveryCallback listener;
    /**
     * Stays true until the first onRefresh, so the search starts once per instance however often
     * the card is refreshed.
     */
    private boolean refreshPending = true;


    @Override
    protected void bindView(View rootView) {
        deviceList = rootView.findViewById(R.id.device_list_exlayout);
        loadingBar = rootView.findViewById(R.id.main_load_device_progress);
        findDeviceLayout = rootView.findViewById(R.id.find_device_rl);
        closeButton = rootView.findViewById(R.id.find_device_img_close);
        moreDevicesArrow = rootView.findViewById(R.id.more_devices_arrow);

        // Inside FileExplorerActivity, the list asks the main container not to intercept its
        // touches, so horizontal swipes stay with the device list.
        if (context instanceof FileExplorerActivity) {
            deviceList.setInterceptParentView(((FileExplorerActivity) context).mainContainer);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFindDevice();
            }
        });

        // Tapping elsewhere on the card opens the device listing path in the explorer.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath("dlna_device://");
                }
            }
        });

        // The charge card is found and hidden before discovery is set up; later callbacks only
        // toggle its visibility.
        setupAdapter();
        setupChargeCard(rootView);
        setupDiscovery();
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceList.setLayoutManager(layoutManager);
        adapter = new DeviceListAdapter(context, 1);
        deviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new DeviceListAdapter.DeviceItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On TV devices item taps open nothing; elsewhere the tapped device, if the
                // adapter returns one, is shown in a detail dialog.
                if (StringUtils.isTvDevice()) return;
                if (adapter != null){
                    DlnaDevice item = adapter.getDevice(position);
                    if (item == null) return;
                    HomeDeviceDetailDialog homeDeviceDetailDialog = new HomeDeviceDetailDialog(context, item);
                    homeDeviceDetailDialog.show();
                }
            }
        });
    }

    private void setupDiscovery() {
        listener = new DeviceDiscovery.DiscoveryCallback() {
            @Override
            public void onDeviceFound(DlnaDevice device)
            {
                addDevice(device);
            }
            @Override
            public void onDeviceLost(DlnaDevice device)
            {
                super.onDeviceLost(device);
                removeDevice(device);
            }
            @Override
            public void onDiscoveryStarted()
            {
                // A new search hides the device area, arrow and charge card. onDiscoveryFinished then
                // decides again from the device count.
                showLoading();
                hideFindDevice();
                hideMoreArrow();
                hideChargeCard();
            }

            @Override
            public void onDiscoveryFinished()
            {
                // The final state comes from the count reached during the search: with devices the
                // list shows, and with none the recommendation card is tried.
                hideLoading();
                if (adapter != null) {
                    updateEmptyState(adapter.getItemCount());
                }
            }
        };
        // Creating the manager does not search; onRefresh starts it.
        discoveryManager = new DeviceDiscovery(listener);
    }

    public void onRefresh(Object data) {
        if (refreshPending) {
            refreshPending = false;
            if (discoveryManager != null) {
                discoveryManager.startSearch();
            }
        }
    }

    private void addDevice(DlnaDevice device) {
        if (adapter != null) {
            // Adding and recounting under the adapter's lock keeps the count passed to
            // updateEmptyState matching the list after this change.
            synchronized (adapter) {
                adapter.addDevice(device);
                updateEmptyState(adapter.getItemCount());
            }
        }
    }

    private void removeDevice(DlnaDevice device) {
        if (adapter != null) {
            synchronized (adapter) {
                adapter.removeDevice(device);
                updateEmptyState(adapter.getItemCount());
            }
        }
    }

    private void showMoreArrow() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreArrow() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void showFindDevice() {
        // Sets visibility only when the area is not already visible.
        if (findDeviceLayout != null && findDeviceLayout.getVisibility() != View.VISIBLE) {
            findDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideFindDevice() {
        if (findDeviceLayout != null) {
            findDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: 5 devices show the device area and the more arrow and hide the card. 3 devices do
     * the same without the arrow. 0 hides the area and arrow and tries to show the card.
     */
    private void updateEmptyState(int itemCount) {
        if (itemCount > 0) {
            showFindDevice();
            hideChargeCard();
            if (itemCount > 4) {
                showMoreArrow();
            } else {
                hideMoreArrow();
            }
        } else {
            hideMoreArrow();
            hideFindDevice();
            showChargeCard();
        }
    }

    private void setupChargeCard(View parentView) {
        chargeCard = parentView.findViewById(R.id.ll_charge);
        chargeCard.setVisibility(View.GONE);

        ImageView coverImage = parentView.findViewById(R.id.imageView1);
        TextView tvMessage = parentView.findViewById(R.id.textView1);
        TextView tvDesc = parentView.findViewById(R.id.textView2);
        TextView tvButton = parentView.findViewById(R.id.textView3);

        coverImage.setImageResource(R.drawable.image_unlock_cast);
        tvMessage.setText(R.string.cast_screen_card_title);
        tvDesc.setText(R.string.dlna_device_recommend_desc_dialog);
        tvButton.setText(R.string.cast_screen_card_button);

        // On TV the card is made focusable with a focus background so it can be selected without
        // touch, and it recommends the phone install. On other devices it recommends the TV
        // install and logs the click.
        if (StringUtils.isTvDevice()) {
            chargeCard.setFocusable(true);
            chargeCard.setClickable(true);
            chargeCard.setBackgroundResource(R.drawable.cast_screen_card_focus_selector);
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new RecommendPhoneInstallDialog(context).show();
                }
            });
        } else {
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new RecommendTvInstallDialog(context).show();
                    StatisticsManager.getInstance().logEvent("cast_intro_card_click");
                }
            });
        }
    }

    private void showChargeCard() {
        if (chargeCard != null) {
            // Each time the card is actually shown, the stored count goes up by one. With a limit
            // of 3 it appears on the first three empty results and then stays hidden, though the
            // show event is logged on every call.
            if (getShowCount() < AppControlConfig.getInstance().getDlnaShowLimit()) {
                chargeCard.setVisibility(View.VISIBLE);
                incrementShowCount();
            }
            StatisticsManager.getInstance().logEvent("cast_intro_card_show");
        }
    }

    private void hideChargeCard() {
        if (chargeCard != null) {
            chargeCard.setVisibility(View.GONE);
        }
    }

    /**
     * Read with 0 as the default, so a store without the key starts the card's count at zero.
     */
    private int getShowCount() {
        return AdUnlockStore.getInstance().getInt("dlna_intro_card_show_count", 0);
    }

    private void incrementShowCount() {
        int count = getShowCount();
        AdUnlockStore.getInstance().putInt("dlna_intro_card_show_count", count + 1);
    }

    protected DlnaDeviceFragment(Context context) {
        // The card's views come from the home_dlna_device_card layout, whose ids bindView looks
        // up.
        super(context, R.layout.home_dlna_device_card);
    }
}
