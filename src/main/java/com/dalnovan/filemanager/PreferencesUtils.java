/*
 * Records whether the remove-ads purchase was made, as one boolean in this app's private
 * "pref_purchase" preferences; apply() writes it to disk in the background.
 */
package com.dalnovan.filemanager;

import android.content.Context;

/**
 * Stored flags of the remove-ads purchase.
 */
public class PreferencesUtils {
    private static final String PREFS = "pref_purchase";
    private static final String KEY_REMOVE_ADS = "purchase_remove_ads";

    public static void setPurchaseRemoveAds(Context context, boolean purchased) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REMOVE_ADS, purchased).apply();
    }
}
