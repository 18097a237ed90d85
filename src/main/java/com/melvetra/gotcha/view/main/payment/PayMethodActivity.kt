/*
 * The payment method screen shows the price text passed in and starts the bank-transfer or card
 * screen on a tap. It doesn't finish itself, so going back returns here.
 */
package com.melvetra.gotcha.view.main.payment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melvetra.gotcha.R

/**
 * Shows the chosen plan's price (extra "price") and opens the bank or card screen. Nothing is
 * charged here.
 */
class PayMethodActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_method)
        // A missing "price" extra leaves the text view empty.
        findViewById<TextView>(R.id.tvPrice).text = intent.getStringExtra("price")
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Neither screen is passed the price.
        findViewById<View>(R.id.lnBank).setOnClickListener {
            startActivity(Intent(this, PayBankActivity::class.java))
        }
        findViewById<View>(R.id.lnCc).setOnClickListener {
            startActivity(Intent(this, PayCcActivity::class.java))
        }
    }
}
