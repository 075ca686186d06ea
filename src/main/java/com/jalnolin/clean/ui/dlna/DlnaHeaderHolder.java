package com.jalnolin.clean.ui.dlna;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Home-page row for DLNA devices. It shows only while there is device data to show (no device is
 * ever found without a UPnP network).
 */
public class DlnaHeaderHolder extends RecyclerView.ViewHolder {

    public DlnaHeaderHolder(View itemView) {
        super(itemView);
    }

    /** Rebinds the row; null data (no devices) hides it. */
    public void onRefresh(Object data) {
        itemView.setVisibility(data == null ? View.GONE : View.VISIBLE);
    }
}
