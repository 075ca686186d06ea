package com.jalnolin.clean.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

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

    private GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.filemanager.explorer.exmanager.exfile.R.layout.activity_server_auth_code);

        // Check that the server's client ID has the expected suffix.
        validateServerClientId(serverClientId);

        // Configure sign-in to request offline access with the Drive app data scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .build();

        // Build the sign-in client with the options specified by gso.
        signInClient = GoogleSignIn.getClient(this, gso);

        // Start the initial sign-in intent
        startSignIn();
    }

    /**
     * Launches sign-in with request code 9003. onActivityResult matches on that same code, so
     * change both together.
     */
    private void startSignIn() {
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, 9003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code pass through without being handled.
        if (requestCode == 9003) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            // If an ApiException is raised in this block, it is only logged and the code view
            // keeps its previous text.
            try {
                // Sign-in succeeded, proceed with account
                GoogleSignInAccount acct = task.getResult(ApiException.class);

                String authCode = acct.getServerAuthCode();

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
