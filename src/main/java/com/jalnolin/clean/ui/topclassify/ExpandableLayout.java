/*
 * Shows a vertical column of child rows and hides every row after the second until toggle()
 * expands it. setShowViews replaces the rows, setSwitcher attaches the icon, and toggle flips the
 * state. All three end in updateState, the one place where row visibility and icon rotation are
 * applied, so they can be called in any order.
 */
package com.jalnolin.clean.ui.topclassify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A column of rows of which only the first two show until it is expanded; the switcher icon
 * turns to show the state.
 */
public class ExpandableLayout extends LinearLayout {
    private static final int COLLAPSED_ROWS = 2;

    private ImageView switcher;
    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSwitcher(ImageView switcher) {
        this.switcher = switcher;
        updateState();
    }

    public void setShowViews(List<View> views) {
        removeAllViews();
        if (views != null) {
            for (View v : views) {
                // A view can have only one parent, and addView throws if the child is still
                // attached elsewhere, so each view is first removed from its old container.
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        updateState();
    }

    public void toggle() {
        expanded = !expanded;
        updateState();
    }

    private void updateState() {
        for (int i = 0; i < getChildCount(); i++) {
            // Rows 0 and 1 always stay visible. With five rows collapsed, rows 2 to 4 are GONE, so
            // they take no space.
            getChildAt(i).setVisibility(expanded || i < COLLAPSED_ROWS ? VISIBLE : GONE);
        }
        if (switcher != null) {
            // The icon is turned 180 degrees while expanded and set back to 0 when collapsed.
            switcher.setRotation(expanded ? 180f : 0f);
        }
    }
}
