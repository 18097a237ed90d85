/*
 * A sign-up screen that collects gender, email, username, phone, password, birth date and terms
 * consent, and checks them locally. It then hands the filled MUser to LogResPresenter.register
 * through checkUserName. The presenter reports back through the LogResView.register callbacks in
 * this class: the "used" and failure callbacks close the Helper dialog and warn, while onSuccess
 * stores the login in SPManager and opens MainActivity. The birthDate field links the date picker,
 * its onDateSet callback and the submit checks, with 0 meaning no date has been picked yet. mUser
 * is filled step by step, gender on tap and the rest on submit.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.AuthCredential
import com.google.firebase.iid.FirebaseInstanceId
import com.melvetra.gotcha.R
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.main.MainActivity
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.lang.Character.UnicodeScript
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_register.*
import me.jessyan.autosize.AutoSize

/**
 * Acts as its own presenter view and as the spinner date picker's callback, so both the presenter
 * and the dialog call back into this instance.
 */
class OldUnusedRegisterActivity : AppCompatActivity(), LogResView.register,
    DatePickerDialog.OnDateSetListener {

    /**
     * Nullable only until onCreate builds it; the submit flow calls it with ?. so a missing
     * presenter skips the call silently.
     */
    var logResPresenter: LogResPresenter.register? = null
    /**
     * Holds gender as soon as a gender view is tapped; all other fields are copied in only after
     * every submit check passes.
     */
    val mUser = MUser()
    /**
     * Epoch millis of the chosen birth date; 0 is the "not chosen" value tested by both the
     * picker's default and the submit checks.
     */
    private var birthDate: Long = 0

    /**
     * monthOfYear is zero-based, which is what GregorianCalendar expects, so it is passed through
     * unchanged; the time is local midnight of that day.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val tempDateFormat = SimpleDateFormat("dd, MMM yyyy", Locale.US)
        val tempCalendar = GregorianCalendar(year, monthOfYear, dayOfMonth)
        birthDate = tempCalendar.timeInMillis
        textViewBirthDate.text = tempDateFormat.format(tempCalendar.time)
    }

    /**
     * This and the next two callbacks share one pattern: close the dialog, then show a localized
     * warning as a toast.
     */
    override fun onPhoneUsed() {
        Helper.hideDialog()
        val warningStr = getString(R.string.phone_used)
        Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
    }

    override fun onEmailUsed() {
        Helper.hideDialog()
        val warningStr = getString(R.string.email_used)
        Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
    }

    override fun onUsernameUsed() {
        Helper.hideDialog()
        val warningStr = getString(R.string.username_used)
        Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
    }

    /**
     * The presenter message is compared by exact text: only that literal shows the inline username
     * error and scrolls up to it; any other text restores the hint and is shown as a toast.
     */
    override fun onUsernameEmailUsed(value: String) {
        Helper.hideDialog()
        if (value == "This username has been taken") {
            tvUNameError.visibility = View.VISIBLE
            tvUNameHint.visibility = View.GONE
            scrollView.post { scrollView.fullScroll(View.FOCUS_UP) }
        } else {
            tvUNameError.visibility = View.GONE
            tvUNameHint.visibility = View.VISIBLE
            Helper.toastCustom(this@OldUnusedRegisterActivity, value)
        }
    }

    /**
     * Marks the user as logged in and saves the credential's toString and the uid. Then it opens
     * MainActivity and closes both the login screen and this one, so Back does not return to
     * sign-up.
     */
    override fun onSuccess(credential: AuthCredential, uid: String) {
        SPManager.SPManager(this@OldUnusedRegisterActivity)
        SPManager.saveSPBoolean(SPManager.SP_SUDAH_LOGIN, true)
        SPManager.saveSPString(SPManager.SP_USER_Cred, credential.toString())
        SPManager.saveSPString(SPManager.SP_USER_ID, uid)

        startActivity(Intent(this@OldUnusedRegisterActivity, MainActivity::class.java))
        val loginActivity = LoginActivity.loginActivity
        if (!loginActivity?.isDestroyed!!) loginActivity?.finish()
        finish()
    }

    /**
     * Connection or server failure: the dialog is closed before Helper reports the failure.
     */
    override fun onFailure() {
        Helper.hideDialog()
        Helper.onFailureConn(this@OldUnusedRegisterActivity)
    }


    /**
     * The presenter must exist before initClick wires the register button, which calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        logResPresenter = LogResPresenter.register(this, this)
        initClick()

        // Opens the country picker. Each change writes "+" plus the dial code into coutryCodeTV,
        // which later becomes the phone number prefix.
        dropDownIcon.setOnClickListener {
            ccp.launchCountrySelectionDialog()
            ccp.setOnCountryChangeListener {
                Log.d("sd", "d")
                coutryCodeTV.text = "+" + ccp.selectedCountryCode
                coutryCodeTV.show()
                val coutryTVString: String = coutryCodeTV.text.toString()
                Log.e("register", "onCreate:country count " + coutryTVString.length)
                val min = 15
                Log.e("registerr", "onCreate: lengthh  " + (min - coutryTVString.length))

            }
        }


        // If no country code is chosen yet, focusing the phone field opens the country picker
        // first, so the number always gets a prefix.
        etPhoneTwo.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (coutryCodeTV.text.isEmpty())
                    dropDownIcon.performClick()
            }
        }

    }


    /**
     * Wires every input control and the register button, and builds the clickable terms text.
     */
    private fun initClick() {
        imgBtnShowPassword.setOnClickListener { view ->
            val btnViewers = view as ImageButton
            // The eye button toggles by comparing against the shared PasswordTransformationMethod
            // instance. The icon and mode swap together, and the confirm field below has its own
            // independent toggle.
            if (etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                btnViewers.setImageResource(R.drawable.ic_hide_password)
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                btnViewers.setImageResource(R.drawable.ic_see_password)
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        imgBtnShowPassword2.setOnClickListener { view ->
            val btnViewers = view as ImageButton
            if (etPassworConf.transformationMethod == PasswordTransformationMethod.getInstance()) {
                btnViewers.setImageResource(R.drawable.ic_hide_password)
                etPassworConf.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                btnViewers.setImageResource(R.drawable.ic_see_password)
                etPassworConf.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // The two gender views act as a radio pair: each tap sets both backgrounds and the
        // matching mUser.gender string.
        ivMale.setOnClickListener {
            ivMale.setBackgroundResource(R.drawable.male_text_drawable_selected)
            ivCircleMale.setBackgroundResource(R.drawable.male_icon_drawable_selected)
            ivFemale.setBackgroundResource(R.drawable.female_text_drawable)
            ivCircleFem.setBackgroundResource(R.drawable.female_icon_drawable)
            mUser.gender = "male"

        }
        ivFemale.setOnClickListener {
            ivMale.setBackgroundResource(R.drawable.male_text_drawable)
            ivCircleMale.setBackgroundResource(R.drawable.male_icon_drawable)
            ivFemale.setBackgroundResource(R.drawable.female_text_drawable_selected)
            ivCircleFem.setBackgroundResource(R.drawable.female_icon_drawable_selected)
            mUser.gender = "female"

        }

        // Reads the current year and month before shifting the same calendar back 100 years, so
        // the maximum reflects now and the minimum is 100 years before today.
        textViewBirthDate.setOnClickListener {
            val tempCalendarNow = Calendar.getInstance()
            val maxYear = tempCalendarNow.get(Calendar.YEAR)
            val maxMonth = tempCalendarNow.get(Calendar.MONTH)
            var birthYear: Int
            var birthMonth: Int
            var birthDay: Int
            tempCalendarNow.add(Calendar.YEAR, -100)
            val minYear = tempCalendarNow.get(Calendar.YEAR)
            val minMonth = tempCalendarNow.get(Calendar.MONTH)
            val minDay = tempCalendarNow.get(Calendar.DAY_OF_MONTH)
            // A previously picked date reopens the picker on that day; otherwise it opens on the
            // code's default of year 2007, month index 0, day 1.
            if (birthDate != 0.toLong()) {
                tempCalendarNow.timeInMillis = birthDate
                birthYear = tempCalendarNow.get(Calendar.YEAR)
                birthMonth = tempCalendarNow.get(Calendar.MONTH)
                birthDay = tempCalendarNow.get(Calendar.DAY_OF_MONTH)
            } else {
                birthYear = 2007
                birthDay = 1
                birthMonth = 0
            }
            //autosize here for the date picker
            AutoSize.autoConvertDensity(this, 720f, false)

            // The upper bound uses day 1 of the current month, so later days of this month cannot
            // be picked.
            val dialog = SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .showTitle(true)
                .showDaySpinner(true)
                .dialogTheme(R.style.DatePickerDialog)
                .defaultDate(birthYear, birthMonth, birthDay)
                .maxDate(maxYear, maxMonth, 1)
                .minDate(minYear, minMonth, minDay)
                .build()

            dialog.show()

        }

        // Make username editText only accept lowercase
        etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Calling setText from inside the watcher fires it again, but the second pass sees an
            // already-lowercase string and stops. The cursor is moved to the end because setText
            // resets it.
            override fun afterTextChanged(s: Editable) {
                val s = s.toString()
                if (s != s.toLowerCase()) {
                    etUsername.setText(s.toLowerCase())
                    etUsername.setSelection(etUsername.text.length)
                }
            }
        })

        // Checks run in a fixed order and stop at the first failure: gender, email, username,
        // phone, password, confirmation, birth date, age and terms. Only when all pass is mUser
        // filled.
        tvRegister.setOnClickListener {
            if (mUser.gender == null) {
                tvGenderError.visibility = View.VISIBLE
                tvGenderError.requestFocus()
                scrollView.post { scrollView.fullScroll(View.FOCUS_UP) }
                return@setOnClickListener
            } else
                tvGenderError.visibility = View.GONE


            // The email check only requires an "@" somewhere; format is not checked further.
            if (!etEmail.text.toString().contains("@")) {
                val warningStr = getString(R.string.email_cannull)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            if (etUsername.text.toString().isEmpty()) {
                val warningStr = getString(R.string.username_cannull)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }


            // Rejects any listed punctuation character, any space, or a character isContainsEmoji
            // flags. For example, "john.doe" fails on the dot, while "john_doe" passes because
            // underscore is not in the class.
            if (Pattern.compile("[\\[\\]{}\"`~$&+,:;=\\\\?@#|/'<>.^*()%!-]").matcher(etUsername.text.toString())
                    .find() || etUsername.text.toString().contains(" ") || isContainsEmoji(etUsername.text.toString())
            ) {
                val warningStr = getString(R.string.username_only_ltr_num_)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }


            // Together with the next check, the allowed length is 5 to 15 characters inclusive,
            // counted before trimming.
            if (etUsername.text.toString().length < 5) {
                val warningStr = getString(R.string.username_min_length)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            if (etUsername.text.toString().length > 15) {
                val warningStr = getString(R.string.username_max_length)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            // The phone check counts the field's displayed text, not the unmasked digits used
            // later.
            if (etPhoneTwo.text.toString().length < 10) {
                val warningStr = getString(R.string.phone_cannull)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            if (etPassword.text.toString().length < 6) {
                val warningStr = getString(R.string.password_null)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }
            // Both passwords are trimmed before comparing, so trailing spaces in only one field
            // still match.
            if (etPassword.text.toString().trim() != etPassworConf.text.toString().trim()) {
                val warningStr = getString(R.string.password_same)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }
            if (birthDate == 0.toLong()) {
                val warningStr = getString(R.string.add_birt_date_first)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            // Age gate: the birth date must be no later than exactly 13 years before now. A date
            // one day short of 13 years gives a larger millis value and is rejected.
            val tempCalendarAge = Calendar.getInstance()
            tempCalendarAge.add(Calendar.YEAR, -13)
            if (birthDate > tempCalendarAge.timeInMillis) {
                val warningStr = getString(R.string.message_gotcha_age)
                Helper.toastCustom(this@OldUnusedRegisterActivity, warningStr)
                return@setOnClickListener
            }

            // Missing consent shows the inline terms error and scrolls to the bottom, where the
            // checkbox sits.
            if (!checkBox.isChecked) {
                linTosError.visibility = View.VISIBLE
                linTosError.requestFocus()
                scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
                return@setOnClickListener
            } else
                linTosError.visibility = View.GONE


            mUser.email = etEmail.text.toString().toLowerCase().trim()
            mUser.username = etUsername.text.toString().trim()
            mUser.birthday = birthDate

            // The stored phone is the dial code plus the unmasked number digits, so a "+" code and
            // the digits form one string.
            mUser.phone = coutryCodeTV.text.toString().trim() + etPhoneTwo.unMaskedText.toString().trim()

            mUser.time = System.currentTimeMillis()

            // The messaging token is fetched asynchronously, and the username check starts only
            // after it arrives. If the fetch fails, no listener runs and registration does not
            // proceed.
            FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { instanceIdResult ->
                    mUser.token = instanceIdResult.token
                    mUser.language = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")

                    val password = etPassword.text.toString().trim()

                    val phoneNo = mUser.phone
                    logResPresenter?.checkUserName(mUser, password, phoneNo!!)
                }
        }

        // Both branches build the same clickable text and differ only in span offsets and flags,
        // chosen by the saved language preference with "en" as default.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en") == "en") {
            val tp = SpannableString(getString(R.string.by_signing_up_you_accept_gotcha_terms_of_service_and_privacy_policy))
            val clickableTosSpan = object : ClickableSpan() {
                override
                fun onClick(view: View) {
                    val str: String = getString(R.string.tos_link)
                    openLink(str)
                }

                // super applies the default link styling, then the color is overridden so the link
                // matches the grey theme.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.gotcha_grey_background)
                }
            }

            val clickablePrivacySpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val str: String = getString(R.string.privacy_policy_link)
                    openLink(str)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.gotcha_grey_background)
                }
            }
            // The offsets are fixed character ranges into the string resource, so rewording that
            // string requires updating them. setSpan throws if a range runs past the text's end.
            tp.setSpan(clickableTosSpan, 32, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tp.setSpan(clickablePrivacySpan, 53, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textViewTerms.text = tp
            textViewTerms.movementMethod = LinkMovementMethod.getInstance()
            textViewTerms.highlightColor = resources.getColor(R.color.gotcha_grey_background)
        } else {
            val tp = SpannableString(getString(R.string.by_signing_up_you_accept_gotcha_terms_of_service_and_privacy_policy))
            val clickableTosSpan = object : ClickableSpan() {
                override
                fun onClick(view: View) {
                    val str: String = getString(R.string.tos_link)
                    openLink(str)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.gotcha_grey_background)
                }
            }

            val clickablePrivacySpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val str: String = getString(R.string.privacy_policy_link)
                    openLink(str)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.gotcha_grey_background)
                }
            }
            // These ranges apply whenever the saved language is not "en" and must match the
            // wording of the resource in use.
            tp.setSpan(clickableTosSpan, 31, 48, 0)
            tp.setSpan(clickablePrivacySpan, 53, 70,0 )

            textViewTerms.text = tp
            textViewTerms.movementMethod = LinkMovementMethod.getInstance()
            textViewTerms.highlightColor = resources.getColor(R.color.gotcha_grey_background)
        }
    }

    /**
     * Closes any dialog still showing when the screen is destroyed, as each callback does before
     * reporting.
     */
    override fun onDestroy() {
        super.onDestroy()
        Helper.hideDialog()
    }

    /**
     * Sends the URL to whatever app handles ACTION_VIEW for it.
     */
    private fun openLink(url: String) {
        val defaultBrowser = Intent(Intent.ACTION_VIEW)
        defaultBrowser.data = Uri.parse(url)
        startActivity(defaultBrowser)
    }

    /**
     * Checks each UTF-16 char separately. Below SDK 24 it always returns false, so on those
     * devices only the punctuation and space rules filter usernames.
     */
    fun isContainsEmoji(name: String): Boolean {
        if (Build.VERSION.SDK_INT > 23) {
            val len = name.length
            for (i in 0 until len) {
                val Scripts: UnicodeScript = UnicodeScript.of(name.get(i).toInt())
                // The script enum is turned into its name and compared as text, so only
                // UnicodeScript.UNKNOWN counts as a hit.
                if ("" + Scripts == "UNKNOWN") return true
            }
        }
        return false
    }

    fun getDecoratedPhone(phone: String) = ""

}
