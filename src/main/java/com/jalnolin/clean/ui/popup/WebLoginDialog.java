/*
 * Web login dialog that keeps a login token and reports it through LoginCallback when dismissed.
 * Its authorization listener's success path builds a login string from the SAPI session and sends
 * it with persistent, tag and channel to PcsLoginHelper.login. For non-persistent logins it also
 * stores the returned token in the cloud session, then dismisses. dismiss goes through
 * dismissAndSave(true), which clears active, runs onLoginComplete and then closes the dialog.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.BaseCategoryView;

public class WebLoginDialog extends InputDialog {
    Context context;
    private String loginResult;
    private boolean hideTitle;
    private UserSettings pcsManager;
    private CloudSessionManager pcsSession;
    private boolean active;
    private String tag;
    private String channel;
    private boolean persistent;

    /**
     * Success comes with the two strings the caller passes, failure with false and two nulls.
     * Callers in these files pass an account name, null or pcs_temp_mode first and the token
     * second.
     */
    public interface LoginCallback {
        public abstract void onResult(boolean success, String token, String name);
    }

    void load() {
       onInit();
        
    }
    
     protected void onInit() {
     }
     
      @Override
      public void setCallback(LoginCallback callback) {
          this.callback = callback;
      }
  public WebLoginDialog(Context context) {
    this(context, false, null);
  }
  
  public WebLoginDialog(Context context, boolean persistent, String tag) {
    this(context, persistent, tag, false);
  }
  
  public WebLoginDialog(Context context, boolean persistent, String tag, boolean hideTitle) {
    super(context);
    new AuthorizationListener() {
          public void onSuccess() {
            // Returns at once unless show set active and no dismiss has cleared it since.
            if (!active)
               return;
            SapiAccount account = SapiAccountManager.getInstance().getSession(); 
            String displayName = account.username;
            // The display name falls back from username to email to uid, each taken only when the
            // earlier one is null or empty.
            if ((displayName == null) || (displayName.length() == 0)) {
              displayName = account.email;
            }
            if (displayName == null || (displayName.length() == 0)) {
              displayName = account.uid;
            }
            // bduss and the display name are joined with a newline, encoded by StringUtils and
            // prefixed with login:.
            String loginToken = StringUtils.encode(account.bduss + '\n' + displayName);
            loginToken = "login:" + loginToken;
            
            // channel is the second argument last given to setChannel, or null if it was never
            // called.
            String temp = PcsLoginHelper.login(WebLoginDialog.this.context, loginToken, WebLoginDialog.this.persistent, WebLoginDialog.this.tag, channel);
            if ((!WebLoginDialog.this.persistent) && (pcsSession != null)) {
               pcsSession.setLoginType(1);
               pcsSession.setToken(temp);
            }
            loginResult = temp;
            dismiss();
          }

          public void onFailed(int paramAnonymousInt, String paramAnonymousString) {
          }
    };
    
    this.hideTitle = hideTitle;
    FileExplorerApplication.init(context);
    this.context = context;
    this.persistent = persistent;
    this.tag = tag;
    this.pcsManager = UserSettings.getInstance();
    this.pcsSession = CloudSessionManager.getInstance();
    load();
  }
  
  /**
   * A non-null token saves the login, notifies UserSettings and reports success, then refreshes
   * the current category view. The refresh needs the view's path to match the normalized cloud
   * path and both auto refresh and AppFlags.refreshOnLogin to be on. Its exceptions are swallowed.
   * A null token reports failure.
   */
  private void onLoginComplete(String username, String password) {
    if (password != null) {
      saveLogin(username, password);
      pcsManager.onAccountLogin();
      if(this.callback != null)
        callback.onResult(true, username, password);
      try
		{
                    BaseCategoryView categoryview = FileExplorerActivity.getInstance().getCurrentView();
                    
                    UserSettings appsettings = UserSettings.getInstance();
                    String cloudPath = PathUtils.normalize(appsettings.getPath(AppInfo.oem));
                    if(categoryview != null && categoryview.getPath() != null && PathUtils.pathMatches(cloudPath, categoryview.getPath()) && appsettings.isAutoRefresh() && AppFlags.refreshOnLogin)
                        categoryview.refresh(true);
                    
		}
                catch(Exception exception) { }
     
    } else if (this.callback != null) {
      callback.onResult(false, null, null);
    } 
  }

  private void saveLogin(String username, String password) {
    // Persistent logins are not saved to UserSettings.
    if (!this.persistent)
      this.pcsManager.saveAccount(username, password); 
  }
  public void applyTitle(int iconRes, String title) {
    // The title is set only for persistent dialogs not built with hideTitle, and only when a title
    // is given.
    if ((this.persistent) && (title != null) && (!this.hideTitle))
      setTitle(title);
  }
  public void setChannel(String paramString1, String paramString2) {
    // Only the second argument is kept, as the channel sent with the login.
    this.channel = paramString2;
  }
  @Override
  public void show() {
    this.active = true;
  }
  public void showAfterLogin(String username, String password, boolean isRecord) {
      show();
  }
  @Override
  public void dismiss() {
    dismissAndSave(true);
  }
  /**
   * With status true the stored token is reported before the dialog closes. active is cleared
   * first, so the success path stops acting.
   */
  private void dismissAndSave(boolean status) {
    this.active = false;
    if (status) {
      onLoginComplete(null, this.loginResult);
    }
    super.dismiss();
  }
   public void handleResult(int requestCode, Intent data, int resultCode) {
  }
   public void setTouchable(boolean touchable) {
 
  }
   @Override
   public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
       
   }
}
