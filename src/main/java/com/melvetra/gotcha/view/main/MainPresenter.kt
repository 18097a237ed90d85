/*
 * Declares MainPresenter as an empty class with no constructor parameters or members.
 */
package com.melvetra.gotcha.view.main

class MainPresenter
