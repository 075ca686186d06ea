package com.dalnovan.filemanager;

import controlfile.PublicKeyConfig;

/**
 * The app's Play billing key and product ids.
 */
public class KeyPurchaseUtils {
    /** The app's own public licence key (PublicKeyConfig). */
    public static String getLicenseKey() {
        return PublicKeyConfig.publicKey;
    }

    /** Product id of the remove-ads purchase. */
    public static String getIdRemoveAds() {
        return "remove_ads";
    }
}
