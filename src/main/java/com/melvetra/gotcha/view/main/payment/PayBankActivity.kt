/*
 * Shows the bank payment screen. The back icon finishes it, and the confirm button opens
 * PayConfirmActivity without finishing this one, so closing the confirmation returns here.
 */
package com.melvetra.gotcha.view.main.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melvetra.gotcha.R

class PayBankActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_bank)
        initEvent()
        initClick()
    }

    private fun initClick() {
        val context: Context = this

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnConfirmPayment).setOnClickListener {
            // No extras are attached, so the confirmation screen receives no amount or payment
            // details from here.
            startActivity(Intent(context, PayConfirmActivity::class.java))
        }
    }

    private fun initEvent() {
    }

}
