// Stand-in for Firebase Authentication (com.google.firebase.auth.GoogleAuthProvider).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Unlike Firebase, which throws when both tokens are null, this stub accepts any pair.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
