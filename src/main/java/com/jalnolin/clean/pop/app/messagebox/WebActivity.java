/*
 * Hosts one web page in an ESWebView, given by the "url" extra; without it the activity finishes
 * at once. The page gets JavaScript and the MessageBoxJavaScriptInterface bridge named
 * "messagebox", with caching off, and MessageBoxWebChromeClient drives the title and progress bar.
 * MessageWebViewClient keeps http(s) links to the starting host inside the view, with that url as
 * Referer, and hands every other link to outside apps. File uploads open a chooser of image picker
 * or camera, and onActivityResult answers whichever callback is pending. The hasLoadError and
 * pageLoaded flags are shared by both clients and the reload button.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnovan.ex.stat.TokenManager;
import com.dalnovan.ex.stat.UrlParams;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ESWebView;
import com.jalnolin.clean.pop.utils.WindowUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

    private ESWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    private String url;
    /**
     * From the "back_home" extra; when true, closing through the top-left button or the back key
     * opens FileExplorerActivity first.
     */
    private boolean backToHome;

    private boolean hasLoadError = false;
    private boolean pageLoaded = false;
    /**
     * The openFileChooser overloads set fileChooserCallback and onShowFileChooser sets
     * filePathsCallback; each is cleared once it gets a value.
     */
    private ValueCallback<Uri> fileChooserCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Rewritten each time the camera intent is built, so a capture result without a data Uri can
     * be read from this file.
     */
    private String cameraImagePath;

    private long startTime;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = SystemClock.currentThreadTimeMillis();
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        backToHome = intent.getBooleanExtra("back_home", false);

        setContentView(R.layout.message_box_web_activity);
        WindowUtils.setup((Activity) this);

        titleView = findViewById(R.id.top_middle);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.process_bar);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backToHome) {
                    startActivity(new Intent(WebActivity.this, FileExplorerActivity.class));
                }
                finish();
            }
        });

        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the error flag before reloading the same page.
                hasLoadError = false;
                startTime = SystemClock.currentThreadTimeMillis();
                webView.reload();
            }
        });

        // 防安全漏洞
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The page sees the bridge as window.messagebox; it keeps this activity for its UI-thread
        // calls.
        webView.addJavascriptInterface(new MessageBoxJavaScriptInterface(this), "messagebox");
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MessageWebViewClient());
        webView.setWebChromeClient(new MessageBoxWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE together with clearCache(true) makes each load fetch from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        webView.clearView();
        webView.clearCache(true);

        // For the two survey hosts matched here, the first load sends a Referer built from a fixed
        // base plus token and suffix, e.g. base + "&_token=" + token + "&" + suffix.
        if (url.contains("wenjuan.baidu.com") || url.contains("dosurvey.baidu.com")) {
            String base = "http://www.baidu.com/jump.html";
            StringBuffer buffer = new StringBuffer(base);
            buffer.append("&_token=").append(TokenManager.getToken(this))
                    .append("&").append(UrlParams.getSuffix(this));
            Map<String, String> map = new HashMap<>();
            map.put("Referer", buffer.toString());
            webView.loadUrl(url, map);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // Only a successful result can give a Uri; a cancel leaves uri null, and that null still
        // reaches the callbacks below.
        if (data != null && resultCode == RESULT_OK) {
            // 如果从相册选择 data 不为空
            // 如果使用照相机选择 data 为空
            uri = data.getData();
        }

        // 1 is the request code both file-chooser paths pass to startActivityForResult.
        if (requestCode == 1) {
            // A camera capture returns no data Uri, so the file at cameraImagePath is used when it
            // exists, and the scan broadcast adds it to the media library.
            if (uri == null && resultCode == RESULT_OK && cameraImagePath != null) {
                // 使用拍照保存的文件，并通知媒体库扫描
                File file = new File(cameraImagePath);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                    Intent scannIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(scannIntent);
                }
            }
            if (fileChooserCallback != null) {
                // Each callback is answered once and then cleared, so the page can start another
                // upload; null tells it nothing was chosen.
                fileChooserCallback.onReceiveValue(uri);
                fileChooserCallback = null;
            }
            if (filePathsCallback != null) {
                // The array API gets a one-element array or null.
                filePathsCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                filePathsCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the upload chooser used by both file-chooser paths: ACTION_GET_CONTENT for openable
     * images as the main intent, plus the camera intent as an extra initial choice.
     */
    private Intent createDiskAnalysisShortcut() {
        Intent filters = new Intent(Intent.ACTION_GET_CONTENT);
        filters.addCategory(Intent.CATEGORY_OPENABLE);
        filters.setType("image/*");
        Intent fileChooser = createChooserIntent(
                createCameraIntent()
        );
        fileChooser.putExtra(Intent.EXTRA_INTENT, filters);
        return fileChooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.messagebox_webview_file_choose));
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a messagebox-photos folder under the public DCIM directory; mkdirs does
        // nothing when it already exists.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "messagebox-photos");

        cameraDataDir.mkdirs();
        // Named after System.currentTimeMillis() so each capture gets a new file; building this
        // intent is also what sets cameraImagePath.
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web history; only at its start does back_home matter, and
            // without it the default handling takes over.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (backToHome) {
                startActivity(new Intent(this, FileExplorerActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // The view is detached from its parent and emptied before destroy(), so it is no longer in
        // the window when destroyed.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private class MessageBoxWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown again on every update because it is hidden at 100.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Below 10 the bar shows a fixed tenth, e.g. max 100 gives 10; from 10 to 99 it is
            // proportional, e.g. 45 gives 45 of 100; 100 hides it.
            if (newProgress < 10) {
                progressBar.setProgress(progressBar.getMax() / 10);
            } else if (newProgress < 100) {
                progressBar.setProgress(progressBar.getMax() * newProgress / 100);
            } else {
                progressBar.setVisibility(View.GONE);
                // After an error, or once the page counts as loaded, an update at 100 returns
                // early and skips the super call.
                if (hasLoadError || pageLoaded) {
                    return;
                }
                pageLoaded = true;
            }
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (fileChooserCallback != null) {
                return;
            }
            fileChooserCallback = uploadMsg;
            startActivityForResult(createDiskAnalysisShortcut(), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            // A pending request is answered with null first, so the earlier page callback is not
            // left waiting before the new one replaces it.
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
            }
            filePathsCallback = callback;
            startActivityForResult(createDiskAnalysisShortcut(), 1);
            // Returning true tells WebView the result will come through the callback.
            return true;
        }
    }

    private class MessageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startTime = SystemClock.currentThreadTimeMillis();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the page loaded and clears any error once the frame finishes.
            pageLoaded = true;
            hasLoadError = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto links go to an email app through ACTION_SEND; if none can start, the
            // exception is ignored, and the view never navigates to the link.
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent i = createMailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                try {
                    startActivity(i);
                } catch (Exception e) {
                }
                return true;
            }
            Uri target = Uri.parse(url);
            String scheme = target.getScheme();
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            // Compares against the host of the url the activity opened with, not the current page;
            // e.g. starting on host a.test, an https link to a.test stays here while one to b.test
            // or a tel: link leaves.
            String host = Uri.parse(WebActivity.this.url).getHost();
            if (!web || host == null || !host.equalsIgnoreCase(target.getHost())) {
                try {
                    // intent: URIs are parsed into the intent they describe; any other scheme
                    // becomes a plain view intent.
                    Intent intent = "intent".equalsIgnoreCase(scheme)
                            ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, target);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared and the browsable category added, the
                    // link resolves only through intent matching, not to a component the link
                    // names.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            Map<String, String> header = new HashMap<>();
            // In-host links load here with the starting url as Referer; returning true stops
            // WebView from also loading the link itself.
            header.put("Referer", WebActivity.this.url);
            view.loadUrl(url, header);
            return true;
        }

        private Intent createMailIntent(String toEmail, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Without a Cc the extra is null rather than an empty array.
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set so that the progress handler does not mark the page loaded, after which loading
            // is stopped.
            hasLoadError = true;
            if (webView != null) {
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }
            }
        }
    }
}
