// Stand-in for the (obfuscated) Play-services Google sign-in options: scopes and the server client
// id asked for.
package com.iaaa.android.gms.auth.api.signin;

import com.iaaa.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    /** The default sign-in: the user's id. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(new ArrayList<Scope>(), null, false, false);

    final List<Scope> scopes;
    final String serverClientId;
    final boolean idToken;
    final boolean email;

    GoogleSignInOptions(List<Scope> scopes, String serverClientId, boolean idToken, boolean email) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
        this.idToken = idToken;
        this.email = email;
    }

    /** Builder. */
    public static class a {
        private final List<Scope> scopes;
        private String serverClientId;
        private boolean idToken;
        private boolean email;

        public a(GoogleSignInOptions base) {
            scopes = new ArrayList<>(base.scopes);
            serverClientId = base.serverClientId;
            idToken = base.idToken;
            email = base.email;
        }

        /** Asks for a scope. */
        public a a(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** Asks for an offline server auth code for this server client id. */
        public a a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the e-mail address. */
        public a b() {
            email = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(scopes, serverClientId, idToken, email);
        }
    }
}
