/*
 * Collects the user's date of birth through a spinner date-picker dialog and enables Next only
 * when a usable date exists. onCreate shows a stored millisecond value from SPManager. Tapping the
 * label opens the dialog, and its result arrives in onDateSet. onDateSet keeps the pick in
 * birthDate, shows it, and enables Next only when Util.getAge reports 13 or more.
 * onBirthdayNextBtnClick saves birthDate and opens the photo step. Both back paths choose the
 * live-in or email step from a stored social-sign-up flag.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_sign_up_birth.*

import me.jessyan.autosize.AutoSize

class SignUpBirthActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    var TAG = "SignUpBirthActivity"
    /**
     * Epoch milliseconds of the date picked in this screen's dialog, with 0 meaning none yet. Only
     * onDateSet sets it, so a birthday restored in onCreate leaves it at 0.
     */
    private var birthDate: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_birth)

        SPManager.SPManager(this)
        // "0" is the no-birthday marker. Any other stored value must be a millisecond count,
        // because it is parsed with toLong below.
        MyConstants.birthdayStr = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
        Log.e(TAG,"birthStr: ${SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")}")

        if(MyConstants.birthdayStr !="0"){
            val birth = Calendar.getInstance()
            birth.timeInMillis = MyConstants.birthdayStr.toLong()
            tvBirthDate.setText(Helper.getBirtday(birth, this))
            toggleNextButton(true)
        }
        else{
            toggleNextButton(false)
        }

        tvBirthDate.setOnClickListener {
            val now = Calendar.getInstance()

            // Today's year and month are read before the calendar is moved back, and they feed
            // maxDate with the day forced to 1. The latest selectable date is therefore the 1st of
            // the current month.
            val year = now.get(Calendar.YEAR)
            val month = now.get(Calendar.MONTH) // Note: zero based!
            val day = now.get(Calendar.DAY_OF_MONTH)

            // Moving the same calendar back 100 years gives the earliest date. If today is the
            // 15th of month M in year Y, the range runs from the 15th of M in Y-100 to the 1st of
            // M in Y.
            now.add(Calendar.YEAR, -100)
            val minDate = now.get(Calendar.YEAR)
            val minMonth = now.get(Calendar.MONTH) // Note: zero based!
            val minDay = now.get(Calendar.DAY_OF_MONTH)

            // Default selection when nothing has been picked yet: year 2007, month index 0, day 1.
            var dialogDay:Int = 1
            var dialogMonth:Int  = 0
            var dialogYear:Int = 2007

            // a previously picked date becomes the dialog's default selection
            if (birthDate != 0L) {
                // The calendar is overwritten only after the min and max fields have already been
                // read from it.
                now.timeInMillis = birthDate
                dialogYear= now.get(Calendar.YEAR)
                dialogMonth = now.get(Calendar.MONTH)// Note: zero based!
                dialogDay= now.get(Calendar.DAY_OF_MONTH)
            }

            // Density is adjusted through AutoSize just before the dialog is built, so the dialog
            // is created under that setting.
            AutoSize.autoConvertDensity(this, 720F, false)
            SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .showTitle(true)
                .showDaySpinner(true)
                .dialogTheme(R.style.DatePickerDialog)
                .defaultDate(dialogYear,dialogMonth,dialogDay)
                .maxDate(year,month,1)
                .minDate(minDate, minMonth, minDay)
                .build()
                .show()
        }

    }

    /**
     * The month arrives zero based. GregorianCalendar builds the date at local midnight, and
     * birthDate keeps its milliseconds. The label and MyConstants.birthdayStr instead get "dd, MMM
     * yyyy" text in US-locale month names.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val spf = SimpleDateFormat("dd, MMM yyyy", Locale.US)
        val newDate = GregorianCalendar(year, monthOfYear, dayOfMonth)
        birthDate = newDate.timeInMillis

        tvBirthDate.setText(spf.format(newDate.getTime()))
        MyConstants.birthdayStr = spf.format(newDate.getTime())
        val date13YearsAgo = Calendar.getInstance()
        date13YearsAgo.add(Calendar.YEAR,-13)
        val age = Util.getAge(year,monthOfYear,dayOfMonth)
        Log.d("age: ", age.toString())
        // Under 13 shows the age message and disables Next. Otherwise the message is hidden with
        // INVISIBLE, which keeps its layout space, and Next is enabled.
        if(age<13)
        {
            tvBirthError.text = getString(R.string.message_gotcha_age)
            tvBirthError.visibility = View.VISIBLE
            toggleNextButton(false)
        }
        else{
            tvBirthError.visibility = View.INVISIBLE
            toggleNextButton(true)
        }
    }

    /**
     * Only isClickable gates the Next handler. The background and text color merely signal the
     * state, and the button itself stays enabled.
     */
    private fun toggleNextButton(b:Boolean) {
        if(!b){
            btnBirthNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnBirthNext.setTextColor(resources.getColor(R.color.next_btn_transparent))
            btnBirthNext.isClickable=false
        }
        else{
            btnBirthNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnBirthNext.setTextColor(resources.getColor(R.color.white))
            btnBirthNext.isClickable=true
        }
    }

    fun onBirthdayNextBtnClick(view: View) {
        Log.d(TAG,"${birthDate}")
        // Only a date picked in this screen is saved, stored as its millisecond count in text, the
        // form onCreate parses back. Otherwise the stored value is left unchanged.
        if(birthDate != 0L){
            MyConstants.mUser?.birthday = birthDate
            SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY,birthDate.toString())
        }

        var intent = Intent(this, SignUpUploadBestPhotoActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
    }

    fun onBirthBackClick(view: View) {
        backClickAction()
    }

    override fun onBackPressed() {
        backClickAction()
    }

    private fun backClickAction(){
        // The flag defaults to false, so without it back leads to SignUpEmailActivity. Neither
        // path calls finish, so this screen stays on the back stack.
        if (SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP,false)){
            var intent = Intent(this, SignUpLiveInActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
        }
        else{
            var intent = Intent(this, SignUpEmailActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
        }
    }
}
