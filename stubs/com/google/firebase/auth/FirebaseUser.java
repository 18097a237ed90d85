// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser): an account held by
// the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final Uri photoUrl;
    private final String providerId;
    String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String uid, String email, Uri photoUrl, String providerId) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.photoUrl = photoUrl;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    /** Null for an account whose provider gave no email (e.g. a Facebook account without one). */
    @androidx.annotation.Nullable
    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The provider this account signs in with: "password", "phone", "facebook.com" or "google.com". */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList((UserInfo) () -> providerId);
    }

    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (auth.resolve(credential, false) == this) return Tasks.forResult(null);
        } catch (FirebaseAuthInvalidUserException | FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
        return Tasks.forException(new FirebaseAuthInvalidUserException("The supplied credentials do not correspond to the previously signed in user."));
    }

    public Task<Void> updateEmail(String email) {
        return auth.changeEmail(this, email);
    }
}
