package controlfile;

public final class R {
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165277;
        public static final int compat_button_inset_vertical_material = 2131165278;
        public static final int compat_button_padding_horizontal_material = 2131165279;
        public static final int compat_button_padding_vertical_material = 2131165280;
        public static final int compat_control_corner_material = 2131165281;
        public static final int notification_action_icon_size = 2131165531;
        public static final int notification_action_text_size = 2131165532;
        public static final int notification_big_circle_margin = 2131165533;
        public static final int notification_content_margin_start = 2131165534;
        public static final int notification_large_icon_height = 2131165535;
        public static final int notification_large_icon_width = 2131165536;
        public static final int notification_main_column_padding_top = 2131165537;
        public static final int notification_media_narrow_margin = 2131165538;
        public static final int notification_right_icon_size = 2131165539;
        public static final int notification_right_side_padding_top = 2131165540;
        public static final int notification_small_icon_background_padding = 2131165541;
        public static final int notification_small_icon_size_as_large = 2131165542;
        public static final int notification_subtext_size = 2131165543;
        public static final int notification_top_pad = 2131165544;
        public static final int notification_top_pad_large_text = 2131165545;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131232094;
        public static final int notification_bg = 2131232096;
        public static final int notification_bg_low = 2131232098;
        public static final int notification_bg_low_normal = 2131232099;
        public static final int notification_bg_low_pressed = 2131232100;
        public static final int notification_bg_normal = 2131232101;
        public static final int notification_bg_normal_pressed = 2131232102;
        public static final int notification_icon_background = 2131232112;
        public static final int notification_template_icon_bg = 2131232129;
        public static final int notification_template_icon_low_bg = 2131232130;
        public static final int notification_tile_bg = 2131232131;
        public static final int notify_panel_notification_icon_bg = 2131232135;
    }

    public static final class id {
        public static final int action_container = 2131296289;
        public static final int action_divider = 2131296291;
        public static final int action_image = 2131296292;
        public static final int action_text = 2131296320;
        public static final int actions = 2131296321;
        public static final int async = 2131296509;
        public static final int blocking = 2131296538;
        public static final int chronometer = 2131296674;
        public static final int forever = 2131297126;
        public static final int icon = 2131297238;
        public static final int icon_group = 2131297240;
        public static final int info = 2131297288;
        public static final int italic = 2131297303;
        public static final int line1 = 2131297514;
        public static final int line3 = 2131297515;
        public static final int normal = 2131297762;
        public static final int notification_background = 2131297773;
        public static final int notification_main_column = 2131297774;
        public static final int notification_main_column_container = 2131297775;
        public static final int right_icon = 2131298061;
        public static final int right_side = 2131298065;
        public static final int tag_transition_group = 2131298331;
        public static final int text = 2131298367;
        public static final int text2 = 2131298369;
        public static final int time = 2131298432;
        public static final int title = 2131298438;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100095;
        public static final int notification_icon_bg_color = 2131100096;
        public static final int ripple_material_light = 2131100133;
        public static final int secondary_text_default_material_light = 2131100145;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361806;
    }

    public static final class layout {
        public static final int notification_action = 2131493333;
        public static final int notification_action_tombstone = 2131493334;
        public static final int notification_template_custom_big = 2131493353;
        public static final int notification_template_icon_group = 2131493354;
        public static final int notification_template_part_chronometer = 2131493358;
        public static final int notification_template_part_time = 2131493359;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131822813;
    }

    public static final class attr {
        public static final int[] FontFamily = new int[]{2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968799, 2130968807, 2130968808};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
