/*
 * Collects the sign-up email and asks the server whether the address is taken before enabling
 * Next. onCreate shows an email restored from preferences. After that, every text change disables
 * Next. Empty or malformed input gets a local error; otherwise checkUserEmail runs, and its
 * response re-enables Next unless the server reports the address as taken. onEmailNextBtnClick
 * saves the text and opens the birth step, and both back paths open SignUpLiveInActivity.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util

import kotlinx.android.synthetic.main.activity_sign_up_email.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpEmailActivity : AppCompatActivity() {

    var TAG = "mail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_email)

        // If mUser is null, mUser?.email reads as null, so Next starts disabled.
        MyConstants.mUser?.email = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL,"")
        if( MyConstants.mUser?.email.isNullOrEmpty() )
            toggleNextButton(false)
        else{
            // The text is set before the watcher below is attached. A restored email therefore
            // enables Next with no local check and no server request.
            etEmail.setText(MyConstants.mUser?.email)
            toggleNextButton(true)
        }

        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Next is disabled on every change and stays so until a server response for a
                // well-formed address arrives. The repeated disables in the branches below change
                // nothing further.
                toggleNextButton(false)
                if (s.toString().isEmpty()) {
                    tvEmailError.text = getString(R.string.provide_email)
                    tvEmailError.visibility = View.VISIBLE
                    toggleNextButton(false)
                } else if (!Util.isValidEmail(s.toString())) {
                    tvEmailError.text = getString(R.string.provide_valid_email)
                    tvEmailError.visibility = View.VISIBLE
                    toggleNextButton(false)
                }
                else{
                    // Each change that leaves a well-formed address sends its own request, so
                    // several can be outstanding while the user types.
                    checkUserEmail(s.toString())
                }
            }
        })
    }

    /**
     * The field text is stored as typed, both on mUser when present and in preferences. This
     * screen is not finished, so it stays beneath the birth step.
     */
    fun onEmailNextBtnClick(view: View) {
        MyConstants.mUser?.email = etEmail.text.toString()
        SPManager.saveSPString(SPManager.SP_USER_EMAIL,etEmail.text.toString())
        var intent = Intent(this, SignUpBirthActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
    }

    fun onEmailBackClick(view: View) {
        var intent = Intent(this, SignUpLiveInActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    override fun onBackPressed() {
        var intent = Intent(this, SignUpLiveInActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    private fun toggleNextButton(b:Boolean) {
        if(!b){
            btnEmailNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnEmailNext.setTextColor(resources.getColor(R.color.next_btn_transparent))
            btnEmailNext.isClickable=false
        }
        else{
            btnEmailNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnEmailNext.setTextColor(resources.getColor(R.color.white))
            btnEmailNext.isClickable=true
        }
    }
    fun checkUserEmail(email: String) {

        val mApiInterface = AppApplication.apiManager
        mApiInterface.checkUserEmailV2(email, object : Callback<ResponseCodeModel> {
            // A failed request only logs. Next stays disabled from the preceding text change, and
            // the error label keeps its current state.
            override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                Log.d(TAG, "onFailure" + Gson().toJson(t))
            }

            override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
                // A reply for an address that no longer matches the field is dropped, so a slower,
                // older reply cannot decide the button for the current text.
                if (email != etEmail.text.toString()) return
                Log.d(TAG, "onResponse: ${Gson().toJson(response.body())}")
                Log.d(TAG, "onResponse: ${response.body()?.responseMsg}")

                // Only response code "4" counts as taken. Any other code, or a missing body, hides
                // the error and enables Next.
                if(response.body()?.responseCode == "4")
                {
                    tvEmailError.setText(getString(R.string.email_taken))
                    tvEmailError.visibility = View.VISIBLE
                    toggleNextButton(false)

                }else
                {
                    tvEmailError.visibility = View.INVISIBLE
                    toggleNextButton(true)
                }
            }
        })
    }
}
