// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): the sign-in
// service cannot be had here, so this one keeps its accounts in memory. Mails and SMS it cannot
// send are written to the log instead.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    /** Accounts signed in through another provider, by "provider:id". */
    private final Map<String, FirebaseUser> byProvider = new HashMap<>();
    /** Phone numbers and codes sent, by verification id. */
    final Map<String, String[]> verifications = new HashMap<>();
    /**
     * Kept only in memory, so a restart signs out and forgets every account, unlike the library,
     * which keeps the signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        // A short password fails here with the plain FirebaseAuthInvalidCredentialsException,
        // whereas the library fails with its subclass FirebaseAuthWeakPasswordException.
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The given password is invalid. Password should be at least 6 characters."));
        }
        if (byEmail.containsKey(email.toLowerCase())) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, newId(28), email, null, "password");
        user.password = password;
        byEmail.put(email.toLowerCase(), user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        try {
            return signedIn(check(email, password));
        } catch (FirebaseAuthInvalidUserException | FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Email credentials must match an account. A phone credential must carry the code sent for its
     * verification id. A Facebook or Google token signs in the account made for it, made on first use.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            return signedIn(resolve(credential, true));
        } catch (FirebaseAuthInvalidUserException | FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!byEmail.containsKey(email.toLowerCase())) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this email address."));
        }
        Log.i(TAG, "Password reset mail for " + email + " (no mail can be sent from here)");
        return Tasks.forResult(null);
    }

    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings settings) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        Log.i(TAG, "Sign-in link for " + email + ": " + settings.url + " (no mail can be sent from here)");
        return Tasks.forResult(null);
    }

    FirebaseUser check(String email, String password) throws FirebaseAuthInvalidUserException, FirebaseAuthInvalidCredentialsException {
        FirebaseUser user = byEmail.get(email.toLowerCase());
        if (user == null) {
            throw new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!password.equals(user.password)) {
            throw new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.");
        }
        return user;
    }

    FirebaseUser resolve(AuthCredential credential, boolean create) throws FirebaseAuthInvalidUserException, FirebaseAuthInvalidCredentialsException {
        if (credential.provider.equals("password")) return check(credential.id, credential.secret);
        String key = credential.id;
        String email = null;
        Uri photo = null;
        if (credential instanceof PhoneAuthCredential) {
            String[] sent = verifications.get(credential.id);
            if (sent == null || !sent[1].equals(credential.secret)) {
                throw new FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential is invalid.");
            }
            key = sent[0];
        } else if (key == null) {
            throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed.");
        } else if (credential.provider.equals("google.com") && key.split("\\.").length == 3) {
            // A Google ID token is a signed JWT: its payload names the account.
            JsonObject claims = JsonParser.parseString(new String(Base64.decode(key.split("\\.")[1], Base64.URL_SAFE))).getAsJsonObject();
            key = claims.get("sub").getAsString();
            if (claims.has("email")) email = claims.get("email").getAsString();
            if (claims.has("picture")) photo = Uri.parse(claims.get("picture").getAsString());
        }
        FirebaseUser user = byProvider.get(credential.provider + ":" + key);
        if (user == null && create) {
            // A Facebook account gets no email or photo here, whereas the service takes them from
            // the provider's profile.
            user = new FirebaseUser(this, newId(28), email, photo, credential.provider);
            byProvider.put(credential.provider + ":" + key, user);
        }
        return user;
    }

    /**
     * No recent sign-in is required here, unlike the service, which fails with
     * FirebaseAuthRecentLoginRequiredException when the last sign-in is too old; changeEmail below
     * skips that check too.
     */
    synchronized void delete(FirebaseUser user) {
        byEmail.values().remove(user);
        byProvider.values().remove(user);
        if (currentUser == user) currentUser = null;
    }

    synchronized Task<Void> changeEmail(FirebaseUser user, String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        FirebaseUser owner = byEmail.get(email.toLowerCase());
        if (owner != null && owner != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        if (user.password != null) {
            byEmail.values().remove(user);
            byEmail.put(email.toLowerCase(), user);
        }
        user.email = email;
        return Tasks.forResult(null);
    }

    String newId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }
}
