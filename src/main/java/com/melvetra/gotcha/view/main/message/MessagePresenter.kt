/*
 * Declares MessagePresenter as a class with no members or behaviour.
 */
package com.melvetra.gotcha.view.main.message

class MessagePresenter {
}
