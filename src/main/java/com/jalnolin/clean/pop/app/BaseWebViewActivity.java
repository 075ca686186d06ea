/*
 * Shows one web page in an in-app WebView, with an overlay for loading and for errors. It is
 * opened through startPage or startPageWithVideoFlag, which pass the address and a video flag as
 * string extras. onCreate builds the views first; readIntentExtras then decodes the address,
 * switches to landscape in video mode, and loads the page. A WebViewClient moves the overlay
 * between showLoading, showLoadError and showContent. The back key walks the page history before
 * it closes the activity.
 */
package com.jalnolin.clean.pop.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.ESWebView;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseActivity;
import controlfile.AppMenuItem;

import java.net.URLDecoder;
import java.util.List;

public class BaseWebViewActivity extends BaseActivity {
	public static String URL_EXTRA = "url";
	public static String SHOW_VIDEO_EXTRA = "is_show_video";
	private String url;

	private ESWebView webView;
	private TextView progressText;
	private ProgressBar progressBar;
	private View progressView;
	private boolean showVideo = false;

	protected boolean isTitleHidden() {
		return false;
	}

	/**
	 * Makes the layout's toolbar the support action bar and sets its title colour from the theme;
	 * the bar it returns is the one the base class works with.
	 */
	@Override
	protected ActionBar createDiskAnalysisShortcut() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getThemeManager().getColor(R.color.main_titlebar_text));
		return getSupportActionBar();
	}

	protected boolean isActionBarEnabled() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		getSupportActionBar().setElevation(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview_activity);
		// initWebView must run before readIntentExtras, because loading the address uses webView
		// and the progress views found here.
		initWebView();
		readIntentExtras();
		// The empty title is replaced with the page title once a page finishes without an error.
		setTitle("");
	}

	private void initWebView() {
		webView = (ESWebView) findViewById(R.id.base_web_view_WebView);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Remove the built-in JavaScript bridges so pages cannot reach them
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.setWebViewClient(new WebViewClient() {

			// onReceivedError sets this and each page start clears it, so onPageFinished does not
			// cover a failed load's error overlay.
			private boolean hasError = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the activity instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				hasError = false;
				BaseWebViewActivity.this.showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Returning here keeps the error text from showLoadError on screen.
				if (hasError)
					return;
				BaseWebViewActivity.this.setTitle(view.getTitle());
				BaseWebViewActivity.this.showContent();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hasError = true;
				BaseWebViewActivity.this.showLoadError();
			}
		});

		progressView = findViewById(R.id.base_web_view_progress_view);
		progressBar = (ProgressBar) findViewById(R.id.base_web_view_progress_bar);
		progressText = (TextView) findViewById(R.id.base_web_view_progress_tv);
	}

	private void readIntentExtras() {
		url = getIntent().getStringExtra(URL_EXTRA);
		// The address arrives URL-encoded in its extra and is decoded before it is loaded.
		url = URLDecoder.decode(url);
		// The flag is a string extra, "true" or "false", as written by startPageWithVideoFlag; any
		// other value or a missing extra leaves video mode off.
		if ("true".equals(getIntent().getStringExtra(SHOW_VIDEO_EXTRA))) {
			showVideo = true;
			// Landscape is only requested when it is not already the requested orientation.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		loadUrl(url);
	}

	private void showLoading() {
		progressView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(getString(R.string.progress_loading));
	}

	/**
	 * Hides both the spinner and the web view, so only the network error text remains visible.
	 */
	private void showLoadError() {
		progressView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(R.string.upgrade_net_error);
		webView.setVisibility(View.GONE);
	}

	private void showContent() {
		// In video mode, each successfully finished page also sets window flags masked by
		// FLAG_FULLSCREEN and hides the action bar.
		if (showVideo) {
			getWindow().setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}
		webView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The cache is cleared before every load, so both the first load and a refresh fetch the page
	 * again; the return value is always true.
	 */
	private boolean loadUrl(String url) {
		showLoading();
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(url);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On key-down, back goes to the previous WebView page and closes the activity only when
		// there is no history left; either way the key counts as handled. Other keys return false
		// and are not passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void addMenuItems(List<AppMenuItem> menuItems) {
		// Adds a toolbar refresh action that reloads the address read from the intent through
		// loadUrl, which also shows the loading overlay.
		menuItems.add(new AppMenuItem(R.drawable.toolbar_refresh, R.string.action_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						loadUrl(url);
						return false;
					}
				}).setShowAsAction(true));
	}

	/**
	 * Starter for ordinary pages; the video extra is sent as "false".
	 */
	public static void startPage(Context context, String url) {
		startPageWithVideoFlag(context, url, false);
	}

	public static void startPageWithVideoFlag(Context context, String url, boolean showVideo) {
		Intent intent = new Intent(context, BaseWebViewActivity.class);
		intent.putExtra(BaseWebViewActivity.URL_EXTRA, url);
		// Read back as a string in readIntentExtras()
		intent.putExtra(SHOW_VIDEO_EXTRA, String.valueOf(showVideo));
		context.startActivity(intent);
	}			
}
