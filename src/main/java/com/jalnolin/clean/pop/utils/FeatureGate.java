package com.jalnolin.clean.pop.utils;

import java.util.Locale;

/** Region and language switches (the cloud/PCS feature is for Chinese-language users). */
public class FeatureGate {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChineseLocale() {
        return "zh".equalsIgnoreCase(getLanguage());
    }

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(getRegion());
    }

    public static boolean isDomestic() {
        return isChina();
    }

    /** The cloud (PCS) feature switch. */
    public static boolean isEnabled() {
        return isChineseLocale();
    }
}
