// Stand-in for Firebase Authentication (com.google.firebase.auth.AuthResult): the account a
// sign-in or sign-up reached.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
