/*
 * Shows the card payment screen. The confirm button and the back icon both only call finish, so
 * either one returns to the launching activity without passing back a result.
 */
package com.melvetra.gotcha.view.main.payment

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melvetra.gotcha.R

class PayCcActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_cc)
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
