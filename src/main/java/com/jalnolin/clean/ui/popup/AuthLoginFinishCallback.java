/*
 * When the SAPI web view finishes, asks the auth login dialog to show its exit dialog in register
 * mode.
 */
package com.jalnolin.clean.ui.popup;

import com.baidu.sapi2.SapiWebView;

class AuthLoginFinishCallback implements SapiWebView.OnFinishCallback {

	final AuthLoginDialog dialog;

	AuthLoginFinishCallback(AuthLoginDialog authlogindialog)
	{
		this.dialog = authlogindialog;
	}

	public void onFinish()
	{
		dialog.showExitDialog();
	}
}
