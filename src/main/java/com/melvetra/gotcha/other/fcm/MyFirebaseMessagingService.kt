/*
 * Turns incoming Firebase Cloud Messaging data payloads into app state and system notifications,
 * and stores the refreshed push token. A payload with a notificationType key raises a stored
 * notification counter and may show a general notification. Any other payload is read as a chat
 * message: it is added to the chat list, saved and posted as a notification only while no activity
 * is visible. After either path the launcher badge is set to the stored notification count plus
 * the chat count. Both paths go through sendNotification, which picks an id and applies
 * preferences, and then getNotification, which builds the notification itself.
 */
package com.melvetra.gotcha.other.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.message.ChattingActivity

import dbmodel.ChatModel

import java.util.Date

import me.leolin.shortcutbadger.ShortcutBadger

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        if (token.isNotEmpty()) {
            // The shared preferences must be initialised with this context before the save call,
            // so this line must stay first.
            SPManager.SPManager(this)
            SPManager.saveSPString(SPManager.SP_USER_TOKEN, token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("MY_NOTIFICATION", "onMessageReceived: notification received")
        try {
            SPManager.SPManager(this)
            // With no stored user id the message is dropped, so the counters, badge and database
            // stay as they are.
            if (SPManager.spUserId.isEmpty()) {
                return
            }
            val data = remoteMessage.data
            // The presence of the notificationType key alone chooses between the general branch
            // and the chat branch.
            if (data["notificationType"] != null) {
                updateCount(true)
                MainActivity.mainActivity?.updateNotificationCount()
                // The counter was already raised above, so a payload whose is_show is not exactly
                // "true" still counts but shows nothing.
                if ("true" == data["is_show"]) {
                    // A missing key throws here; the catch below then returns, which skips the
                    // badge update at the end.
                    val message = data["message"]!!
                    val title = data["title"]!!
                    val time = data["time"]!!
                    val notificationType = data["notificationType"]!!
                    val latitude = data["latitude"]!!
                    val longitude = data["longitude"]!!

                    sendNotification(message, title, time, notificationType, latitude, longitude,"","")
                }
                return
            } else {

                val chatModel = ChatModel()
                chatModel.chatId = data["chatId"]
                chatModel.senderId = data["senderId"]
                chatModel.receiverId = data["receiverId"]
                chatModel.timestamp = data["timestamp"]
                chatModel.fileUrl = data["fileUrl"]
                chatModel.message = data["message"]
                // toBoolean gives false for anything but "true" in any letter case, while a
                // non-numeric type makes toInt throw into the catch below.
                chatModel.isMediaAvailable = data["isMediaAvailable"]!!.toBoolean()
                chatModel.type = data["type"]!!.toInt()

                // While an activity is visible the message is neither saved here nor notified, and
                // isVisible = true is passed on to addChatList.
                val isVisible: Boolean = if (AppApplication.isActivityVisible()) {
                    true
                } else {
                    chatModel.save()

                     // Types 5 and 6 show a fixed label instead of the payload text, while other
                     // types show the message as sent.
                     val msg = when (chatModel.type) {
                        5 -> {
                            getString(R.string.location)
                        }
                        6 -> {
                            getString(R.string.post)
                        }
                        else -> {
                            chatModel.message
                        }
                    }

                    val title = data["title"]!!
                    val time = chatModel.timestamp
                    val userProfileImage = data["userProfileImage"]!!
                    val friendId = chatModel.senderId
                    // Chat notifications use type "10" with placeholder coordinates "0".
                    sendNotification(msg,title,time,"10","0","0",userProfileImage,friendId)
                    false
                }

                // The two ids are joined in lexicographic order, so both users get the same key:
                // sender "b7" and receiver "a3" give "a3b7" either way.
                val friendshipId: String = if (chatModel.senderId.compareTo(chatModel.receiverId) < 0) {
                    chatModel.senderId + chatModel.receiverId
                } else {
                    chatModel.receiverId + chatModel.senderId
                }

                val friendId = chatModel.senderId
                val message = chatModel.message
                val time = chatModel.timestamp
                val image = data["userProfileImage"]
                val title = data["title"]!!

                DbHelper.addChatList(friendId,message,time,image,isVisible,title,friendshipId,chatModel.type)

                // An open chat list is refreshed; otherwise only the unread chat count in
                // MainActivity is updated.
                if (AppApplication.isActivityVisibleChatList()) {
                    MainActivity.mainActivity?.updateChatList()
                } else {
                    MainActivity.mainActivity?.updateChatCount()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // The badge shows the stored notification count plus the chat count, for example 3 + 2
            // gives 5, and it is cleared when the sum is not positive.
            if (SPManager.spNotificationCount + DbHelper.getChatCount() > 0)
                ShortcutBadger.applyCount(this, SPManager.spNotificationCount + DbHelper.getChatCount())
            else
                ShortcutBadger.removeCount(this)
        } catch (e: Exception) {
        }
    }

    private fun updateCount(isIncreased: Boolean) {
        // This reads the current count, adds or subtracts one and writes it back, then recomputes
        // the badge the same way as onMessageReceived.
        if (isIncreased) SPManager.saveSPInt(SPManager.SP_USER_NOTIFICATION_COUNT,SPManager.spNotificationCount+1) else SPManager.saveSPInt(SPManager.SP_USER_NOTIFICATION_COUNT,SPManager.spNotificationCount-1)

        try {
            if (SPManager.spNotificationCount + DbHelper.getChatCount() > 0)
                ShortcutBadger.applyCount(this, SPManager.spNotificationCount + DbHelper.getChatCount())
            else
                ShortcutBadger.removeCount(this)
        } catch (e: Exception) {
        }
    }

    private fun sendNotification(
        messageBody: String,
        title: String,
        time: String,
        notificationType: String,
        latitude: String,
        longitude: String,
        userProfileImage: String,
        friendId: String
    ) {
        // Only type "2" while the app is in the foreground skips the system notification and shows
        // the in-app dialog instead.
        if (!Helper.appInForeground(this) || notificationType != "2") {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Seconds since the epoch modulo Integer.MAX_VALUE always fit in an Int, for example
            // 1700000000123 ms gives id 1700000000.
            var m = Date().time / 1000L % Integer.MAX_VALUE
            // Chat messages share one id so a newer one replaces the previous notification
            if (notificationType == "10") {
                m = 12345L
            }
            // The like and comment preference defaults to true and only gates types "3" and "4";
            // every other type is always posted.
            if (SPManager.getBooleanDefaultTrue(SPManager.SP_USER_LIKE_COMMENT_NOTIFICATION) || !(notificationType == "3" || notificationType == "4")) {
                val notificationBuilder = getNotification(
                    messageBody, title, time, notificationType, latitude,
                    longitude, userProfileImage, friendId
                )
                notificationManager.notify(m.toInt(), notificationBuilder)
            } else {
                getNotification(
                    messageBody, title, time, notificationType, latitude,
                    longitude, userProfileImage, friendId
                )
            }
        } else {
            Helper.showDialogGotcha(this)
        }
    }

    private fun getNotification(
        messageBody: String,
        title: String,
        time: String,
        notificationType: String,
        latitude: String,
        longitude: String,
        userProfileImage: String,
        friendId: String
    ): Notification {
        val notificationBuilder: NotificationCompat.Builder
        // A stored custom sound URI is used when present, otherwise the default notification
        // sound.
        var uri = if (SPManager.getStringValueFromPref(SPManager.SP_USER_MESSAGE_NOTIFICATION_URI, "").isNotEmpty()) {
            val notiUri = SPManager.getStringValueFromPref(SPManager.SP_USER_MESSAGE_NOTIFICATION_URI, "")
            Uri.parse(notiUri)
        } else null

        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        // By default a tap opens MainActivity, while chat notifications open ChattingActivity with
        // the sender's name, image and id instead and without the "from" extra.
        var intent = Intent(this, MainActivity::class.java)
        intent.putExtra("from", "notification")

        if (notificationType == "10") {
            intent = Intent(this, ChattingActivity::class.java)
            intent.putExtra("name", title)
            intent.putExtra("userProfileImage", userProfileImage)
            intent.putExtra("friendId", friendId)

        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification aimed at the same
        // activity replaces the extras of the existing PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        // If decoding or scaling fails, largeIcon stays null and the notification is built without
        // a large icon.
        var largeIcon: Bitmap? = null
        try {
            largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_app_icon)
            largeIcon = Bitmap.createScaledBitmap(largeIcon, 128, 128, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val notificationChannel = SPManager.getStringValueFromPref(SPManager.SP_USER_NOTIFICATION_CHANNEL, "")
        // The two branches differ only in how the priority is written, as PRIORITY_MAX has the
        // value 2, and the stored channel id here may be empty.
        if (Build.VERSION.SDK_INT >= 24) {
            notificationBuilder = NotificationCompat.Builder(this, notificationChannel).setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent).setContentTitle(title).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification).setLargeIcon(largeIcon)
                .setSound(uri).setTicker(messageBody).setWhen(System.currentTimeMillis())
        } else {
            notificationBuilder = NotificationCompat.Builder(this, notificationChannel).setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent).setContentTitle(title).setAutoCancel(true).setPriority(2)
                .setSmallIcon(R.drawable.ic_notification).setLargeIcon(largeIcon)
                .setSound(uri).setTicker(messageBody)
                .setWhen(System.currentTimeMillis())
        }

        if (SPManager.getBooleanDefaultTrue(SPManager.SP_USER_LED)) {
            // The light stays on for 2000 ms and off for 500 ms, and is enabled unless the LED
            // preference is set to false.
            notificationBuilder.setLights(Color.parseColor("#ffb400"), 2000, 500)
        }
        if (SPManager.getBooleanDefaultTrue(SPManager.SP_USER_VIBRATION)) {
            // The pattern alternates off and on durations in ms, starting with a 200 ms delay.
            notificationBuilder.setVibrate(longArrayOf(200, 200, 200, 200))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, "channel_01" is used (and created) when no channel is stored.
            if ((SPManager.getStringValueFromPref(SPManager.SP_USER_NOTIFICATION_CHANNEL, "").isEmpty())){
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel("channel_01", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
                notificationBuilder.setChannelId("channel_01")
            } else {
                notificationBuilder.setChannelId(SPManager.getStringValueFromPref(SPManager.SP_USER_NOTIFICATION_CHANNEL, ""))
            }
        }
        // Only the built Notification is returned, and posting it and choosing its id are left to
        // sendNotification.
        return notificationBuilder.build()
    }
}
