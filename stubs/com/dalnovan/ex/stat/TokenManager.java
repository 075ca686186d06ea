// Stand-in for the maker's statistics SDK (com.dalnovan.ex.stat): it has no server here, so no
// session token is ever issued.
package com.dalnovan.ex.stat;

import android.content.Context;

public class TokenManager {
    /** The statistics session token; empty while no session exists. */
    public static String getToken(Context context) {
        return "";
    }
}
