package com.jalnolin.clean.ui.topclassify;

import android.view.View;

import java.util.List;

/** A titled set of category views, shown in an expandable list header. */
public class ClassifyGroup {

    private final String title;
    private final List<View> showViews;

    public ClassifyGroup(String title, List<View> showViews) {
        this.title = title;
        this.showViews = showViews;
    }

    public List<View> getShowViews() {
        return showViews;
    }

    public String getTitle() {
        return title;
    }
}
