package com.jalnolin.clean.ui.navigation;

import android.view.View;

/**
 * The main screen's side drawer.
 */
public class NaviDrawer {
    /** Runs once the drawer has closed (at once when it is not open). */
    public interface DrawerCloseCallback {
        void onClosed(View drawerView);
    }
}
