package com.jalnolin.clean.ui.popup;

import android.content.Context;

/**
 * Turns a sign-in credential ("login:..." from the SAPI sign-in) into a net-disk (PCS) session
 * token. The net-disk sign-in server is not part of this build, so no token is ever issued (null).
 */
public class PcsLoginHelper {
    public static String login(Context context, String credential, boolean persistent, String tag, String channel) {
        return null;
    }
}
