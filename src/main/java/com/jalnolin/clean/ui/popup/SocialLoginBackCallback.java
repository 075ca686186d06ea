/*
 * Handles back in the social login web view. It goes back one page while the view has history and
 * finishes the activity otherwise.
 */
package com.jalnolin.clean.ui.popup;

import com.baidu.sapi2.SapiWebView;

class SocialLoginBackCallback implements SapiWebView.OnBackCallback {

	final SocialLoginActivity activity;
	final SapiWebView view;

	SocialLoginBackCallback(SocialLoginActivity socialloginactivity, SapiWebView sapiwebview)
	{
		this.activity = socialloginactivity;
		this.view = sapiwebview;
	}

	public void onBack()
	{
		if(view.canGoBack())
			view.goBack();
		else
			activity.finish();
	}
}
