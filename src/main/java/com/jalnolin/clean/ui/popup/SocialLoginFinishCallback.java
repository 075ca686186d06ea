/*
 * When the SAPI web view reports it has finished, closes the social login activity without setting
 * a result.
 */
package com.jalnolin.clean.ui.popup;

import com.baidu.sapi2.SapiWebView;

class SocialLoginFinishCallback implements SapiWebView.OnFinishCallback {

	final SocialLoginActivity activity;

	SocialLoginFinishCallback(SocialLoginActivity socialloginactivity)
	{
		this.activity = socialloginactivity;
	}

	public void onFinish()
	{
		activity.finish();
	}
}
