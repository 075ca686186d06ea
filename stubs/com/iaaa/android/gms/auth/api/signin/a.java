// Stand-in for the (obfuscated) Play-services GoogleSignIn entry point. Google sign-in is not
// available in this build: every sign-in result is a failure.
package com.iaaa.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.tasks.b;

public class a {
    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static c a(Activity activity, GoogleSignInOptions options) {
        return new c();
    }

    /** The account from a sign-in result; no sign-in happens here, so the task fails. */
    public static b<GoogleSignInAccount> a(Intent data) {
        return b.failed(new ApiException(SIGN_IN_CANCELLED, "Google sign-in is not available"));
    }
}
