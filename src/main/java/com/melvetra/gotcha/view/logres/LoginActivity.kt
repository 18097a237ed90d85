package com.melvetra.gotcha.view.logres

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.LoginUserData
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.view.begin.SplashScreen
import com.melvetra.gotcha.view.logres.language_dialog.AppDialogFragment
import com.melvetra.gotcha.view.logres.language_dialog.LanguageOnClickListener
import com.melvetra.gotcha.view.main.MainActivity
import com.mellarix.pickphotoview.PickPhotoConstants
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Login screen that handles email or username login through the presenter, Facebook and Google
 * sign-in through Firebase, the language choice, and the jump into sign-up. Each flow shows the
 * shared loading dialog through Helper and relies on a later callback to hide it.
 */
class LoginActivity : AppCompatActivity(), LogResView.login, LanguageOnClickListener {


    companion object {
        /**
         * Set in onCreate and cleared in onDestroy. checkUserDataExist passes it to SPManager from
         * inside network callbacks, where it can be null after the activity is gone.
         */
        var loginActivity: LoginActivity? = null
        /**
         * Resets every sign-up draft key: text fields become empty strings, the birthday becomes
         * "0", the status becomes "closed", and both PickPhotoConstants photo keys are emptied. It
         * is called from onCreate and again from onResume, so a half-finished sign-up never
         * survives a return to this screen.
         */
        fun clearSignUpSessionData(ctx: Context) {
            SPManager.saveSPString(SPManager.SP_SIGN_UP_STATUS, "closed")
            SPManager.saveSPString(SPManager.SP_USER_GENDER, "")
            SPManager.saveSPString(SPManager.SP_USER_DISPLAY_NAME, "")
            SPManager.saveSPString(SPManager.SP_USERNAME, "")
            SPManager.saveSPString(SPManager.SIGN_UP_PASS, "")
            SPManager.saveSPString(SPManager.SP_USER_COUNTRY, "")
            SPManager.saveSPString(SPManager.SP_USER_CITY, "")
            SPManager.saveSPString(SPManager.SP_USER_EMAIL, "")
            SPManager.saveSPString(SPManager.SP_USER_BIRTHDAY, "0")
            PickPhotoConstants.saveSPString(ctx, PickPhotoConstants.PROFILE_PHOTO_KEY, "")
            PickPhotoConstants.saveSPString(ctx, PickPhotoConstants.PHOTO_KEY, "")
        }
    }

    /**
     * Built in onCreate. The click handlers call it through ?.let, so while it is null a login
     * attempt does nothing past showing the dialog.
     */
    var logResPresenter: LogResPresenter.login? = null
    var util: Util? = null

    private var mCallbackManager: CallbackManager? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Request code used both to launch the Google sign-in intent and to recognise its result in
     * onActivityResult.
     */
    private val RC_SIGN_IN = 9001
    var TAG: String = "LOGIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // SPManager is given this context before the calls below read and write its keys.
        SPManager.SPManager(this)
        // Clears the sign-up draft on every creation, in the same way onResume does.
        clearSignUpSessionData(this)
        util = Util(this@LoginActivity)
        checkLogin()
        // commit() writes the cleared "apprater" preferences synchronously before the rest of
        // setup continues.
        getSharedPreferences("apprater", 0).edit().clear().commit()
        loginActivity = this@LoginActivity
        logResPresenter = LogResPresenter.login(this@LoginActivity, this)
        initClick()
    }

    /**
     * When the stored logged-in flag is true this does nothing. Otherwise it signs out of
     * Facebook, Google (both sign-out and access revocation) and Firebase, so no earlier social
     * session is silently reused. The !! throws if SPManager returns null for the flag.
     */
    private fun checkLogin() {

        if (SPManager.getSPSudahLogin()!!) {

        } else {
            val loginManager = LoginManager.getInstance()
            loginManager.logOut()
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            // This local client is separate from the mGoogleSignInClient field, which is assigned
            // only in initGoogleSignIn.
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                    this
                ) {
                    Log.d("signOut", "signOut")
                }
            mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(
                    this
                ) {
                    Log.d("signOut", "Revoke")
                }
            FirebaseAuth.getInstance().signOut()
        }
    }

    private fun initClick() {
        // Forgot-password needs only the email field. After fetching the Firebase instance token,
        // it calls checkUsername with mode 2, while the login button uses mode 1. The current
        // password text is passed along even if it is empty.
        tvForgotPass.setOnClickListener {
            if (etEmail.text.toString().isEmpty()) {
                Helper.toastCustom(this@LoginActivity, getString(R.string.emailuser_null))
                return@setOnClickListener
            } else {
                Helper.showDialog(getString(R.string.please_wait), this@LoginActivity)
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceIdResult ->
                        logResPresenter?.let {
                            it.checkUsername(
                                etEmail.text.toString().trim(),
                                etPassword.text.toString(),
                                instanceIdResult.token,
                                2
                            )
                        }
                    }
                    .addOnFailureListener { onFailure() }
            }
        }

        tvLanguage.setOnClickListener {
            showPopup(it)
        }

        // Starting a fresh sign-up resets the shared MyConstants and PickPhotoConstants state,
        // creates a new MUser, and marks the flow as non-social before opening gender selection.
        tvRegister.setOnClickListener {
            MyConstants.pass = ""
            MyConstants.country_name = ""
            MyConstants.country_code = ""
            MyConstants.city_name = ""
            MyConstants.birthdayStr = ""
            MyConstants.MUser = null
            MyConstants.MUser = com.melvetra.gotcha.model.MUser()
            PickPhotoConstants.firstPhotoPath = ""
            PickPhotoConstants.photoPath = ""
            MyConstants.from = "signup"
            SPManager.saveSPBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
            startActivity(Intent(this@LoginActivity, SignUpGenderSelectionActivity::class.java))
        }

        tvLogin.setOnClickListener {
            MyConstants.from = ""
            // Email is checked before password, so when both are empty only the email message
            // appears.
            if (etEmail.text.toString().isEmpty()) {
                Helper.toastCustom(this@LoginActivity, getString(R.string.emailuser_null))
                return@setOnClickListener
            } else if (etPassword.text.toString().isEmpty()) {
                Helper.toastCustom(this@LoginActivity, getString(R.string.password_null))
                return@setOnClickListener
            } else {

                // The dialog stays up until one of the overridden view callbacks below, or
                // onFailure, hides it.
                Helper.showDialog(getString(R.string.loading_login), this@LoginActivity)
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceIdResult ->
                        logResPresenter?.let {
                            it.checkUsername(
                                etEmail.text.toString().trim(),
                                etPassword.text.toString(),
                                instanceIdResult.token,
                                1
                            )
                        }
                    }
                    .addOnFailureListener { onFailure() }
            }
        }

        // The two branches swap the icon and the transformation together. Any transformation other
        // than the shared PasswordTransformationMethod instance, including none, falls to the else
        // branch and becomes masked.
        imgBtnShowPassword.setOnClickListener { view ->
            val btn: ImageButton = view as ImageButton
            if (etPassword.transformationMethod == PasswordTransformationMethod.getInstance()) {
                btn.setImageResource(R.drawable.ic_hide_password)
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                btn.setImageResource(R.drawable.ic_see_password)
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        linearFacebook.setOnClickListener {
            // The social flag is set before the flow starts. checkUserDataExist sets it back to
            // false when the account already exists.
            SPManager.saveSPBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, true)
            Helper.showDialog(getString(R.string.loading_login), this@LoginActivity)
            initFacebookLogin()
        }

        linearGoogle.setOnClickListener {
            SPManager.saveSPBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, true)
            Helper.showDialog(getString(R.string.loading_login), this@LoginActivity)
            initGoogleSignIn()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static reference is cleared only if it still points at this instance, so a newer
        // LoginActivity's reference is not wiped when an older one is destroyed.
        if (loginActivity === this) loginActivity = null
        try {
            mCallbackManager = null
            mGoogleSignInClient = null
            util = null
        } catch (e: Exception) {
        }
    }

    /**
     * Every result is first offered to the Facebook CallbackManager, if one has been created,
     * because the Facebook login started in initFacebookLogin reports back through activity
     * results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (mCallbackManager != null) {
            mCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        // A successful Google result is first checked against the backend by email. An
        // ApiException hides the loading dialog and shows an error toast.
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            // For a successful Google result, getResult throws ApiException if the sign-in task
            // failed. A non-null account moves on to the backend email check, and the dialog stays
            // up.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                if (account != null) {
                    checkEmail(account)
                } else {
                    if (util != null) {
                        util!!.toast(this@LoginActivity, getString(R.string.something_went_wrong))
                    }
                }
            } catch (e: ApiException) {
                Log.d("LOGIN", "LOGINFAILEDApiException")
                Helper.hideDialog()
                if (util != null) {
                    util!!.toast(this@LoginActivity, getString(R.string.something_went_wrong))
                }
            }
        }

        // A cancelled Google sign-in signs out and revokes access through a fresh client, then
        // hides the dialog.
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_CANCELED) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                    this
                ) {
                    Log.d("signOut", "signOut")
                }
            mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(
                    this
                ) {
                    Log.d("signOut", "Revoke")
                }
            Helper.hideDialog()
        }
    }

    /**
     * Asks the backend whether the Google email is accepted. Only a success code moves on to
     * firebaseAuthWithGoogle, and the dialog stays shown. Otherwise the server's responseMsg is
     * toasted. The !! on appToken and email throw before the request is sent, outside the
     * callback's try block.
     */
    private fun checkEmail(account: GoogleSignInAccount) {
        val apiManager = ApiManager.getApiManager()
        apiManager?.checkEmail(
            util!!.appToken!!,
            account.email!!,
            object : Callback<ResponseCodeModel> {
                // A network failure here hides the dialog without any toast.
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    try {
                        if (Util.checkResponseIsSuccess(response.body()?.responseCode)) {
                            firebaseAuthWithGoogle(account)
                        } else {
                            Helper.hideDialog()
                            if (util != null) {
                                util!!.toast(
                                    this@LoginActivity,
                                    response.body()?.responseMsg
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Helper.hideDialog()
                        if (util != null) {
                            util!!.toast(
                                this@LoginActivity,
                                getString(R.string.something_went_wrong)
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * A new CallbackManager is created on every click and registered on facebookLoginButton, and
     * performClick then starts the Facebook login. The result arrives through onActivityResult,
     * which forwards it to this manager, which in turn calls the callback below.
     */
    private fun initFacebookLogin() {

        mCallbackManager = CallbackManager.Factory.create()
        facebookLoginButton?.setReadPermissions("email", "public_profile")
        facebookLoginButton?.registerCallback(
            mCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    handleFacebookAccessToken(loginResult.accessToken)
                }

                override fun onCancel() {
                    Log.d("onError", "onError")
                    Helper.hideDialog()
                }

                override fun onError(exception: FacebookException) {
                    Log.d("onError", "onError")
                    Helper.hideDialog()
                }
            })
        facebookLoginButton?.performClick()
    }

    private fun handleFacebookAccessToken(token: AccessToken) {
        // The Facebook access token is turned into a Firebase credential. If util or its
        // firebaseAuth is null, nothing runs and the dialog stays shown.
        val credential = FacebookAuthProvider.getCredential(token.token)
        util?.firebaseAuth?.let {
            it.signInWithCredential(credential)
                .addOnCompleteListener(this@LoginActivity, OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // After a successful Firebase sign-in, currentUser is the user just signed
                        // in, and it is passed on together with the credential.
                        checkUserDataExist(util!!.firebaseAuth.currentUser, credential)
                        Log.d("LOGIN", "LOGIN")

                    } else {
                        Helper.hideDialog()
                    }
                })
        }
    }

    /**
     * The ID token is requested with default_web_client_id because firebaseAuthWithGoogle builds
     * the Firebase credential from acct.idToken.
     */
    private fun initGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        signInGoogle()
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {

        // The Google ID token is the only input to the credential; the access token argument is
        // null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)

        @Suppress("DEPRECATION")
        util?.firebaseAuth?.let {
            it.signInWithCredential(credential)
                .addOnCompleteListener(this@LoginActivity, OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        checkUserDataExist(
                            util!!.firebaseAuth.currentUser,
                            credential
                        )
                        Log.d("LOGIN", "LOGIN")
                    } else {
                        Helper.hideDialog()
                    }
                })
        }
    }


    /**
     * Fetches the Firebase instance token and sends it to the backend with the Firebase uid. A
     * responseCode of "1" means an account exists, and the user is logged in. Any other outcome
     * starts sign-up with the social data. All of this runs only when user is non-null.
     */
    private fun checkUserDataExist(user: FirebaseUser?, credential: AuthCredential) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->

                if (user != null) {
                    val params = HashMap<String, String>()
                    params["firebaseId"] = user.uid
                    params["token"] = instanceIdResult.token
                    val apiManager = ApiManager.getApiManager()
                    apiManager?.checkUserDataExist(
                        util!!.appToken!!,
                        params,
                        object : Callback<LoginUserData> {
                            // A network failure hides the dialog and toasts a generic error, and
                            // no preferences change.
                            override fun onFailure(call: Call<LoginUserData>, t: Throwable) {

                                Helper.hideDialog()
                                if (util != null)
                                    util!!.toast(
                                        this@LoginActivity,
                                        getString(R.string.something_went_wrong)
                                    )
                            }

                            override fun onResponse(
                                call: Call<LoginUserData>,
                                response: Response<LoginUserData>
                            ) {

                                // The comparison is made on a nullable value, so a missing body
                                // gives false. For example, "1" takes the login branch, while "0"
                                // or a null body takes the sign-up branch.
                                if (response.body()?.responseCode.equals("1")) {
                                    Log.d("onResponse", "onResponse")

                                    // Missing or empty values become "", so the !! calls below
                                    // cannot throw.
                                    val username = if (response.body()?.loginData?.username.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        response.body()?.loginData?.username
                                    }

                                    val userProfileImage = if (response.body()?.loginData?.userProfileImage.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        response.body()?.loginData?.userProfileImage
                                    }
                                    SPManager.let {
                                        // SPManager is re-initialised with the static activity
                                        // reference before the account details are saved.
                                        it.SPManager(loginActivity)
                                        it.saveSPString(SPManager.SP_USERNAME, username!!)
                                        it.saveSPString(SPManager.SP_USER_IMAGE, userProfileImage!!)
                                        it.saveSPBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)
                                    }
                                    // Hands off to onSuccess, which marks the session as logged in
                                    // and opens MainActivity.
                                    onSuccess(credential, user.uid)
                                } else {
                                    // No account yet for this social login: continue with sign-up
                                    SPManager.SPManager(loginActivity)
                                    // SP_USER_ID is saved here and again in the apply block below.
                                    SPManager.saveSPString(SPManager.SP_USER_ID, user.uid)
                                    Helper.hideDialog()

                                    // String interpolation turns a null photoUrl into the text
                                    // "null", so the emptiness check passes in that case.
                                    val fotonya = "${user.photoUrl}"
                                    if (!TextUtils.isEmpty(fotonya)) {
                                        if (fotonya.contains("facebook")) {
                                            val bigPrifleUrl = (fotonya + "?height=500")
                                        } else if (fotonya.contains("googleusercontent")) {
                                            fotonya.replace("s96-c", "s500-c")
                                        }

                                    }
                                    SPManager.apply {
                                        saveSPBoolean(
                                            SPManager.IS_FROM_SOCIAL_SIGN_UP,
                                            true
                                        )
                                        // Stores the credential's toString() text, not a token
                                        // that could be used to rebuild it.
                                        saveSPString(SPManager.SP_USER_Cred, credential.toString())
                                        saveSPString(SPManager.SP_USER_ID, user.uid)
                                        saveSPString(SPManager.SP_USER_EMAIL, user.email.toString())
                                        saveSPString(
                                            SPManager.SP_USER_PROVIDER,
                                            Util.getProvider(user.providerData)
                                        )
                                    }
                                    // The sign-up screens go on from the social flag, uid, email
                                    // and provider saved just above.
                                    startActivity(
                                        Intent(this@LoginActivity,
                                            SignUpGenderSelectionActivity::class.java)
                                    )
                                }
                            }
                        })
                }
            }
            .addOnFailureListener { onFailure() }
    }

    /**
     * Signs the client out before taking its sign-in intent, then starts that intent under
     * RC_SIGN_IN. If the client is null, the intent passed along is null too.
     */
    private fun signInGoogle() {
        mGoogleSignInClient?.signOut()
        val signInIntent = mGoogleSignInClient?.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Each view callback from here on hides the loading dialog before showing its own message or
     * navigating.
     */
    override fun onEmailNotFound() {
        Helper.hideDialog()
        Helper.toastCustom(this@LoginActivity, getString(R.string.message_email_not_found))
    }

    override fun onFalsePass() {
        Helper.hideDialog()
        Helper.toastCustom(this@LoginActivity, getString(R.string.password_false))
    }

    /**
     * Setting SP_SUDAH_LOGIN to true makes checkLogin skip the social sign-outs on the next start.
     * finish() removes this screen, so Back from MainActivity does not return here.
     */
    override fun onSuccess(credential: AuthCredential, uid: String) {
        Helper.hideDialog()
        SPManager.apply {
            SPManager(this@LoginActivity)
            saveSPBoolean(SPManager.SP_SUDAH_LOGIN, true)
            saveSPString(SPManager.SP_USER_Cred, credential.toString())
            saveSPString(SPManager.SP_USER_ID, uid)
        }
        val i = Intent(this@LoginActivity, MainActivity::class.java)
        // The "from" extra set to "signIn" is passed to MainActivity.
        i.putExtra("from", "signIn")
        startActivity(i)
        finish()
    }

    /**
     * Shared by presenter failures, failed instance-token fetches and the Firebase token step in
     * checkUserDataExist.
     */
    override fun onFailure() {
        Helper.hideDialog()
        Helper.onFailureConn(this@LoginActivity)
    }

    override fun onNull() {
        Helper.hideDialog()
        Helper.toastCustom(this@LoginActivity, getString(R.string.not_found_useremail))
    }


    /**
     * The dialog reports the chosen language back through onLanguageClick, because this activity
     * is set as its listener.
     */
    private fun showPopup(v: View) {
        val fm = supportFragmentManager
        val editNameDialogFragment = AppDialogFragment()
        editNameDialogFragment.listener = this
        editNameDialogFragment.show(fm, "app_dialog")
    }

    /**
     * The chosen display name is matched against localized strings and mapped to a language code.
     * For example, choosing the German label stores "de". A name with no match stores nothing, yet
     * the app still restarts.
     */
    override fun onLanguageClick(name: String) {
        when (name) {
            getString(R.string.english) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "en"
            )
            getString(R.string.indonesian) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "in"
            )
            getString(R.string.german) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "de"
            )
            getString(R.string.korean) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "ko"
            )
            getString(R.string.french) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "fr"
            )
            getString(R.string.spanish) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "es"
            )
            getString(R.string.japan) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "ja"
            )
            getString(R.string.russian) -> SPManager.saveSPString(
                SPManager.SP_USER_LANGUAGE,
                "ru"
            )
        }

        val intent = Intent(this@LoginActivity, SplashScreen::class.java)
        // CLEAR_TASK together with NEW_TASK empties the back stack, so the app restarts from
        // SplashScreen with no older screens left behind.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including Back from the sign-up screens, so any
        // sign-up values entered there are discarded.
        clearSignUpSessionData(this)

    }
}
