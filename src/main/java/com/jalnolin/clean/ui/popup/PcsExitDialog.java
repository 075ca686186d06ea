/*
 * Dialog shown when the user leaves a login dialog, offering continue, exit, or a try button.
 * showRegisterMode and showUpgradeMode set its message and try button and the loggedIn flag, which
 * decides whether exit and try report to the callback. Exiting cancels the parent dialog and
 * reports failure. Trying dismisses both dialogs. It then either reports the current cloud session
 * token or starts a PcsLoginFlow with the same callback.
 */
package com.jalnolin.clean.ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.filemanager.explorer.exmanager.exfile.R;

public class PcsExitDialog extends InputDialog
{
	/**
	 * Set true by showRegisterMode and false by showUpgradeMode. Only when it is true do onExit
	 * and the try button notify the callback.
	 */
	private boolean loggedIn;
	private Button tryButton;
	private Button exitButton;
	private Button continueButton;
	private UserSettings pcsManager;
	private View exitView;
        private InputDialog parentDialog;
	private Context context;

	public PcsExitDialog(Context context1, InputDialog inputdialog)
	{
		super(context1);
		loggedIn = false;
                parentDialog = inputdialog;
		context = context1;
		pcsManager = UserSettings.getInstance();
		initViews();
	}
        

    /**
     * Cancels the parent, closes this dialog, then reports failure in register mode. The exit
     * button, the cancel button and back all route here.
     */
    private void onExit()
    {
        parentDialog.cancel();
        dismiss();
        if(loggedIn && this.callback != null)
            callback.onResult(false, null, null);
    }

    private void initViews()
    {
        exitView = ThemedLayoutInflater.wrap(context).inflate(R.layout.pcs_exit_view, null);
        setContentView(exitView);
        continueButton = (Button)exitView.findViewById(R.id.button_continue);
        // Continue only closes this dialog and leaves the parent login dialog in place.
        continueButton.setOnClickListener(new android.view.View.OnClickListener() {

          public void onClick(View view)
          {
              dismiss();
          }
        });
        exitButton = (Button)exitView.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(new android.view.View.OnClickListener() {

           public void onClick(View view)
           {
               PcsExitDialog.this.onExit();
           }
        });
        setTitle(R.string.exist_pcs_register);
        setCancelButton(getString(R.string.action_exit), new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialoginterface, int which)
           {
               PcsExitDialog.this.onExit();
           }
        });
        setConfirmButton(getString(R.string.recommend_button_continue), new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialoginterface, int which)
           {
               PcsExitDialog.this.dismiss();
           }
        });
        tryButton = (Button)exitView.findViewById(R.id.button_try);
        tryButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                parentDialog.dismiss();
                PcsExitDialog.this.dismiss();
                            // With a logged-in session the existing token is reported under
                            // pcs_temp_mode; otherwise a new temporary login flow starts.
                            if(CloudSessionManager.getInstance().isLoggedIn())
                            {
                                if(loggedIn && callback != null)
                                callback.onResult(true, "pcs_temp_mode", CloudSessionManager.getInstance().getToken());
                            }
                            else
                            {
                                PcsLoginFlow pcsloginflow;
                                // When the parent does not keep the soft input, the flow is built
                                // with silent off and login-time recording on. Otherwise the
                                // one-argument constructor turns both off.
                                if(!parentDialog.isKeepSoftInput())
                                pcsloginflow = new PcsLoginFlow(context, false, true);
                else
                    pcsloginflow = new PcsLoginFlow(context);
                pcsloginflow.setCallback(callback);
                pcsloginflow.show();
                            }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
    	// onExit runs before the default back handling, so the parent is cancelled and failure
    	// reported first.
    	onExit();
    	super.onBackPressed();
    }

    public void showUpgradeMode()
    {
        loggedIn = false;
        setTitle(R.string.exist_pcs_upgrade);
        ((TextView)exitView.findViewById(R.id.text1)).setText(R.string.pcs_verify_cancel_message);
    // Upgrade mode offers no retry.
    tryButton.setVisibility(View.GONE);
    }

    public void showRegisterMode()
    {
        loggedIn = true;
        // With an existing PCS, other or temporary account, the info1 message shows. The try
        // button stays visible only when the parent is handling back and the session has no token.
        // It reads login when a PCS or other account exists, else the try-register text.
        if(pcsManager.hasPcsAccount() || pcsManager.hasOtherAccount() || pcsManager.getTempAccount(0L) != null)
        {
            ((TextView)exitView.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info1);
            if(!parentDialog.isHandlingBack() || CloudSessionManager.getInstance().getToken() != null)
                tryButton.setVisibility(View.GONE);
            if(pcsManager.hasPcsAccount() || pcsManager.hasOtherAccount())
                tryButton.setText(R.string.action_login);
            else
                tryButton.setText(R.string.exist_pcs_register_try);
        } else
        {
            ((TextView)exitView.findViewById(R.id.text1)).setText(R.string.exist_pcs_register_info);
            // With no account, the plain info message shows and the try button is made visible.
            tryButton.setVisibility(View.VISIBLE);
        }
    }
}
