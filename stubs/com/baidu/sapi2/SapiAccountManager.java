// Stand-in for the Baidu SAPI sign-in SDK (com.baidu.sapi2.SapiAccountManager). The SDK is not
// available: nobody is signed in and there is no configuration.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in account; null: not signed in. */
    public SapiAccount getSession() {
        return null;
    }

    /** The SDK was never configured in this build. */
    public SapiConfiguration getSapiConfiguration() {
        throw new IllegalStateException("Baidu sign-in is not available");
    }
}
