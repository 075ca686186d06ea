package com.jalnolin.clean.ui.addressbar.style;

import android.graphics.drawable.Drawable;

/**
 * How an address bar draws its segments. Screens set it under the names they know; the bar takes
 * the first one set of each group (e.g. background / backgroundDrawable / normalBackground).
 */
public class AddressBarStyle {
    /** Segment background. */
    public Drawable background;
    public Drawable backgroundDrawable;
    public Drawable normalBackground;
    /** Segment background while pressed. */
    public Drawable clickBackground;
    public Drawable pressedBackground;
    public Drawable pressedDrawable;
    /** Separator arrow between segments. */
    public Drawable arrow;
    public Drawable arrowDrawable;
    /** Text colour resource (0: unset). */
    public int textColor;
    public int textColorRes;
    public int clickColor;
    /** Whether the arrows show (all default to shown). */
    public boolean hasSeparator = true;
    public boolean showArrow = true;
    public boolean showDivider = true;
    public boolean borderless;
    public boolean darkMode;
    /** Extra left padding / padding style / divider width in pixels. */
    public int leftPadding;
    public int padding;
    public int paddingStyle;
    public int dividerWidth;
    public int style;

    public Drawable resolveBackground() {
        return first(background, backgroundDrawable, normalBackground);
    }

    public Drawable resolvePressed() {
        return first(clickBackground, pressedBackground, pressedDrawable);
    }

    public Drawable resolveArrow() {
        return first(arrow, arrowDrawable, null);
    }

    public int resolveTextColorRes() {
        return textColor != 0 ? textColor : textColorRes != 0 ? textColorRes : clickColor;
    }

    /** Arrows show unless a screen turned them off. */
    public boolean showsArrows() {
        return hasSeparator && showArrow && showDivider;
    }

    public int resolvePadding() {
        return Math.max(Math.max(leftPadding, padding), Math.max(paddingStyle, dividerWidth));
    }

    private static Drawable first(Drawable a, Drawable b, Drawable c) {
        return a != null ? a : b != null ? b : c;
    }
}
