// Stand-in for the (obfuscated) Play-services GoogleSignInAccount.
package com.iaaa.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    /** The server auth code. */
    public String i() {
        return serverAuthCode;
    }
}
