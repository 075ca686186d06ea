// Stand-in for the (obfuscated) Play-services Google sign-in options: scopes and the server client
// id asked for. No sign-in happens in this build, so what is asked for is not kept.
package com.iaaa.android.gms.auth.api.signin;

import com.iaaa.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    /** The default sign-in: the user's id. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    /** Builder. */
    public static class a {
        public a(GoogleSignInOptions base) {
        }

        /** Asks for a scope. */
        public a a(Scope scope) {
            return this;
        }

        /** Asks for an offline server auth code for this server client id. */
        public a a(String serverClientId) {
            return this;
        }

        /** Asks for the e-mail address. */
        public a b() {
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
