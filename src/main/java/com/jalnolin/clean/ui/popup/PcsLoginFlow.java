/*
 * Runs a temporary cloud login behind a progress dialog. show starts TempLoginLoader, which
 * reports through a Handler. Message 1 carries the token and closes the dialog; message 2 opens a
 * WebLoginDialog and closes the dialog; message 3 shows a toast. Closing the progress dialog
 * clears running and passes pendingPath to onTokenReceived. So a dismiss without message 1 reports
 * failure to any callback still held.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;

public class PcsLoginFlow
{
	/**
	 * True from show until the progress dialog is dismissed. The handler ignores loader messages
	 * while it is false.
	 */
	private boolean running;
	private Context context;
	/**
	 * Token taken from message 1 and read by the dismiss listener; null means the temporary login
	 * produced none.
	 */
	private String pendingPath;
	private boolean silent;
	private boolean recordTime;
	private Handler handler;
        private TempLoginLoader loader;
        private UserSettings pcsHelper;
        private CloudSessionManager sessionManager;
	private WebLoginDialog.LoginCallback callback;
	private BaseDialog progressDialog;
	private DialogInterface.OnCancelListener cancelListener;
        
	public PcsLoginFlow(Context context1)
	{
		this(context1, false);
	}

	public PcsLoginFlow(Context context1, boolean silentMode)
	{
		this(context1, silentMode, false);
	}

	/**
	 * silentMode hides the success toast. recordLoginTime records the login time on success.
	 */
	public PcsLoginFlow(Context context1, boolean silentMode, boolean recordLoginTime)
	{
		running = false;
		pendingPath = null;
		handler = new Handler() {
                    
		public void handleMessage(Message message)
			{
				if(!running)
					return;
                                
                                switch (message.what)
				{
				case 1:
					// The message object is a String array, and its first element is taken as the
					// token.
					pendingPath = ((String[])message.obj)[0];
					dismiss();
					return;

				case 2:
					// temporary login failed: fall back to the web login dialog
					WebLoginDialog temp = new WebLoginDialog(context);
                                        
					temp.setCallback(callback);
					temp.setOnCancelListener(cancelListener);
                                        // The callback moves to the web dialog and is cleared
                                        // here, so the dismiss below reports nothing through this
                                        // flow.
                                        callback = null;
					
					temp.show();
					if(message.obj != null)
						ToastUtils.show(context, (String)message.obj, Toast.LENGTH_SHORT);
					else
						ToastUtils.show(context, R.string.pcs_directly_failed, Toast.LENGTH_SHORT);
					
					dismiss();
					return;

				// Message 3 only shows a toast and leaves the progress dialog open.
				case 3:
					if(message.obj != null)
						ToastUtils.show(context, (String)message.obj, Toast.LENGTH_SHORT);
					break;
				}
			}

		
		};
		this.context = context1;
		recordTime = recordLoginTime;
		silent = silentMode;
                pcsHelper = UserSettings.getInstance();
                this.sessionManager = CloudSessionManager.getInstance();
                loader = new TempLoginLoader(this.context);
                loader.setHandler(this.handler);
		initDialog();
	}

	private void initDialog()
	{
		LinearLayout linearlayout = (LinearLayout)ThemedLayoutInflater.wrap(context).inflate(R.layout.common_progress_panel, null);
		((TextView)linearlayout.findViewById(android.support.v7.mediarouter.R.id.message)).setText(R.string.pcs_directly_loginning);
		progressDialog = (new BaseDialog.AppDialogBuilder(context)).setTitle(R.string.pcs_login_title).setView(linearlayout).create();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialoginterface)
			{
				// running is cleared before the token is handled, so loader messages arriving
				// afterwards are ignored.
				running = false;
				onTokenReceived(pendingPath);
			}

		});
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void startLoader()
	{
		loader.start();
	}

	/**
	 * A null token reports failure to the callback. A token is stored as a type 2 session and
	 * saved under pcs_temp_mode, and the callback is told of success with the token.
	 */
	private void onTokenReceived(String token)
	{
		if(token != null)
		{
			if(recordTime)
				pcsHelper.setLastLoginTime(System.currentTimeMillis());
                        if(this.sessionManager != null)
                        {
                            this.sessionManager.setLoginType(2);
                            this.sessionManager.setToken(token);
                        }
                     saveCredentials("pcs_temp_mode", token);
                     if(callback != null)
                         callback.onResult(true, "pcs_temp_mode", token);
                     
			if(!silent)
				ToastUtils.show(context, R.string.pcs_directly_success, Toast.LENGTH_SHORT);
		} else
		if(callback != null)
			callback.onResult(false, null, null);
	}
        
	 public void setCallback(WebLoginDialog.LoginCallback loginCallback)
	{
		callback = loginCallback;
	}

        /**
         * Saves the given account, tells UserSettings of a temporary login and reports success. It
         * then refreshes the current category view when that view shows the normalized cloud path
         * and both auto refresh and AppFlags.refreshOnLogin are on. Exceptions from the refresh
         * step are swallowed.
         */
        public void onLoginSuccess(String accountName, String password)
	{
		saveCredentials(accountName, password);
                pcsHelper.onTempLogin();
                if(callback != null)
                    callback.onResult(true, accountName, password);
                try
		{
                    BaseCategoryView categoryview = FileExplorerActivity.getInstance().getCurrentView();
                    
                    UserSettings appsettings = UserSettings.getInstance();
                    String cloudPath = PathUtils.normalize(appsettings.getPath(AppInfo.oem));
                    if(categoryview != null && categoryview.getPath() != null && PathUtils.pathMatches(cloudPath, categoryview.getPath()) && appsettings.isAutoRefresh() && AppFlags.refreshOnLogin)
                        categoryview.refresh(true);
                    
		}
                catch(Exception exception) { }
	}

	private void saveCredentials(String password, String token)
	{
		pcsHelper.saveAccount(password, token);
	}

	public void show()
	{
		// running is set before the loader starts, so the handler does not drop its first message.
		running = true;
		progressDialog.show();
		startLoader();
		if(StatisticsManager.getInstance() != null)
			UserSettings.getInstance().hasPcsAccount();
	}

	public void dismiss()
	{
		progressDialog.dismiss();
	}

	/**
	 * The listener is also kept so message 2 can hand it to the web login dialog.
	 */
	public void setCancelListener(DialogInterface.OnCancelListener oncancellistener)
	{
		cancelListener = oncancellistener;
		progressDialog.setOnCancelListener(oncancellistener);
	}
}
