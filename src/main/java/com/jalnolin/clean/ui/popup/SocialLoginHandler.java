/*
 * Handler that turns a social type code in msg.what into a SocialLoginActivity started for result
 * with request code 1001. WEIXIN is ignored, and so is any code for which reading the SAPI
 * configuration throws.
 */
package com.jalnolin.clean.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

class SocialLoginHandler extends Handler {

	final WebLoginDialog dialog;

	SocialLoginHandler(WebLoginDialog webLoginDialog)
	{
		this.dialog = webLoginDialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == SocialType.WEIXIN.getType())
		{
			return;

		} else
		{
			try
			{
				SapiAccountManager.getInstance().getSapiConfiguration();
			}

			catch (Throwable throwable)
			{
				return;
			}
			Intent intent = new Intent(dialog.context, SocialLoginActivity.class);
			intent.putExtra("social_type", SocialType.getSocialType(msg.what));
			((Activity)dialog.context).startActivityForResult(intent, 1001);
			return;
		}
	}
}
