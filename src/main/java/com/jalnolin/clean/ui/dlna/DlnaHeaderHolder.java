package com.jalnolin.clean.ui.dlna;

import android.content.Context;

/**
 * HomeAdapter's name for the home-page DLNA card (view type 8): the card itself is
 * DlnaDeviceFragment; HomeAdapter's onRefresh on bind starts its device search.
 */
public class DlnaHeaderHolder extends DlnaDeviceFragment {

    public DlnaHeaderHolder(Context context) {
        super(context);
    }
}
