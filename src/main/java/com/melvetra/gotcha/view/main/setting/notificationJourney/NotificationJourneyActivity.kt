/*
 * Lets the user choose who triggers journey notifications through three radio buttons. The choice
 * is sent to the server and cached in preferences only on success. setUpView checks one button
 * based on the cached value. setUpListener makes a newly checked button call saveToDataBase with
 * "all", "friend" or "none". The callback then either stores the matching cached string and
 * redraws, or calls restoreView to return the buttons to the cached state.
 */
package com.melvetra.gotcha.view.main.setting.notificationJourney

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager

import kotlinx.android.synthetic.main.activity_notification_journey.*

import retrofit2.Call
import retrofit2.Response

class NotificationJourneyActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_journey)
        setUpView()
        setUpListener()
    }

    fun setUpView() {
        val tempNotification = SPManager.getNotificationStateFromPref(SPManager.JOURNEY_NOTIFICATION_EVERYONE, "journeyEveryone")

        // Any cached value other than these two strings, such as "journeyOff", selects the off
        // button.
        if (tempNotification == "journeyEveryone") {
            radioLikeCmtNoti.isChecked = true
            radioFriendsNoti.isChecked = false
            radioOffNoti.isChecked = false
        } else if (tempNotification == "journeyFriend") {
            radioLikeCmtNoti.isChecked = false
            radioFriendsNoti.isChecked = true
            radioOffNoti.isChecked = false
        } else {
            radioLikeCmtNoti.isChecked = false
            radioFriendsNoti.isChecked = false
            radioOffNoti.isChecked = true
        }

    }

    private fun setUpListener() {
        ivBack.setOnClickListener { finish() }

        // Saving only when b is true means the button that gets unchecked as another is picked
        // sends no second request.
        radioLikeCmtNoti.setOnCheckedChangeListener { _, b ->
            if (b)
                saveToDataBase("all")
        }
        radioFriendsNoti.setOnCheckedChangeListener { _, b ->
            if (b)
                saveToDataBase("friend")
        }
        radioOffNoti.setOnCheckedChangeListener { _, b ->
            if (b)
                saveToDataBase("none")
        }
    }

    /**
     * Listeners are detached first so that resetting isChecked from the cache does not call
     * saveToDataBase again and start another request. They are attached again afterwards.
     */
    private fun restoreView() {
        radioLikeCmtNoti.setOnCheckedChangeListener(null)
        radioFriendsNoti.setOnCheckedChangeListener(null)
        radioOffNoti.setOnCheckedChangeListener(null)
        setUpView()
        setUpListener()
    }

    private fun saveToDataBase(status: String) {
        AppApplication.apiManager.saveJourneyNotification(SPManager.getSpUserId(), status, object : retrofit2.Callback<ResponseCodeModel> {
            override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                restoreView()
                Helper.hideDialog()
            }

            override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
                // Status values map to cached strings: "all" becomes "journeyEveryone", "friend"
                // becomes "journeyFriend" and anything else becomes "journeyOff". An unsuccessful
                // response leaves the cache alone and reverts the buttons to it.
                if (response.isSuccessful) {
                    if (status == "all")
                        SPManager.saveSpNotification(SPManager.JOURNEY_NOTIFICATION_EVERYONE, "journeyEveryone")
                    else if (status == "friend")
                        SPManager.saveSpNotification(SPManager.JOURNEY_NOTIFICATION_EVERYONE, "journeyFriend")
                    else
                        SPManager.saveSpNotification(SPManager.JOURNEY_NOTIFICATION_EVERYONE, "journeyOff")
                    setUpView()
                } else {
                    restoreView()
                }
                Helper.hideDialog()
            }
        })
    }
}
