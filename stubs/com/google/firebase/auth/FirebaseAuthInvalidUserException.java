// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuthInvalidUserException).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Extends FirebaseException directly and has no error code, unlike the library's version, which
 * extends FirebaseAuthException.
 */
public class FirebaseAuthInvalidUserException extends FirebaseException {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
