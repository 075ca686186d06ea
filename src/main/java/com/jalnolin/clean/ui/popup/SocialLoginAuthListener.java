/*
 * Turns an authorization outcome into the activity's result and finishes it. Success sets result
 * code 1001. Failure sets 1002 with an intent carrying result_code and result_msg.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Intent;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

class SocialLoginAuthListener extends AuthorizationListener {

	final SocialLoginActivity activity;

	SocialLoginAuthListener(SocialLoginActivity socialloginactivity)
	{
		this.activity = socialloginactivity;
	}

	public void onFailed(int resultCode, String resultMsg)
	{
		Intent intent = new Intent();
		intent.putExtra("result_code", resultCode);
		intent.putExtra("result_msg", resultMsg);
		activity.setResult(1002, intent);
		activity.finish();
	}

	public void onSuccess()
	{
		activity.setResult(1001);
		activity.finish();
	}
}
