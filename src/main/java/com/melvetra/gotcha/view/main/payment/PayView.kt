/*
 * Callbacks for reporting a card payment success, a bank payment success or a payment failure.
 */
package com.melvetra.gotcha.view.main.payment

interface PayView{
    fun onSuccessCc()
    fun onSuccessBank()
    fun onFailure()
}
