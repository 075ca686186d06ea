/*
 * Back handler for the web login dialog. Its web view local is null, so onBack dismisses the
 * dialog, which reports the stored login result.
 */
package com.jalnolin.clean.ui.popup;

import com.baidu.sapi2.SapiWebView;

class WebLoginBackCallback implements SapiWebView.OnBackCallback {

	final WebLoginDialog dialog;

	WebLoginBackCallback(WebLoginDialog webLoginDialog)
	{
		this.dialog = webLoginDialog;
	}

	public void onBack()
	{
		SapiWebView view = null;
		if (view != null && view.canGoBack())
			view.goBack();
		else
			dialog.dismiss();
	}
}
