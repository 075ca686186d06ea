package com.jalnolin.clean.view;

/**
 * A page in which the user can create a new item (its address bar shows a "new" button).
 */
public interface CreatableCategoryView {
    /** Starts creating a new item in the page's current place. */
    void onCreateNew();
}
