/*
 * Turns a path, or a list of names, into a row of TextView segments. The row is rebuilt from
 * scratch whenever the names, the style or broad mode change. Each segment captures its index and
 * the count at build time. Its click and long-click handlers read the loading flag and the current
 * listeners at the moment of the tap. The style supplies padding, text colour, backgrounds and the
 * arrow.
 */
package com.jalnolin.clean.ui.addressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;

/**
 * The breadcrumb bar of a page: one segment per level of the path, arrows between them; tapping a
 * segment reports its index.
 */
public class AdvancedAddressBar extends LinearLayout {

    /** Told which segment was tapped; screens override the name they use. */
    public interface OnAddressBarClickListener {
        /**
         * All three are called on each tap, in this order. A screen overrides whichever one it
         * knows, and the others do nothing.
         */
        default void onClick(View view, int index, int count) {
        }

        default void onAddressBarClick(View view, int index, int count) {
        }

        default void onAddressClick(View view, int index, int count) {
        }
    }

    public interface OnAddressBarLongClickListener {
        void onLongClick(View view, int index, int count);
    }

    /**
     * Never null, since setDrawableRes swaps a null for a default style, so rebuild can read it
     * without checks.
     */
    private AddressBarStyle style = new AddressBarStyle();
    private String[] paths = new String[0];
    private OnAddressBarClickListener clickListener;
    private OnAddressBarLongClickListener longClickListener;
    private boolean broadMode;
    private boolean loading;
    private boolean screenSwitching;

    public AdvancedAddressBar(Context context) {
        this(context, null);
    }

    public AdvancedAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setDrawableRes(AddressBarStyle style) {
        this.style = style != null ? style : new AddressBarStyle();
        rebuild();
    }

    /** Broad mode: segments get more room (larger touch targets). */
    public void setIsBroadMode(boolean broad) {
        broadMode = broad;
        rebuild();
    }

    /** While loading the segments cannot be tapped. */
    public void setIsLoading(boolean loading) {
        // Only the flag and the alpha change here. The segments stay in place, and their handlers
        // check the flag when tapped.
        this.loading = loading;
        setAlpha(loading ? 0.5f : 1f);
    }

    /** While the screen switches pages the bar keeps its segments. */
    public void setIsScreenSwitching(boolean switching) {
        screenSwitching = switching;
    }

    /** Shows a path split into its folders. */
    public void setCurrentPath(String path) {
        // While switching, a new path is dropped rather than kept, and it is not replayed when
        // switching ends.
        if (path == null || screenSwitching) {
            return;
        }
        java.util.List<String> parts = new java.util.ArrayList<>();
        // Empty pieces from leading, trailing or doubled slashes are skipped, so
        // "/storage/emulated/0/" gives storage, emulated and 0. A path of "/" or "" leaves
        // nothing, so a single "/" segment is shown.
        for (String p : path.split("/")) {
            if (p.length() > 0) parts.add(p);
        }
        if (parts.isEmpty()) parts.add("/");
        setDisplayPaths(parts.toArray(new String[0]));
    }

    public void setDisplayPaths(String... paths) {
        this.paths = paths != null ? paths : new String[0];
        rebuild();
    }

    public void setOnAddressBarClickListener(OnAddressBarClickListener l) {
        clickListener = l;
    }

    public void setOnAddressBarLongClickListener(OnAddressBarLongClickListener l) {
        longClickListener = l;
    }

    private void rebuild() {
        removeAllViews();
        final int count = paths.length;
        // The horizontal padding is 10dp in broad mode or 6dp otherwise, converted to pixels. The
        // style's largest padding value is then added, also in pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, broadMode ? 10 : 6,
                getResources().getDisplayMetrics()) + style.resolvePadding();
        int colorRes = style.resolveTextColorRes();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(paths[i]);
            segment.setSingleLine();
            segment.setGravity(Gravity.CENTER_VERTICAL);
            segment.setPadding(pad, 0, pad, 0);
            // A colour of 0 means unset, and the segment then keeps the TextView's default colour.
            if (colorRes != 0) {
                segment.setTextColor(getResources().getColor(colorRes));
            }
            segment.setBackground(background());
            Drawable arrow = style.resolveArrow();
            // The arrow goes on the right of every segment but the last. With three segments, only
            // segments 0 and 1 show one.
            if (arrow != null && style.showsArrows() && i < count - 1) {
                // A new drawable made from the constant state keeps the segments from sharing
                // bounds and state. Without a constant state, the same instance is used.
                Drawable a = arrow.getConstantState() != null ? arrow.getConstantState().newDrawable() : arrow;
                segment.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
            }
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loading || clickListener == null) return;
                    clickListener.onClick(v, index, count);
                    clickListener.onAddressBarClick(v, index, count);
                    clickListener.onAddressClick(v, index, count);
                }
            });
            segment.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    if (loading || longClickListener == null) return false;
                    longClickListener.onLongClick(v, index, count);
                    return true;
                }
            });
            addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private Drawable background() {
        Drawable normal = style.resolveBackground();
        Drawable pressed = style.resolvePressed();
        if (pressed == null) {
            // Without a pressed drawable, the segment gets a copy of the normal drawable, or null
            // if there is none.
            return normal != null && normal.getConstantState() != null ? normal.getConstantState().newDrawable() : normal;
        }
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes in first because StateListDrawable picks the first matching state
        // set. The empty set added after it matches every state.
        states.addState(new int[]{android.R.attr.state_pressed},
                pressed.getConstantState() != null ? pressed.getConstantState().newDrawable() : pressed);
        if (normal != null) {
            states.addState(new int[0], normal.getConstantState() != null ? normal.getConstantState().newDrawable() : normal);
        }
        return states;
    }
}
