/*
 * Login dialog that tracks whether it is showing and, when dismissed, reports its stored login
 * token to the inherited callback. Its authorization listener's success path first clears any
 * saved PCS account and deletes the contents of the PCS cache folder. It then builds a login
 * string from the SAPI session and passes it to PcsLoginHelper.login. It keeps the returned token
 * and dismisses the dialog. dismiss runs onLoginComplete, which saves the account, notifies
 * UserSettings and the callback, and refreshes the current category view when that view shows the
 * cloud path. The active flag, set by show and cleared by dismiss, gates the success path.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.BaseCategoryView;

import controlfile.FileOperator;

public class AuthLoginDialog extends InputDialog
{
	/**
	 * Token returned by PcsLoginHelper.login in the success path. It stays null until then, and
	 * onLoginComplete treats null as a failed login.
	 */
	private String loginResult;
        /**
         * Set by show and cleared by dismiss; the success path returns at once while it is false.
         */
        private boolean active;
        private String tag;
        /**
         * When true, onLoginComplete does not save the account and the success path does not put
         * the token into the shared cloud session.
         */
        private boolean persistent = false;
	private UserSettings pcsManager;
        /**
         * Set by showExitDialog; the success path dismisses it when present.
         */
        private PcsExitDialog exitDialog;
	private CloudSessionManager pcsSession;
        private Context context;

	public  AuthLoginDialog(Context context1)
	{
		this(context1, true);
	}

	public  AuthLoginDialog(Context context1, boolean flag)
	{
         super(context1);
         new AuthorizationListener() {

            public void onFailed(int code, String message) {
            }

            public void onSuccess() {
                if(!AuthLoginDialog.this.active)
                    return;
                // With a saved PCS account, the account is cleared and the cached cloud files are
                // deleted before the new login.
                if(AuthLoginDialog.this.pcsManager.getPcsAccount() != null)
                {
                    AuthLoginDialog.this.pcsManager.clearPcsAccount();
                    String cachePath = AppSettings.getPcsCachePath();
                    if(!cachePath.endsWith("/"))
                        cachePath = cachePath + "/";
                    FileOperator.getInstance().delete(cachePath + "*");
                }
                AuthLoginDialog.this.pcsManager.setAccountName(null);
                if(AuthLoginDialog.this.exitDialog != null)
                {
                    AuthLoginDialog.this.exitDialog.dismiss();
                }
                StatisticsManager.getInstance();
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                String displayName = account.username;
                // The display name falls back from username to email to uid, each taken only when
                // the previous one is null or empty.
                if(displayName == null || displayName.length() == 0)
                    displayName = account.email;
                if(displayName == null || displayName.length() == 0)
                    displayName = account.uid;
                // The login string is the bduss value and the display name joined by a newline,
                // encoded by StringUtils and then prefixed with login:.
                String loginToken = account.bduss + '\n' + displayName;
                loginToken = StringUtils.encode(loginToken);
                loginToken = "login:" + loginToken;
                String token = PcsLoginHelper.login(AuthLoginDialog.this.context, loginToken, AuthLoginDialog.this.persistent, AuthLoginDialog.this.tag, null);
                // Only a non-persistent login marks the shared session as login type 1 and stores
                // the token in it.
                if(!AuthLoginDialog.this.persistent && AuthLoginDialog.this.pcsSession !=null)
                {
                    AuthLoginDialog.this.pcsSession.setLoginType(1);
                    AuthLoginDialog.this.pcsSession.setToken(token);
                }
                AuthLoginDialog.this.loginResult = token;
                // Dismissing here runs onLoginComplete with the token just stored.
                AuthLoginDialog.this.dismiss();
            }
    };
        this.context = context1;
        this.pcsManager = UserSettings.getInstance();
        this.pcsSession = CloudSessionManager.getInstance();
        FileExplorerApplication.init(context1);
        init();

	}

	void init()
	{
            onInit();
	}

	/**
	 * A non-null token saves the login, notifies UserSettings and reports success to the callback,
	 * then tries a view refresh. A null token reports failure with null user and token. dismiss
	 * passes a null user.
	 */
	private void onLoginComplete(String user, String token)
	{
		if(token != null)
		{
			saveLogin(user, token);
			pcsManager.onAccountLogin();
			if(callback != null)
				callback.onResult(true, user, token);
        StatisticsManager.getInstance();
        try
		{
                    // The current category view is refreshed only when its path matches the
                    // normalized cloud path and both auto refresh and AppFlags.refreshOnLogin are
                    // on. Any exception here is swallowed, so the callback result already sent
                    // stands.
                    BaseCategoryView categoryview = FileExplorerActivity.getInstance().getCurrentView();
                    
                    UserSettings appsettings = UserSettings.getInstance();
                    String cloudPath = PathUtils.normalize(appsettings.getPath(AppInfo.oem));
                    if(categoryview != null && categoryview.getPath() != null && PathUtils.pathMatches(cloudPath, categoryview.getPath()) && appsettings.isAutoRefresh() && AppFlags.refreshOnLogin)
                        categoryview.refresh(true);
                    
		}
                catch(Exception exception) { }
		} else
		if(callback != null)
			callback.onResult(false, null, null);
	}

	private void saveLogin(String user, String token)
	{
		// Persistent logins are not written to UserSettings.
		if(!persistent)
			pcsManager.saveAccount(user, token);
        
	}

	/**
	 * The exit dialog shares this dialog's callback. The reference is kept so a later successful
	 * login can dismiss it.
	 */
	final void showExitDialog()
	{
		exitDialog = new PcsExitDialog(context, this);
		exitDialog.showRegisterMode();
		exitDialog.setCallback(callback);
		exitDialog.show();
	}

	@Override
	public void dismiss()
	{
            // active is cleared before onLoginComplete, so the success path returns early from
            // then on. super.dismiss runs only after the result is reported.
            active = false;
            onLoginComplete(null, loginResult);
        super.dismiss();
	}

	@Override
	public void show()
	{
            active = true;
            
	}

	public void showLogin(boolean showLoading)
	{
		show();
	}

	protected void onInit()
	{
		
	}
}
