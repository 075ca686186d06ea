// Stand-in for the maker's statistics SDK (com.dalnovan.ex.stat): without its session there are
// no tracking parameters to append to page urls.
package com.dalnovan.ex.stat;

import android.content.Context;

public class UrlParams {
    /** Tracking query parameters for page urls; empty without a statistics session. */
    public static String getSuffix(Context context) {
        return "";
    }
}
