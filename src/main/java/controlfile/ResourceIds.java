/*
 * Fixed integer tables in three nested classes: Attr names single values, Styleable holds four
 * arrays plus index constants into them, and Style names further values. Nothing is computed;
 * values are set inline or in static blocks when each nested class loads. The Styleable arrays
 * repeat Attr values, so an index constant and an Attr field can point to the same number, and
 * changing only one side breaks that match.
 */
package controlfile;

public final class ResourceIds {

    /**
     * Every field here is a blank final set in the static block, so Java treats these as run-time
     * values read from this class, not constants copied into callers.
     */
    public static final class Attr {

        public static final int coordinatorLayoutStyle;

        public static final int font;

        public static final int fontProviderAuthority;

        public static final int fontProviderCerts;

        public static final int fontProviderFetchStrategy;

        public static final int fontProviderFetchTimeout;

        public static final int fontProviderPackage;

        public static final int fontProviderQuery;

        public static final int fontStyle;

        public static final int fontWeight;

        public static final int keylines;

        public static final int layout_anchor;

        public static final int layout_anchorGravity;

        public static final int layout_behavior;

        public static final int layout_dodgeInsetEdges;

        public static final int layout_insetEdge;

        public static final int layout_keyline;

        public static final int statusBarBackground;

        static {
            coordinatorLayoutStyle = 2130968733;
            font = 2130968799;
            fontProviderAuthority = 2130968801;
            fontProviderCerts = 2130968802;
            fontProviderFetchStrategy = 2130968803;
            fontProviderFetchTimeout = 2130968804;
            fontProviderPackage = 2130968805;
            fontProviderQuery = 2130968806;
            fontStyle = 2130968807;
            fontWeight = 2130968808;
            keylines = 2130968854;
            layout_anchor = 2130968858;
            layout_anchorGravity = 2130968859;
            layout_behavior = 2130968860;
            layout_dodgeInsetEdges = 2130968904;
            layout_insetEdge = 2130968913;
            layout_keyline = 2130968914;
            statusBarBackground = 2130969040;
        }

    }


    public static final class Styleable {

        /**
         * Indices into CoordinatorLayout_Layout: layout_anchor = 1 selects 2130968858, the value
         * of Attr.layout_anchor, while index 0 selects 16842931, which has no field in Attr.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int FontFamilyFont_android_font = 0;

        /**
         * Font indices follow position in the array, not declaration order, so fontWeight is 1 and
         * fontStyle is 2.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;

        /**
         * Blank finals filled in the static block below; every index constant has to stay below
         * the length of its array, which is two, six or seven.
         */
        public static final int[] CoordinatorLayout;

        public static final int[] CoordinatorLayout_Layout;

        public static final int[] FontFamily;

        public static final int[] FontFamilyFont;

        /**
         * Example: fetchTimeout = 3 selects FontFamily[3], 2130968804, which equals
         * Attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        static {
            // Each array is in ascending numeric order and the index constants follow that order,
            // so inserting a value shifts every later index.
            CoordinatorLayout = new int[]{2130968854, 2130969040};
            CoordinatorLayout_Layout = new int[]{16842931, 2130968858, 2130968859, 2130968860, 2130968904, 2130968913, 2130968914};
            FontFamily = new int[]{2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968799, 2130968807, 2130968808};
        }

    }

    /**
     * The inline values are compile-time constants that get copied into callers;
     * Widget_Support_CoordinatorLayout, set in the static block, is not.
     */
    public static final class Style {

        public static final int TextAppearance_Compat_Notification = 2131886387;

        public static final int TextAppearance_Compat_Notification_Info = 2131886388;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886390;

        public static final int TextAppearance_Compat_Notification_Time = 2131886393;

        public static final int TextAppearance_Compat_Notification_Title = 2131886395;

        public static final int Widget_Compat_NotificationActionContainer = 2131886530;

        public static final int Widget_Compat_NotificationActionText = 2131886531;

        public static final int Widget_Support_CoordinatorLayout;

        static {
            Widget_Support_CoordinatorLayout = 2131886546;
        }

    }

}
