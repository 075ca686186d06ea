package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The expandable list of the navigation dialogs; an item being dragged over it is its drop state. */
public class NaviListView extends ExpandableListView {

    public NaviListView(Context context) {
        super(context);
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forgets the row an item was being dropped on. */
    public void resetDropState() {
        invalidateViews();
    }
}
