/*
 * Declares MainView as an empty interface, so implementing it requires no methods.
 */
package com.melvetra.gotcha.view.main

interface MainView
