package com.jalnolin.clean.ui.popup;

import android.content.Context;
import android.os.Handler;

/**
 * Runs the temporary (account-less) net-disk sign-in off the UI thread and posts its outcome to
 * the handler: what 1 with a String[] whose first element is the token, what 2 on failure (obj a
 * message or null), what 3 for a progress message. The net-disk sign-in server is not part of this
 * build, so no token is ever issued and the outcome is always a failure.
 */
public class TempLoginLoader {
    private Handler handler;

    public TempLoginLoader(Context context) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.obtainMessage(2, null).sendToTarget();
                }
            }
        }).start();
    }
}
