package com.jalnolin.clean.pop.esclasses;

/**
 * Base of the themed screens with an action bar (controlfile.BaseActivity and its subclasses).
 */
public abstract class ThemedActivity extends BaseActivity {
    /** Whether the screen may be closed by a swipe from the edge; screens with their own gestures turn it off. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
