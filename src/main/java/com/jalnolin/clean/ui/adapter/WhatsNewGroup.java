package com.jalnolin.clean.ui.adapter;

/**
 * A heading of the what's-new list: its title text and icon.
 */
public class WhatsNewGroup {
    public final int titleRes;
    public final int iconRes;

    public WhatsNewGroup(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
