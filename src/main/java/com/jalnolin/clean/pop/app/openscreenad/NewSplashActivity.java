/*
 * Runs the launch splash: it waits for storage permission, then for privacy consent, then either
 * shows a splash ad with a countdown or opens the main screen after a short delay. The flow starts
 * from onPermissionGranted, or from onResume when permission already exists, and both paths go
 * through showConsentOrContinue. A message handler drives the timing: MSG_GO_HOME ticks the
 * countdown once a second and MSG_LOAD_AD opens the next screen without an ad. onPause and
 * onResume stop and restart the countdown, and onDestroy clears pending messages and drops the
 * handler so later sends do nothing.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.ReceiverUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.permission.runtime.PermissionActivity;
import com.permission.runtime.PermissionChecker;

import controlfile.ConsentManager;
import controlfile.ImageLoadHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSplashActivity extends PermissionActivity {

    private TextView skipButton;
    private ImageView adImageView;
    // 广告倒计时秒数
    private int countdownSeconds = 5;

    private final static int MSG_GO_HOME = 1;
    private final static int MSG_LOAD_AD = 2;

    private SplashAdController adController;
    /**
     * Set once the ad controller has either shown an ad or skipped; onResume uses it to restart
     * the countdown after a pause.
     */
    private boolean adLoaded = false;
    /**
     * The "key_from" intent extra; "key_permission" means the activity was opened only to get
     * permission and returns a result instead of continuing.
     */
    private String fromAction;
    /**
     * Guards against starting the consent and ad flow twice, since both onPermissionGranted and
     * onResume can start it.
     */
    private boolean splashStarted = false;
    /**
     * True when storage permission was missing at creation, so permission statistics are logged
     * only when it was granted during this launch.
     */
    private boolean needsPermissionCheck = false;
    private TextView adFlagView;


    /**
     * Countdown trace from countdownSeconds = 5 with the first message at 0 ms: ticks at 0, 1, 2,
     * 3 and 4 s lower it to 0, and the tick at 5 s opens the next screen. The skip button appears
     * at the 2 s tick, when the value reads 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GO_HOME:
                    if (countdownSeconds > 0) {
                        if (countdownSeconds == 3) {
                            skipButton.setVisibility(View.VISIBLE);
                        }
                        sendDelayedMessage(MSG_GO_HOME, 1000);
                        --countdownSeconds;
                    } else {
                        openFileExplorerAfterAd();
                    }
                    break;
                case MSG_LOAD_AD:
                    // Path with no ad: loadAdOrShowSkip posts this message 1000 ms after setup.
                    openFileExplorer();
                default:
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        splashStarted = false;
		// The layout is set before super.onCreate, so the views exist before the superclass runs
		// its own setup.
		setContentView(R.layout.activity_splash_view);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fromAction = intent.getStringExtra("key_from");
		// Permission is checked here, so the logging decision in onPermissionGranted reflects the
		// state at launch.
		needsPermissionCheck = !PermissionChecker.hasStoragePermission(this);
	}

	@Override
	protected void onPermissionGranted() {
        // Marked started here so that the following onResume does not run showConsentOrContinue a
        // second time.
        splashStarted = true;
        super.onPermissionGranted();
		FileExplorerApplication.getInstance().initOnPermissionGranted();
		if (needsPermissionCheck) {
			logLaunchStatistics();
		}
        showConsentOrContinue();
	}

    private void showConsentOrContinue() {
	    // When opened for permission only, the caller receives RESULT_OK and no splash or consent
	    // screen is shown.
	    if ("key_permission".equals(fromAction)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (ConsentManager.hasConsented(this)) {
            setupSplashAd();
        } else {
            // Consent is asked only once it is missing; the listener either continues to the
            // splash ad or finishes when consent is refused.
            ConsentManager.with(this)
                    .setEnabled(true)
                    .setPrivacyUrl("file:///android_asset/es_privacy_content.html")
                    .setLayout(R.layout.gdpr_activity_consent)
                    .show(new ConsentListener());
        }
    }

	private void logLaunchStatistics() {
		// firstPermissionRequest is inherited from PermissionActivity and picks which pair of
		// event keys is reported.
		if (firstPermissionRequest) {
			StatisticsManager.getInstance().reportEvent("pfsrk", "pfsrs");
		} else {
			StatisticsManager.getInstance().reportEvent("pdrk", "pdnrs");
		}
	}

    private class ConsentListener implements ConsentManager.Listener {
        @Override
        public void onConsentResult(boolean consent) {
            if (consent) {
                setupSplashAd();
            } else {
                finish();
            }
        }
    }

    private void setupSplashAd() {
        bindViews();
        loadAdOrShowSkip();
    }

    private void bindViews() {
        adImageView = (ImageView) findViewById(R.id.ad_show_img);
        skipButton = (TextView) findViewById(R.id.splash_skip_btn);
        adFlagView = (TextView) findViewById(R.id.ad_flag_tv);
        // The ad flag stays hidden until showAd displays an ad image.
        adFlagView.setVisibility(View.GONE);
    }

    /**
     * The ad controller and skip button are set up only when shouldShowAd() is true or in test
     * mode. Otherwise the file explorer opens after 1000 ms.
     */
    private void loadAdOrShowSkip() {
        boolean shouldShowAd = shouldShowAd();
        if (shouldShowAd || StringUtils.isTestMode()) {
            skipButton.setText(getString(R.string.open_screen_ad_skip));
            skipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsManager.getInstance().reportEvent("noadSkip");
                    openFileExplorerAfterAd();
                }
            });
            // The controller reports back through two callbacks: showAd displays the ad and starts
            // the 5-second countdown, and skipSplash ends the splash early.
            adController = new SplashAdController() {
                @Override
                public void showAd(final AdConfig.AdItem item) {
                    adImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adController.openAdLink(NewSplashActivity.this, item.actionUrl, item.channel, item.channel);
                        }
                    });
                    adFlagView.setVisibility(View.VISIBLE);
                    ImageLoadHelper.displayImageNow(adImageView, item.sourceUrl, android.R.color.transparent);
                    adLoaded = true;
                    // A delay of 0 starts the countdown right away, with countdownSeconds still at
                    // its starting value.
                    sendDelayedMessage(MSG_GO_HOME, 0);
                }

                @Override
                public void skipSplash() {
                    adLoaded = true;
                    // With the countdown at 0, the next MSG_GO_HOME opens the next screen at once,
                    // 400 ms from now.
                    countdownSeconds = 0;
                    skipButton.setVisibility(View.GONE);
                    sendDelayedMessage(MSG_GO_HOME, 400);
                }
            };
            adController.requestAd();

        } else {
            sendDelayedMessage(MSG_LOAD_AD, 1000);
        }
    }

    private void sendDelayedMessage(int messageType, long delayInMillis) {
        // The handler is null after onDestroy, so messages sent after destruction are dropped.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(messageType, delayInMillis);
        }
    }

    private void openFileExplorer() {
        Intent intent;
        // An extra bundle means a caller asked for a specific main-screen state, so the guide
        // check is bypassed and the bundle is forwarded.
        Bundle extraBundle = getIntent().getBundleExtra("key_extra_bundle");
        if (extraBundle != null) {
            intent = new Intent(this, FileExplorerActivity.class);
            // CLEAR_TOP reuses an existing FileExplorerActivity in the task instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extraBundle);
        } else {
            // First run (guide not finished yet) shows the guide, which then opens FileExplorerActivity.
            intent = new Intent(this, AdUnlockStore.getInstance().getBoolean("KEY_GUIDE_PAGE", false)
                    ? FileExplorerActivity.class : com.jalnolin.clean.pop.app.GuidePageActivity.class);
            intent.putExtra("splash", "show_app");
        }
        startActivity(intent);
        this.finish();
    }

    /**
     * Uses the same routing as openFileExplorer; it is reached when the countdown ends or the skip
     * button is pressed.
     */
    private void openFileExplorerAfterAd() {
	    Intent intent;
        Bundle extraBundle = getIntent().getBundleExtra("key_extra_bundle");
        if (extraBundle != null) {
	        intent = new Intent(this, FileExplorerActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.putExtras(extraBundle);
        } else {
		    intent = new Intent(this, AdUnlockStore.getInstance().getBoolean("KEY_GUIDE_PAGE", false)
		            ? FileExplorerActivity.class : com.jalnolin.clean.pop.app.GuidePageActivity.class);
	        intent.putExtra("splash", "show_app");
	    }
        startActivity(intent);
        finish();
	}

    @Override
    public boolean hasRequestedPermission() {
        // Reports a permission request as already made when ReceiverUtils is enabled, and
        // otherwise uses the flag stored by onPermissionRequest.
        if (ReceiverUtils.isEnabled()) {
            return true;
        }
        return AdUnlockStore.getInstance().isStoragePermissionRequested();
    }

    @Override
    public void onStoragePermissionResult(boolean shouldClearRequestTimes) {
        super.onStoragePermissionResult(shouldClearRequestTimes);
        // Clearing the stored flag makes hasRequestedPermission return false again on the next
        // launch, unless ReceiverUtils is enabled.
        if (shouldClearRequestTimes) {
            AdUnlockStore.getInstance().setStoragePermissionRequested(false);
            StatisticsManager.getInstance().reportEvent("pfsrk", "pssrs");
        } else {
            StatisticsManager.getInstance().reportEvent("pdrk", "pdns");
        }
    }

    @Override
    public void onPermissionDialogResult(boolean granted, boolean shouldShowRational) {
        super.onPermissionDialogResult(granted, shouldShowRational);
        JSONObject json = new JSONObject();
        try {
            // isAppSetting records shouldShowRational as 1 or 0 next to the granted or denied
            // result.
            json.put("eventValue", granted ? "pfsgc" : "pdngc");
            json.put("isAppSetting", shouldShowRational ? 1 : 0);
            StatisticsManager.getInstance().reportEvent(granted ? "pfsrk" : "pdrk", json);
        } catch (JSONException e) {
            // ignored
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
        if (handler != null) {
		    // Only the countdown is stopped; onResume restarts it from the current
		    // countdownSeconds if an ad was loaded.
		    handler.removeMessages(MSG_GO_HOME);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
	protected void onResume() {
		super.onResume();
        // A permission-only launch never shows an ad, so the countdown is not resumed for it.
        if (adLoaded && !"key_permission".equals(fromAction)) {
            sendDelayedMessage(MSG_GO_HOME, 0);
		}
        // Covers launches where permission already exists, so onPermissionGranted may not be
        // called.
        if (!splashStarted && PermissionChecker.hasStoragePermission(this)) {
            splashStarted = true;
            showConsentOrContinue();
        }
	}

	@Override
	protected void onDestroy() {
        // Pending messages are removed before the handler is dropped, so no tick runs against a
        // destroyed activity.
        if (handler != null) {
            handler.removeMessages(MSG_GO_HOME);
            handler.removeMessages(MSG_LOAD_AD);
            handler = null;
        }
        if (adController != null) {
            adController.refreshAdConfig();
        }
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		try {
			// Passing 0 for both animations removes the exit transition of every finish path.
			overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPermissionRequest(boolean beforeRequest, boolean shouldExplain) {
		if (beforeRequest) {
			// The flag is stored before the system dialog appears, so hasRequestedPermission sees
			// it even if the process ends during the dialog.
			AdUnlockStore.getInstance().setStoragePermissionRequested(true);
		}
		super.onPermissionRequest(beforeRequest, shouldExplain);
	}

	public static boolean shouldShowAd() {
	    // True when the stored splash ad count is zero or less.
	    return AdUnlockStore.getInstance().getSplashAdCount() <= 0;
    }

}
