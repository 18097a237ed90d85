/*
 * Declares an empty class that holds no state and defines no methods.
 */
package com.melvetra.gotcha.view.main.notification

class NotificationPresenter  {
}
