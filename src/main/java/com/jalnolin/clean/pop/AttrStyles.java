package com.jalnolin.clean.pop;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The app's styleable attribute sets, read by custom views with obtainStyledAttributes.
 */
public class AttrStyles {
    public static class Styleable {
        /** 0 title colour, 1 message colour, 2 indicator colour, 3 current indicator colour, 4 description colour. */
        public static final int[] PremiumBannerView = R.styleable.PremiumBannerView;
        /** 0 icon, 1 plus mode, 2 text, 3 text colour, 4 text size. */
        public static final int[] PremiumButton = R.styleable.PremiumButton;
    }
}
