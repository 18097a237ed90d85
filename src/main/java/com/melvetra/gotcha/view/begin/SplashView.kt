package com.melvetra.gotcha.view.begin

/**
 * What the splash screen does once the saved session is known.
 */
interface SplashView {
    fun onSuccess()
    fun onFailure()
}
