/*
 * Shows the payment confirmation screen, where confirm and back both just finish it. When
 * PayBankActivity opened it, that activity is still on the back stack, so the user lands back on
 * the bank screen.
 */
package com.melvetra.gotcha.view.main.payment

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melvetra.gotcha.R

class PayConfirmActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_confirm)
        initEvent()
        initClick()
    }

    private fun initClick() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    private fun initEvent() {
    }

}
