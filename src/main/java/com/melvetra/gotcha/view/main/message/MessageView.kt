/*
 * Declares MessageView as an interface with no methods, so implementers need nothing.
 */
package com.melvetra.gotcha.view.main.message

interface MessageView{
}
