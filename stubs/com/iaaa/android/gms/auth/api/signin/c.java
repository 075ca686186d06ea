// Stand-in for the (obfuscated) Play-services GoogleSignInClient.
package com.iaaa.android.gms.auth.api.signin;

import android.content.Intent;

public class c {
    public static final String ACTION_SIGN_IN = "com.iaaa.android.gms.auth.GOOGLE_SIGN_IN";

    /** The intent that starts sign-in. No Play services here: nothing answers it. */
    public Intent a() {
        return new Intent(ACTION_SIGN_IN);
    }
}
