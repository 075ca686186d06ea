package com.jalnolin.clean.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.R;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInAccount;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInOptions;
import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.common.api.Scope;

/**
 * Retrieve serverAuthCode through GoogleSignInOptions and update UI
 */
public class ServerAuthCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate before startSignIn uses it, so startSignIn must not run any earlier.
     */
    private static final String TAG = "ServerAuthCodeActivity";

    /**
     * Web client ID of the server that receives the auth code.
     */
    private static final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private com.iaaa.android.gms.auth.api.signin.c signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.filemanager.explorer.exmanager.exfile.R.layout.activity_server_auth_code);

        // Check that the server's client ID has the expected suffix.
        validateServerClientId(serverClientId);

        // Configure sign-in to request offline access with the Drive app data scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.a(GoogleSignInOptions.f)
                .a(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .a(serverClientId)
                .b()
                .d();

        // Build the sign-in client with the options specified by gso.
        signInClient = com.iaaa.android.gms.auth.api.signin.a.a(this, gso);

        // Start the initial sign-in intent
        startSignIn();
    }

    /**
     * Launches sign-in with request code 9003. onActivityResult matches on that same code, so
     * change both together.
     */
    private void startSignIn() {
        Intent intent = signInClient.a();
        startActivityForResult(intent, 9003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code pass through without being handled.
        if (requestCode == 9003) {
            com.iaaa.android.gms.tasks.b<GoogleSignInAccount> task =
                    com.iaaa.android.gms.auth.api.signin.a.a(data);

            // If an ApiException is raised in this block, it is only logged and the code view
            // keeps its previous text.
            try {
                // Sign-in succeeded, proceed with account
                GoogleSignInAccount acct = task.a(ApiException.class);

                String authCode = acct.i();

                ((TextView) findViewById(com.filemanager.explorer.exmanager.exfile.R.id.code)).setText(authCode);
            } catch (ApiException e) {
                Log.w(TAG, "Sign-in failed", e);
            }
        }
    }

    /**
     * Check that the server's client ID ends with the Google client ID suffix.
     * If it does not, log a warning and show a toast to alert developers.
     */
    private void validateServerClientId(String serverClientId) {
        String serverClientIdPattern = ".apps.googleusercontent.com";
        if (!serverClientId.trim().endsWith(serverClientIdPattern)) {
            String message = "Invalid server client ID in strings.xml, must end with "
                    + serverClientIdPattern;

            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
