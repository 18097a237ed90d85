/*
 * Verifies the phone number of a user passed in through intent extras, then creates an
 * email/password Firebase account for that user and sends the profile to the backend. onCreate
 * reads the user and password, builds the verification callbacks, requests an SMS code and wires a
 * digit keypad that builds the code in otp and mirrors it into viewOTP. A typed code or an
 * automatic verification becomes a PhoneAuthCredential for signInWithPhoneAuthCredential, and each
 * result passes through the updateUI overloads. Those overloads enable or disable views per state
 * and call tryRegister once a user is present. The flags verificationCompleted and
 * registrationStarted stop a code from being submitted twice and stop registration from starting
 * twice.
 */
package com.melvetra.gotcha.view.logres

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.other.Helper
import kotlinx.android.synthetic.main.activity_phone_verification.*
import java.util.concurrent.TimeUnit

class PhoneVerificationActivity: AppCompatActivity() {
    private val TAG = PhoneVerificationActivity::class.java.simpleName
    /**
     * Assigned in onCreate before the first verification request; both request methods pass it, so
     * calling them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var mCallbacks: OnVerificationStateChangedCallbacks
    private lateinit var mUser: MUser
    /**
     * Read from the "password" extra and used by tryRegister for the new email account; an empty
     * value makes updateUI skip registration entirely.
     */
    private lateinit var password: String
    private var mAuth: FirebaseAuth? = null
    private val KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress"
    /**
     * Set true after a request is sent and false on completion or failure; saved and restored
     * under KEY_VERIFY_IN_PROGRESS.
     */
    private var mVerificationInProgress = false
    /**
     * True once Firebase verifies the number without a typed code; while true, the OTP completion
     * listener submits nothing. A failed sign-in sets it back to false.
     */
    private var verificationCompleted = false
    /**
     * Null until onCodeSent; the resend link uses it to choose between a fresh request and a
     * forced resend.
     */
    private var mVerificationId: String? = null
    /**
     * Set only in onCodeSent, the same callback that sets mVerificationId, so the resend path
     * never reads it uninitialized.
     */
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    /**
     * State codes read by the five-argument updateUI; only their distinctness matters.
     */
    private val STATE_INITIALIZED = 1
    private val STATE_CODE_SENT = 2
    private val STATE_VERIFY_FAILED = 3
    private val STATE_VERIFY_SUCCESS = 4
    private val STATE_SIGNIN_FAILED = 5
    private val STATE_SIGNIN_SUCCESS = 6
    /**
     * Digits entered on the keypad, capped at six characters by setOTP; viewOTP is rewritten from
     * this string after every change.
     */
    private var otp: String = ""
    private var timer: CountDownTimer? = null
    /**
     * Guards tryRegister against a second concurrent run; set at its start and cleared only when
     * account creation fails.
     */
    private var registrationStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verification)

        if(intent != null){
            // The cast throws if the "mUser" extra is missing or of another type, and the !!
            // throws if the "password" extra is absent.
            mUser = intent.extras?.get("mUser") as MUser
            password = intent.extras?.getString("password")!!
            Log.d("mUser", "mUser")

            mAuth = FirebaseAuth.getInstance()
            // This dialog stays up until onCodeSent hides it or a failure state does.
            Helper.showDialog(getString(R.string.please_wait), this)

            // Both branches show the resend link; only a non-empty phone changes the description
            // text.
            if(mUser.phone.isNullOrEmpty()) {
                textViewResendCode.visibility = View.VISIBLE
                viewUnderline.visibility = View.VISIBLE
            } else {
                textViewDesc.text = String.format(getString(R.string.please_enter_verification_code, mUser.phone))
                textViewResendCode.visibility = View.VISIBLE
                viewUnderline.visibility = View.VISIBLE
            }

            mCallbacks = object : OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) { // This callback will be invoked in two situations:
                    // 1 - Instant verification. In some cases the phone number can be instantly
                    //     verified without needing to send or enter a verification code.
                    // 2 - Auto-retrieval. On some devices Google Play services can automatically
                    //     detect the incoming verification SMS and perform verification without
                    //     user action.
                    verificationCompleted = true
                    Helper.showDialog(getString(R.string.please_wait), this@PhoneVerificationActivity)
                    Log.d(TAG, "onVerificationCompleted:$credential")
                    mVerificationInProgress = false
                    // verificationCompleted is already true here, so if writing the auto-retrieved
                    // code into viewOTP fires the completion listener, the same code is not
                    // submitted a second time. The user is null in this call, so it cannot start
                    // registration.
                    updateUI(STATE_VERIFY_SUCCESS, credential)
                    signInWithPhoneAuthCredential(credential)
                }

                override fun onVerificationFailed(e: FirebaseException) { // This callback is invoked in an invalid request for verification is made,
                    // for instance if the the phone number format is not valid.
                    Log.w(TAG, "onVerificationFailed", e)
                    mVerificationInProgress = false
                    if (e is FirebaseAuthInvalidCredentialsException) {
                        // Invalid request
                        Helper.toastCustom(this@PhoneVerificationActivity, "Invalid phone number.")
                    } else if (e is FirebaseTooManyRequestsException) {
                        // The SMS quota for the project has been exceeded
                        Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                                Snackbar.LENGTH_SHORT).show()
                    }
                    // Besides the specific message above, this state re-enables resend and code
                    // entry, hides the dialog and shows a generic failure toast.
                    updateUI(STATE_VERIFY_FAILED)
                }

                override fun onCodeSent(verificationId: String, token: ForceResendingToken) { // The SMS verification code has been sent to the provided phone number, we
                    // now need to ask the user to enter the code and then construct a credential
                    // by combining the code with a verification ID.
                    Log.d(TAG, "onCodeSent:$verificationId")

                    Helper.hideDialog()
                    // The countdown hides the resend link for the same 60 seconds that the
                    // verification request waits.
                    startTimer()

                    // Save verification ID and resending token so we can use them later
                    mVerificationId = verificationId
                    resendToken = token
                    updateUI(STATE_CODE_SENT)
                }
            }

            // Runs only after mCallbacks is assigned above, because the request passes it.
            startPhoneNumberVerification(mUser.phone!!)

            textViewResendCode.setOnClickListener {
                // With no code sent yet there is no token, so a fresh request is made; after
                // onCodeSent the saved token forces a resend.
                if(mVerificationId == null) startPhoneNumberVerification(mUser.phone!!)
                else resendVerificationCode(mUser.phone!!, resendToken)
            }
        }

        // Every digit button appends its string resource through setOTP, which ignores presses
        // once six characters are entered.
        buttonOne.setOnClickListener {
            setOTP(getString(R.string.one))
        }

        buttonTwo.setOnClickListener {
            setOTP(getString(R.string.two))
        }

        buttonThree.setOnClickListener {
            setOTP(getString(R.string.three))
        }

        buttonFour.setOnClickListener {
            setOTP(getString(R.string.four))
        }

        buttonFive.setOnClickListener {
            setOTP(getString(R.string.five))
        }

        buttonSix.setOnClickListener {
            setOTP(getString(R.string.six))
        }

        buttonSeven.setOnClickListener {
            setOTP(getString(R.string.seven))
        }

        buttonEight.setOnClickListener {
            setOTP(getString(R.string.eight))
        }

        buttonNine.setOnClickListener {
            setOTP(getString(R.string.nine))
        }

        buttonZero.setOnClickListener {
            setOTP(getString(R.string.zero))
        }

        // Drops the last digit and rewrites viewOTP from the shortened otp.
        buttonBack.setOnClickListener {
            otp = removeLast()
            viewOTP.setText("")
            viewOTP.setText(otp)
        }

        // Submits only if no automatic verification happened, the field holds exactly six
        // characters and a verification ID exists; without an ID nothing is sent and no dialog
        // appears.
        viewOTP.setOtpCompletionListener { otpString ->
            Log.d("onOtpCompleted=>", otpString);

            if(viewOTP.text == null || viewOTP.text.toString().isEmpty()){
                Helper.toastCustom(this, getString(R.string.message_add_otp))
                return@setOtpCompletionListener
            }

            if (!verificationCompleted) {
                val code = viewOTP.text.toString()
                if (TextUtils.isEmpty(code)) {
                    Helper.toastCustom(this, "OTP Cannot be empty.")
                    return@setOtpCompletionListener
                }

                if (code.length != 6) {
                    Helper.toastCustom(this, "Invalid OTP.")
                    return@setOtpCompletionListener
                }

                mVerificationId?.let { ver ->
                    Helper.showDialog(getString(R.string.please_wait), this)
                    verifyPhoneNumberWithCode(ver, code)
                }
            }
        }
    }

    /**
     * Returns otp minus its last character without changing otp, e.g. "1234" gives "123" and ""
     * gives ""; the caller assigns the result.
     */
    private fun removeLast(): String {
        var string = otp
        if(string.isNotEmpty()){
            string = string.substring(0, string.length - 1)
        }
        return string
    }

    /**
     * Signs out the phone user, creates an email/password account from mUser.email, then posts the
     * profile to the backend, and RegisterLoginCallback finishes the login. Nothing runs if
     * mUser.email is null.
     */
    private fun tryRegister(mUser: MUser, password: String){
        registrationStarted = true
        // Signing out first means the account created below, which Firebase signs in, is the one
        // whose uid is read into the map.
        FirebaseAuth.getInstance().signOut()
        val mAuth = FirebaseAuth.getInstance()
        // By default we need to create an account in Firebase
        mUser.email?.let {
            mAuth.createUserWithEmailAndPassword(it, password).addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // We created an account in Firebase
                    val credential = mUser.email?.let { email -> EmailAuthProvider.getCredential(email, password) }

                    // Do backend stuf
                    val map = HashMap<String, String>()
                    // These user fields must all be non-null here; each !! throws inside the
                    // completion listener otherwise.
                    map["email"] = mUser.email!!
                    map["firebaseId"] = mAuth.uid!!
                    map["phonenumber"] = mUser.phone!!
                    map["username"] = mUser.username!!
                    map["gender"] = mUser.gender!!
                    map["token"] = mUser.token!!
                    map["language"] = mUser.language!!
                    map["birthDate"] =  mUser.birthday.toString()
                    map["userProfileImage"] = ""; // always empty for non-social account
                    map["socialLoginType"] = "email"
                    // The email credential goes to RegisterLoginCallback, which saves session data
                    // only when it is non-null.
                    AppApplication.apiManager.login(Helper.printKeyHash(this)!!, map, RegisterLoginCallback(mUser, this, mAuth, credential))
                } else {
                    // If sign in fails, display a message to the user.
                    registrationStarted = false
                    Helper.hideDialog()
                    if (task.exception is FirebaseAuthUserCollisionException) {
                        Helper.toastCustom(this, getString(R.string.email_used))
                    } else {
                        Helper.toastCustom(this, getString(R.string.something_went_wrong))
                    }
                }
            }
        }

    }

    /**
     * Cancels any running countdown so repeated resends do not overlap, then counts 60 seconds in
     * one-second ticks. Each tick shows whole seconds left (e.g. 45500 ms gives "45") and hides
     * the resend link, and onFinish shows the link again.
     */
    private fun startTimer(){
        timer?.cancel()
        timer = object: CountDownTimer(60000, 1000) {
            override fun onTick(millSecondsLeftToFinish: Long) {
                var timeLeft = (millSecondsLeftToFinish / 1000).toString()
                val str = getString(R.string.resend_code_text, timeLeft)
                val span: Spannable = SpannableString(str)
                // The grey color covers characters 0 to 24 of the formatted text, so the
                // resend_code_text string must be at least that long.
                span.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.gotcha_grey_background, null)), 0, 24, 0)
                textView.text = span
                textView.visibility = View.VISIBLE
                textViewResendCode.visibility = View.GONE
                viewUnderline.visibility = View.GONE
            }

            override fun onFinish() {
                textView.visibility = View.GONE
                textViewResendCode.visibility = View.VISIBLE
                viewUnderline.visibility = View.VISIBLE
                textViewResendCode.text = getString(R.string.resend_code)
            }
        }
        timer?.start()
    }

    override fun onStart() {
        super.onStart()
        // If a Firebase user is already current, this goes straight to the success state, which
        // runs registration unless it has already started.
        updateUI(mAuth?.currentUser)
    }

    override fun onDestroy() {
        // Cancelling stops ticks from touching views after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only this flag is kept across recreation.
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS)
    }

    /**
     * Requests an SMS with a 60-second timeout; passing the activity ties the callbacks to its
     * lifecycle.
     */
    private fun startPhoneNumberVerification(phoneNumber: String) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks)
        mVerificationInProgress = true
    }

    /**
     * Pairs the ID from onCodeSent with the typed code to build a credential.
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signInWithPhoneAuthCredential(credential)
    }

    /**
     * Same request as startPhoneNumberVerification, but the token forces a new SMS; it leaves
     * mVerificationInProgress unchanged.
     */
    private fun resendVerificationCode(phoneNumber: String, token: ForceResendingToken) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                token)
    }

    /**
     * On success the signed-in user goes to updateUI, which starts registration. On failure code
     * entry is re-enabled, the typed code is cleared only for invalid-credential errors, and
     * STATE_SIGNIN_FAILED hides the dialog.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        mAuth?.signInWithCredential(credential)?.addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "signInWithCredential:success")
                val user = task.result!!.user
                updateUI(STATE_SIGNIN_SUCCESS, user!!)

            } else {
                Log.w(TAG, "signInWithCredential:failure", task.exception)
                verificationCompleted = false
                enableViews(linearOTP)
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    Helper.toastCustom(this, getString(R.string.invalid_code))
                    otp = ""
                    viewOTP.setText("")
                }
                updateUI(STATE_SIGNIN_FAILED)
            }
        }
    }

    /**
     * Passes the current Firebase user, so even a plain state change such as STATE_CODE_SENT
     * starts registration if a user is already signed in.
     */
    private fun updateUI(uiState: Int) {
        updateUI(uiState, mAuth?.currentUser, null)
    }

    /**
     * Used by onStart: a present user goes to the sign-in success state, otherwise to the initial
     * state.
     */
    private fun updateUI(user: FirebaseUser?) {
        if (user != null) {
            updateUI(STATE_SIGNIN_SUCCESS, user)
        } else {
            updateUI(STATE_INITIALIZED)
        }
    }

    private fun updateUI(uiState: Int, user: FirebaseUser) {
        updateUI(uiState, user, null)
    }

    private fun updateUI(uiState: Int, cred: PhoneAuthCredential) {
        updateUI(uiState, null, cred)
    }

    /**
     * Sets view state by code first; the registration check after the chain is independent of
     * which state was given.
     */
    private fun updateUI(uiState: Int, user: FirebaseUser?, cred: PhoneAuthCredential?) {
        if (uiState == STATE_INITIALIZED) { // Initialized state, only the resend option is enabled
            enableViews(textViewResendCode)
            disableViews(textView, linearOTP)
        } else if (uiState == STATE_CODE_SENT) { // Code sent state, enable the verification field
            enableViews(linearOTP)
            disableViews(textView)

        } else if (uiState == STATE_VERIFY_FAILED) { // Verification has failed, show all options
            textViewResendCode.text = getString(R.string.resend_code)
            textViewResendCode.visibility = View.VISIBLE
            viewUnderline.visibility = View.VISIBLE
            enableViews(textViewResendCode, linearOTP)
            Helper.hideDialog()
            Helper.toastCustom(this, getString(R.string.message_verification_failed))
        } else if (uiState == STATE_VERIFY_SUCCESS) { // Verification has succeeded, proceed to firebase sign in
            // Keypad and resend are disabled while Firebase sign-in with the automatic credential
            // runs.
            disableViews(linearOTP, textViewResendCode)
            if(cred != null){
                Log.d("cred", "cred")
                // Set the verification text based on the credential
                var smsCode: String? = cred.smsCode
                if (smsCode != null) {
                    viewOTP.setText(smsCode)
                }
            }
        } else if (STATE_SIGNIN_FAILED == uiState) {
            Helper.hideDialog()
            Log.d("STATE_SIGNIN_FAILED", "STATE_SIGNIN_FAILED")
        }
        else if (STATE_SIGNIN_SUCCESS == uiState) {
            Log.d("STATE_SIGNIN_FAILED", "STATE_SIGNIN_FAILED")

        }

        // Register the account once a Firebase user is signed in
        if (user != null && password.isNotEmpty() && !registrationStarted) {
            // Reached from any state that carries a user, not only STATE_SIGNIN_SUCCESS. An empty
            // password, or a registration already started, skips it.
            tryRegister(mUser, password)
        }
    }

    /**
     * Only isEnabled is changed; visibility stays as it was.
     */
    private fun enableViews(vararg views: View) {
        for (v in views) {
            v.isEnabled = true
        }
    }

    private fun disableViews(vararg views: View) {
        for (v in views) {
            v.isEnabled = false
        }
    }

    /**
     * Appends only while fewer than six characters are held, e.g. "12345" plus "6" gives "123456"
     * and later presses are ignored.
     */
    private fun setOTP(number: String){
        if(otp.length < 6) {
            otp += number
            viewOTP.setText(otp)
        }
    }

}
