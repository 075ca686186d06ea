/*
 * When the SAPI web view finishes, dismisses the web login dialog, which reports its stored login
 * result to the callback.
 */
package com.jalnolin.clean.ui.popup;

import com.baidu.sapi2.SapiWebView;

class WebLoginFinishCallback implements SapiWebView.OnFinishCallback {

	final WebLoginDialog dialog;

	WebLoginFinishCallback(WebLoginDialog webLoginDialog)
	{
		this.dialog = webLoginDialog;
	}

	public void onFinish()
	{
		dialog.dismiss();
	}
}
