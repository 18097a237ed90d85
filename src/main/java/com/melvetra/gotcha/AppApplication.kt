/*
 * Application subclass that sets up the app's libraries when the process starts and holds
 * process-wide flags. MultiDex is installed in attachBaseContext, which the platform calls before
 * onCreate. onCreate then initialises Sugar ORM, Firebase, the Facebook SDK, Fresco and
 * PRDownloader, and stores the ApiManager instance. The companion object keeps visibility flags
 * that outside code can change only through its resume and pause functions.
 */
package com.melvetra.gotcha

import android.content.Context

import androidx.multidex.MultiDex

import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.facebook.FacebookSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.orm.SugarApp
import com.orm.SugarContext
import com.melvetra.gotcha.other.api.ApiManager

class AppApplication : SugarApp() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This must run here, before onCreate, so that classes in secondary dex files can be
        // loaded when library setup begins.
        MultiDex.install(this)
    }

    companion object {
        /**
         * Each flag holds whatever the latest resume or pause call set, so screens must pair every
         * resume call with a pause call.
         */
        var isActivityVisible = false
            private set
        var isActivityVisibleChatList = false
            private set
        fun activityResumed() {
            isActivityVisible = true

        }
        fun activityResumedChatList() {
            isActivityVisibleChatList = true

        }
        fun activityPausedChatList() {
            isActivityVisibleChatList = false

        }
        fun activityPaused() {
            isActivityVisible = false
        }
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var apiManager:ApiManager
        // Callers use the getter forms too.
        @JvmName("apiManagerOf") fun getApiManager() = apiManager
        @JvmName("activityVisible") fun isActivityVisible() = isActivityVisible
        @JvmName("activityVisibleChatList") fun isActivityVisibleChatList() = isActivityVisibleChatList
        var isGotchaCalled=false


    }
    override fun onCreate() {
        super.onCreate()
        SugarContext.init(this)
        // The start-up providers of the Firebase and Facebook libraries are not merged here.
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(this)
        Fresco.initialize(this)
        apiManager = ApiManager.getInstance()
            val config=PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build()

            // With the database enabled, PRDownloader keeps download state in a database.
            PRDownloader.initialize(this,config)

    }
}
