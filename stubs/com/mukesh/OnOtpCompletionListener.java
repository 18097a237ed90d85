// Stand-in for the OtpView library's OnOtpCompletionListener (written from the app's callers):
// told the entered code once every digit of the OtpView is filled.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
