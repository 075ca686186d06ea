// Stand-in for the (obfuscated) Play-services Scope: an OAuth scope.
package com.iaaa.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
