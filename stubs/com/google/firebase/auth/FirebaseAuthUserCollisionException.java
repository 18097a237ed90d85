// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuthUserCollisionException).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Extends FirebaseException directly and has no error code, unlike the library's version, which
 * extends FirebaseAuthException.
 */
public class FirebaseAuthUserCollisionException extends FirebaseException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
