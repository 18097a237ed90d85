/*
 * Keeps a reference to the SplashView passed in and declares nothing else.
 */
package com.melvetra.gotcha.view.begin

class SplashPresenter(val splashView: SplashView)
