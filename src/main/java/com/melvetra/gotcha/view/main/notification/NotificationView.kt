/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.melvetra.gotcha.view.main.notification

interface NotificationView {
}
