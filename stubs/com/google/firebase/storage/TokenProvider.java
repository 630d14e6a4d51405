// Stand-in for the auth and app-check token providers: hands out the current token, null while signed out.
package com.google.firebase.storage;

public final class TokenProvider {
    public volatile String token;

    public TokenProvider(String token) {
        this.token = token;
    }
}
