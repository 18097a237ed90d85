// Stand-in for Firebase Authentication (com.google.firebase.auth.PhoneAuthCredential): a
// verification id with the SMS code entered for it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", verificationId, smsCode);
    }

    public String getSmsCode() {
        return secret;
    }
}
