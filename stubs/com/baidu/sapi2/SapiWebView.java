// Stand-in for the Baidu SAPI sign-in SDK (com.baidu.sapi2.SapiWebView): the sign-in web page.
package com.baidu.sapi2;

import android.content.Context;
import android.webkit.WebView;

public class SapiWebView extends WebView {
    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public SapiWebView(Context context) {
        super(context);
    }
}
