/*
 * Declares PayPresenter as a class with no members or constructor parameters.
 */
package com.melvetra.gotcha.view.main.payment

class PayPresenter
