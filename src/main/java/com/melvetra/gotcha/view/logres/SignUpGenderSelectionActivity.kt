/*
 * Lets the user pick male or female and enables Next once a choice exists. onCreate marks sign-up
 * as "open" in preferences and records an entry through Helper.addActivity. It then restores a
 * stored gender to preselect its image. The two row listeners write the choice straight to
 * MyConstants.mUser and swap the highlights. onNextClick saves that choice and opens the user-name
 * step, and both back paths open LoginActivity.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager

import kotlinx.android.synthetic.main.activity_signup_gender_selection.*

class SignUpGenderSelectionActivity : AppCompatActivity() {
    var TAG = "SignUpGender"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_gender_selection)

        // Written on every creation of this screen. The third argument to addActivity is the
        // current time in milliseconds as text.
        SPManager.saveSPString(SPManager.SP_SIGN_UP_STATUS, "open")
        Helper.addActivity(this, getString(R.string.message_activity_upload_profile_picture), System.currentTimeMillis().toString())
        // Both images start unselected, and a stored gender then switches one of them to its
        // selected form.
        iv_male.setBackgroundResource(R.drawable.ic_gender_male_character)
        iv_female.setBackgroundResource(R.drawable.ic_gender_female_character)

        // Only an exact "male" or "female" preselects. The default "" or any other text leaves
        // Next disabled. A restored choice changes only the image; the label colors are set only
        // by the click listeners.
        MyConstants.mUser?.gender = SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER,"")

        if( MyConstants.mUser?.gender == "male") {
            iv_male.setBackgroundResource(R.drawable.ic_gender_male_character_selected)
            toggleNextButton(true)


        } else if( MyConstants.mUser?.gender == "female") {
            iv_female.setBackgroundResource(R.drawable.ic_gender_female_character_selected)
            toggleNextButton(true)
        }
        else{
            toggleNextButton(false)
        }

        ll_male.setOnClickListener {
            // The choice is written to mUser immediately but reaches preferences only in
            // onNextClick.
            MyConstants.mUser?.gender = "male"
            toggleNextButton(true)
            txt_male.setTextColor(resources.getColor(R.color.heading_color_green))
            txt_female.setTextColor(resources.getColor(R.color.color373737))
            iv_male.setBackgroundResource(R.drawable.ic_gender_male_character_selected)
            iv_female.setBackgroundResource(R.drawable.ic_gender_female_character)

        }

        ll_female.setOnClickListener {

            MyConstants.mUser?.gender = "female"
            toggleNextButton(true)
            txt_female.setTextColor(resources.getColor(R.color.heading_color_green))
            txt_male.setTextColor(resources.getColor(R.color.color373737))
            iv_female.setBackgroundResource(R.drawable.ic_gender_female_character_selected)
            iv_male.setBackgroundResource(R.drawable.ic_gender_male_character)

        }

    }


    private fun toggleNextButton(b:Boolean) {
        if(b){
            btnNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnNext.setTextColor(resources.getColor(R.color.white))
            btnNext.isClickable=true
        }
        else{
            btnNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnNext.setTextColor(resources.getColor(R.color.next_btn_transparent))
            btnNext.isClickable=false
        }
    }

    fun onNextClick(view: View)
    {
        // Both !! assertions throw when mUser or its gender is null, so saving relies on a gender
        // having been set on mUser by a click or a restored preference.
        SPManager.saveSPString(SPManager.SP_USER_GENDER,MyConstants.mUser!!.gender!!)
        val intent = Intent(this, SignUpUserNameSelectActivity::class.java)

        // The "from" extra is forwarded unchanged, and only when this screen was opened with one.
        if(getIntent().hasExtra("from")){
            intent.putExtra("from",getIntent().getStringExtra("from"))
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
    }

    fun onGenderBackClick(view: View) {
        // Back opens LoginActivity as a new screen rather than finishing this one, so this screen
        // stays on the back stack.
        var intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    override fun onBackPressed() {
        var intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }
}
