// Stand-in for Firebase Authentication (com.google.firebase.auth.AuthCredential): what a provider
// gave to sign in with (email and password, or a provider's token).
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
