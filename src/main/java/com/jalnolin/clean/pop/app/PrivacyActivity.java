/*
 * Shows the privacy statement in a web view with JavaScript enabled and three named JavaScript
 * interfaces removed. onCreate picks the URL in order: the English remote page, the Chinese remote
 * page for a Chinese locale, then the bundled asset when AppLanguageChecker asks for it.
 * loadPrivacyPage then clears history and cache before loading, so a stale cached copy is not
 * shown.
 */
package com.jalnolin.clean.pop.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnolin.clean.pop.esclasses.ESWebBaseActivity;
import com.jalnolin.clean.pop.esclasses.ESWebView;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AppLanguageChecker;

public class PrivacyActivity extends ESWebBaseActivity {

    private ESWebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.privacy_statement);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.privacy_page);
        webView = (ESWebView) findViewById(R.id.privacy);
        webView.setFocusableInTouchMode(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // These removals take effect only now that JavaScript is on; page script cannot reach
        // bridges registered under these names.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Setting any client keeps link navigation inside this view instead of handing it to an
        // external browser, and the override only defers to that default.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        String url = "http://www.privacy-host.example/privacyStatement/en/index.htm";
        if (FeatureGate.isChineseLocale()) {
            url = "http://www.privacy-host.example/privacyStatement/cn/index.htm";
        }
        // This check runs last, so the bundled asset replaces either remote URL when it applies.
        if (AppLanguageChecker.shouldUseLocalPage(this)) {
            url = "file:///android_asset/es_privacy_content.html";
        }

        loadPrivacyPage(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean loadPrivacyPage(String url) {
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity rather than stepping back through WebView history. All other
        // keys are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        // Returning false without calling super leaves other keys to default handling further up.
        return false;
    }
}
