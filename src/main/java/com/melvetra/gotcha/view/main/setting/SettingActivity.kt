/*
 * Runs the settings screen. Each row in the layout gets a click handler that either opens another
 * screen or dialog, or flips a switch and writes the new value to SPManager. When the screen
 * opens, the switches and the tone label are filled back from those same stored values. The
 * notification sound and vibration choices set a shared changed flag, which
 * setNotificationChannels reads to decide whether setNewChannel must rebuild the app's
 * notification channel under a fresh id. The language and distance dialogs report back through the
 * two listener interfaces, and both a language change and a successful account deletion end in
 * restartApp.
 */
package com.melvetra.gotcha.view.main.setting

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.balysv.materialripple.MaterialRippleLayout
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.RingtoneModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.begin.SplashScreen
import com.melvetra.gotcha.view.logres.language_dialog.AppDialogFragment
import com.melvetra.gotcha.view.logres.language_dialog.LanguageOnClickListener
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity
import com.melvetra.gotcha.view.main.setting.distance_dialog.DistanceDialogFragment
import com.melvetra.gotcha.view.main.setting.notificationJourney.NotificationJourneyActivity

import java.util.Locale

import retrofit2.Call
import retrofit2.Response

/**
 * Implements both listener interfaces so the dialogs it shows can hand results back:
 * AppDialogFragment and DistanceDialogFragment each receive this activity as their listener.
 */
class SettingActivity : AppCompatActivity(), LanguageOnClickListener,
    com.melvetra.gotcha.view.main.setting.distance_dialog.LanguageOnClickListener {
    /**
     * initClick must run after setContentView, because every handler and every restored value is
     * attached through findViewById on the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initEvent()
        initClick()
    }

    private fun initEvent() {}
    private fun initClick() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.materialEditProfile).setOnClickListener {
            startActivity(
                Intent(this, ProfilSettingActivity::class.java)
            )
        }
        findViewById<View>(R.id.materialEmail).setOnClickListener {
            val intent = Intent(this, ChangeSettingActivity::class.java)
            intent.putExtra("type", "email")
            startActivity(intent)
        }

        findViewById<View>(R.id.materialDeleteAccount).setOnClickListener {
            showDeleteAccountConfirmationDialog()
        }
        findViewById<View>(R.id.materialPhone).setOnClickListener {
            val intent = Intent(this, ChangeSettingActivity::class.java)
            intent.putExtra("type", "phone")
            startActivity(intent)
        }

        // Tapping the whole row flips the radio button, then reads it back and stores it, so a
        // button that was off is saved as true. This flag takes no part in building the channel,
        // so no rebuild follows.
        findViewById<View>(R.id.materialLikeCmtNoti).setOnClickListener {
            findViewById<RadioButton>(R.id.radioLikeCmtNoti).isChecked =
                !findViewById<RadioButton>(R.id.radioLikeCmtNoti).isChecked;
            SPManager.saveSPBoolean(
                SPManager.SP_USER_LIKE_COMMENT_NOTIFICATION,
                findViewById<RadioButton>(R.id.radioLikeCmtNoti).isChecked
            )
        }
        findViewById<View>(R.id.materialSound).setOnClickListener {
            // Ringtones are reloaded on every tap. arr and uris are built from the same list, so
            // an index in one matches the entry at that index in the other. An empty list means no
            // dialog opens.
            val m: List<RingtoneModel> = Util.listRingtones(this)
            // ringtone, uriSelected and uriSelectedTitle are captured by the dialog callbacks
            // below and live only as long as this one dialog.
            var ringtone: Ringtone? = null
            var uriSelected: Uri? = null
            var uriSelectedTitle: String? = null
            val arr: Array<String> = Array(m.size) { m[it].title }
            val uris: Array<Uri> = Array(m.size) { m[it].uri }

            if (m.isNotEmpty()) {
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(this, R.style.custom_alert_dialog)
                builder.setTitle(getString(R.string.notification_tone))
                // An index of -1 opens the list with nothing checked, so uriSelected stays null
                // until the user taps an entry.
                builder.setSingleChoiceItems(
                    arr, -1
                ) { dialog, position ->
                    try {
                        val uri = uris[position]
                        uriSelected = uris[position]
                        uriSelectedTitle = arr[position]
                        // Stops the previous preview before starting the new one, so tapping entry
                        // 2 and then entry 5 leaves only entry 5 playing.
                        ringtone?.let {
                            if (it.isPlaying) {
                                it.stop()
                            }
                        }
                        ringtone = RingtoneManager.getRingtone(applicationContext, uri)
                        ringtone?.play()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs however the dialog closes (OK, Cancel, back or an outside tap), so a
                // preview never keeps playing after the list is gone.
                builder.setOnDismissListener {
                    ringtone?.let {
                        if (it.isPlaying) {
                            it.stop()
                        }
                    }
                }
                builder.setPositiveButton(
                    getString(R.string.ok)
                ) { dialog, _ ->
                    val selected = uriSelected ?: return@setPositiveButton
                    SPManager.saveSPString(SPManager.SP_USER_MESSAGE_NOTIFICATION_URI, selected.toString())
                    SPManager.saveSPString(SPManager.SP_USER_MESSAGE_NOTIFICATION_TITLE, uriSelectedTitle!!)
                    // Setting the changed flag before setNotificationChannels forces that method
                    // down the rebuild branch. This is needed because an app cannot change an
                    // existing channel's sound once the channel is created.
                    SPManager.saveSPBoolean(SPManager.SP_USER_NOTIFICATION_CHANGED, true)

                    findViewById<TextView>(R.id.textViewTune).setText(uriSelectedTitle)
                    dialog.dismiss()
                    setNotificationChannels()
                }
                builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }
        findViewById<View>(R.id.materialLED).setOnClickListener {
            startActivity(
                Intent(this, NotificationJourneyActivity::class.java)
            )
        }
        // Uses the same flip-and-save pattern as the like/comment row. Vibration is part of the
        // channel, though, so the changed flag is set and the channel is rebuilt.
        findViewById<View>(R.id.materialVibration).setOnClickListener {
            findViewById<RadioButton>(R.id.radioVibration).isChecked =
                !findViewById<RadioButton>(R.id.radioVibration).isChecked;
            SPManager.saveSPBoolean(
                SPManager.SP_USER_VIBRATION,
                findViewById<RadioButton>(R.id.radioVibration).isChecked
            )

            SPManager.saveSPBoolean(SPManager.SP_USER_NOTIFICATION_CHANGED, true)
            setNotificationChannels()
        }
        // Only stored here; the distance row below reads this value to decide whether its dialog
        // may open.
        findViewById<View>(R.id.materialGotchaNotification).setOnClickListener {
            findViewById<RadioButton>(R.id.radioGotchaNotification).isChecked =
                !findViewById<RadioButton>(R.id.radioGotchaNotification).isChecked;
            SPManager.saveSPBoolean(
                SPManager.SP_USER_GOTCHA_NOTIFCATION,
                findViewById<RadioButton>(R.id.radioGotchaNotification).isChecked
            )
        }
        findViewById<View>(R.id.materialDistance).setOnClickListener {
            // With gotcha notifications off, the distance dialog is not shown and a toast asks the
            // user to enable them first.
            if (SPManager.getBooleanDefaultTrue(SPManager.SP_USER_GOTCHA_NOTIFCATION)) {
                showDistanceDialog()
            } else {
                val message = getString(R.string.message_enable_gotcha_notification)
                Helper.toastCustom(
                    this,
                    message
                )
            }
        }
        findViewById<View>(R.id.materialLanguage).setOnClickListener {
            val manager = supportFragmentManager
            val appDialogFrag: AppDialogFragment = AppDialogFragment()
            // The dialog reports the picked name back through onLanguageClick on this activity.
            appDialogFrag.listener = this
            appDialogFrag.show(manager, "app_dialog")
        }
        findViewById<View>(R.id.materialRate).setOnClickListener {
            val appPackageName =
                packageName
            // Tries the store app's market scheme first. If no installed app handles it, the
            // ActivityNotFoundException branch opens the store's web page for the same package.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }
        findViewById<View>(R.id.materialPrivacy).setOnClickListener {
            val link = getString(R.string.privacy_policy_link)
            openLink(link)
        }

        findViewById<View>(R.id.materialTerms).setOnClickListener {
            val link = getString(R.string.tos_link)
            openLink(link)
        }

        // From here on, the rows are filled from stored values. The tone label is replaced only
        // when a title was saved; otherwise the layout's own text stays.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_MESSAGE_NOTIFICATION_TITLE, "")?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.textViewTune).setText(
                SPManager.getStringValueFromPref(
                    SPManager.SP_USER_MESSAGE_NOTIFICATION_TITLE, ""
                )
            )
        }
        // Setting isChecked directly does not fire the row click listeners, which are attached to
        // the containing views, so nothing is saved or rebuilt while the state is restored.
        findViewById<RadioButton>(R.id.radioVibration).isChecked =
            SPManager.getBooleanDefaultTrue(
                SPManager.SP_USER_VIBRATION
            )
        findViewById<RadioButton>(R.id.radioGotchaNotification).isChecked =
            SPManager.getBooleanDefaultTrue(
                SPManager.SP_USER_GOTCHA_NOTIFCATION
            )

        findViewById<TextView>(R.id.textViewVersion).setText(
            getString(
                R.string.vesrion,
                "2.1.5"
            )
        )

        findViewById<RadioButton>(R.id.radioLikeCmtNoti).isChecked =
            SPManager.getBooleanDefaultTrue(
                SPManager.SP_USER_LIKE_COMMENT_NOTIFICATION
            )
    }


    /**
     * Opens the string with whichever app handles ACTION_VIEW for its scheme; the privacy and
     * terms rows pass their links from string resources.
     */
    private fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Builds a plain Dialog from its own layout. Only btnOk leads to deletion: it dismisses this
     * dialog first and then starts deleteUserAccount.
     */
    private fun showDeleteAccountConfirmationDialog() {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_delete_account)

        dialog.findViewById<MaterialRippleLayout>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<MaterialRippleLayout>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            deleteUserAccount()

        }
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * The signed-in Firebase account is deleted first. The backend delete runs after that attempt
     * either way, so a refused Firebase delete does not stop the user deleting the account.
     */
    private fun deleteUserAccount() {
        val body: MutableMap<String, String?> = HashMap()
        SPManager.SPManager(this)
        body["userID"] = SPManager.getStringValueFromPref(
            SPManager.SP_USER_ID, ""
        )

        // With no signed-in Firebase user there is nothing to delete there, so the backend call
        // runs straight away.
        val user = FirebaseAuth.getInstance().currentUser ?: return delete_account()
        val task: Task<Void> = user.delete()
        task.addOnCompleteListener { task ->
            Log.e("setting", "onComplete: ${task.exception}" + " = ${task.isSuccessful}" + " = ${task.isComplete}")

            if (task.isSuccessful) {
                Log.d(
                    SettingActivity::class.java.simpleName,
                    "User account deleted from Firebase"
                )
            }
            delete_account()
        }
    }


    /**
     * Sends the stored user id as firebaseId to the backend. The wait dialog opened here is closed
     * again in onFailure and onComplete.
     */
    fun delete_account() {
        Helper.showDialog(resources.getString(R.string.please_wait), this)

        val jsonObject = HashMap<String, String?>()
        jsonObject["firebaseId"] =  SPManager.spUserId
        Log.e("setting", "delete_account: ${jsonObject.toString()}" )
        AppApplication.apiManager.deleteUserAccount(
            Helper.printKeyHash(this@SettingActivity)!!,
            jsonObject,
            object : RetroCustomCallBack<ResponseCodeModel?>(this@SettingActivity) {
                override fun onResponseAb(
                    call: Call<ResponseCodeModel?>,
                    response: Response<ResponseCodeModel?>
                ) {
                    // Only a successful HTTP response clears the stored preferences and restarts
                    // the app. Any other response leaves everything stored as it was.
                    if (response.isSuccessful) {
                        Helper.toastCustom(
                            this@SettingActivity,
                            "Your account has been deleted from the app"
                        )
                        // clearAll runs before restartApp, so the splash screen starts with
                        // nothing stored for this user.
                        SPManager.clearAll()
                        restartApp()
                    }
                }

                override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                    super.onFailure(call, t)
                    Helper.hideDialog()

                    Helper.toastCustom(
                        this@SettingActivity,
                        getString(R.string.something_went_wrong)
                    )
                    Log.e("Setting", "onFailure:delete ${t.message}")
                }

                override fun onComplete() {
                    Helper.hideDialog()
                }
            })
    }

    private fun showDistanceDialog() {
        val manager = supportFragmentManager
        val diaFrag: DistanceDialogFragment = DistanceDialogFragment()
        diaFrag.listener = this
        diaFrag.show(manager, DistanceDialogFragment::class.java.simpleName)
    }


    /**
     * Channels exist only on API 26 and up; below that this does nothing. A rebuild happens when
     * the changed flag is true, or when the flag is false but no channel id was ever stored. For
     * example, flag false with an empty id rebuilds, while flag false with an id already stored
     * does nothing.
     */
    private fun setNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set channel
            val mNotificationManager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (SPManager.getBoolean(
                    SPManager.SP_USER_NOTIFICATION_CHANGED,
                    false
                )
            ) {

                setNewChannel(mNotificationManager)
            } else {
                if (SPManager.getStringValueFromPref(
                        SPManager.SP_USER_NOTIFICATION_CHANNEL,
                        ""
                    )?.isEmpty() == true
                ) {
                    setNewChannel(mNotificationManager)
                }
            }
        }
    }

    /**
     * Deletes every channel the app currently has, stores the current time in milliseconds as the
     * new channel id, and clears the changed flag so setNotificationChannels skips rebuilding
     * until the next change. A fresh id is required because the app cannot change a channel's
     * sound, lights or vibration after the channel is created.
     */
    private fun setNewChannel(mNotificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = mNotificationManager.notificationChannels
            if (channels != null) {
                channels.forEach {
                    mNotificationManager.deleteNotificationChannel(it.id)
                }
            }

            SPManager.saveSPString(
                SPManager.SP_USER_NOTIFICATION_CHANNEL,
                System.currentTimeMillis().toString()
            )
            SPManager.saveSPBoolean(
                SPManager.SP_USER_NOTIFICATION_CHANGED,
                false
            )

            // The channel id is read back from the value saved just above, so the id in
            // preferences names the channel that is actually live.
            val name = getString(R.string.app_name)
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            // Create the NotificationChannel
            val mChannel: NotificationChannel =
                NotificationChannel(
                    SPManager.getStringValueFromPref(
                        SPManager.SP_USER_NOTIFICATION_CHANNEL,
                        ""
                    ), name, NotificationManager.IMPORTANCE_DEFAULT
                )

            // A saved tone URI is used first; if none is saved, the system default notification
            // sound is used instead.
            var uri: Uri? = null
            if (SPManager.getStringValueFromPref(
                    SPManager.SP_USER_MESSAGE_NOTIFICATION_URI,
                    ""
                )?.isNotEmpty() == true
            ) {
                uri = Uri.parse(
                    SPManager.getStringValueFromPref(
                        SPManager.SP_USER_MESSAGE_NOTIFICATION_URI,
                        ""
                    )
                )
            }
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            }
            // Lights and vibration are turned on only when their stored flags allow it. A flag
            // that is off leaves that feature at the channel's default.
            if (SPManager.getBooleanDefaultTrue(
                    SPManager.SP_USER_LED
                )
            ) {
                val colorForLED = "#ffb400"
                mChannel.enableLights(true)
                mChannel.lightColor = Color.parseColor(colorForLED)
            }
            if (SPManager.getBooleanDefaultTrue(
                    SPManager.SP_USER_VIBRATION
                )
            ) {
                mChannel.enableVibration(true)
                // The pattern alternates wait and vibrate times in milliseconds: wait 200, buzz
                // 200, wait 200, buzz 200, which gives two short buzzes.
                mChannel.vibrationPattern = longArrayOf(200, 200, 200, 200)
            }

            mChannel.setSound(uri, audioAttributes)
            mNotificationManager.createNotificationChannel(mChannel)

            // On Xiaomi devices, open the app's notification settings
            if ("xiaomi" == Build.MANUFACTURER.lowercase(Locale.getDefault())) {
                // On devices whose manufacturer string matches the checked name, a toast is shown
                // and the user is then sent to the app's system notification settings, right after
                // the channel is created.
                Helper.toastCustom(
                    this,
                    getString(R.string.message_notification_changes)
                )
                val intent: Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivity(intent)
            }
        }
    }

    /**
     * Maps the displayed language name back to a locale code by comparing it against the current
     * translations of each name. For example, picking the Indonesian entry stores "in". A name
     * that matches none saves nothing, but the app still restarts.
     */
    override fun onLanguageClick(name: String) {
        if (name == getString(R.string.english)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "en")
        } else if (name == getString(R.string.indonesian)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "in")
        } else if (name == getString(R.string.german)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "de")
        } else if (name == getString(R.string.korean)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "ko")
        } else if (name == getString(R.string.french)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "fr")
        } else if (name == getString(R.string.spanish)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "es")
        } else if (name == getString(R.string.japan)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "ja")
        } else if (name == getString(R.string.russian)) {
            SPManager.saveSPString(SPManager.SP_USER_LANGUAGE, "ru")
        }
        restartApp()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes every activity in the
     * task and starts the splash screen as the only one. The whole app therefore reloads with the
     * new language or the cleared preferences.
     */
    fun restartApp() {
        val intent = Intent(this, SplashScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Called by the distance dialog with the chosen value, which is stored as it is.
     */
    override fun onSaveClick(distance: Int) {
        SPManager.saveSPInt(
            SPManager.SP_USER_GOTCHA_NOTIFCATION_DISTANCE,
            distance
        )
    }

    /**
     * Runs whenever this screen is fully hidden, which includes opening any sub-screen, store page
     * or link launched above.
     */
    override fun onStop() {
        super.onStop()
        Util.minimizeApp(this)
    }

}
