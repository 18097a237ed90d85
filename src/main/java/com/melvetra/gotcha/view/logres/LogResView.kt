/*
 * Declares the callbacks that the login and register presenters call to report each outcome to
 * their screens.
 */
package com.melvetra.gotcha.view.logres

import com.google.firebase.auth.AuthCredential

interface LogResView {
    interface login {
        fun onSuccess(credential: AuthCredential, uid: String)
        fun onNull()
        fun onFalsePass()
        fun onEmailNotFound()
        fun onFailure()
    }

    interface register {
        fun onSuccess(credential: AuthCredential, uid: String)
        fun onEmailUsed()
        fun onPhoneUsed()
        fun onUsernameEmailUsed(value: String)

        fun onUsernameUsed()
        fun onFailure()
    }
}
