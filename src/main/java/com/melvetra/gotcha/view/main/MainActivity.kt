/*
 * Hosts the main screen: a drawer and a bottom navigation bar that switch among fragments sharing
 * one container, which are added once and then hidden or shown. `active` tracks the fragment on
 * screen, and string tags such as "1", "4" or "6" name the fragments so back navigation can find
 * them again. onStart binds a location updates service, its connection callback requests location
 * permission, and onStop unbinds it. Server calls go through an API manager with callback objects,
 * while Firebase holds the chat, blocked-id and online-status nodes. Companion fields expose the
 * live activity so other screens can call back into it for navigation, badges, sharing, rating
 * prompts and one shared video player.
 */
package com.melvetra.gotcha.view.main

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.facebook.login.LoginManager
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions
import com.google.gson.Gson
import com.hendraanggrian.appcompat.widget.Mention
import com.hendraanggrian.appcompat.widget.MentionArrayAdapter
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.orm.SchemaGenerator
import com.orm.SugarContext
import com.orm.SugarDb
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.model.UserNearByList
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.service.LocationUpdatesService
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.FriendsHereAdapter
import com.melvetra.gotcha.view.logres.LoginActivity
import com.melvetra.gotcha.view.main.area.AreaActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import com.melvetra.gotcha.view.main.dialogs.AboutUserRatingDialogFragment
import com.melvetra.gotcha.view.main.feedback.FeedbackActivity
import com.melvetra.gotcha.view.main.home.HomeFragment
import com.melvetra.gotcha.view.main.home.fanlist.FanlistUpdateFragment
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundTheWorldDetails
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundWorldFrag
import com.melvetra.gotcha.view.main.message.ArchiveFragment
import com.melvetra.gotcha.view.main.message.ChattingActivity
import com.melvetra.gotcha.view.main.message.FriendRequestFragment
import com.melvetra.gotcha.view.main.message.MessageFragment
import com.melvetra.gotcha.view.main.message.UserListAdapter
import com.melvetra.gotcha.view.main.notification.GotchaNotificationFragment
import com.melvetra.gotcha.view.main.notification.NotificationFragment
import com.melvetra.gotcha.view.main.premium.PremiumDialogActivity
import com.melvetra.gotcha.view.main.profil.AddGalleryActivity
import com.melvetra.gotcha.view.main.profil.GalleryFragment
import com.melvetra.gotcha.view.main.profil.ProfilFragment
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity
import com.melvetra.gotcha.view.main.search.SearchFiltersFragment
import com.melvetra.gotcha.view.main.search.SearchResultFragment
import com.melvetra.gotcha.view.main.setting.SettingActivity
import com.melvetra.gotcha.view.main.userreview.UserReviewsFragment
import com.melvetra.gotcha.view.profile.OtherUserProfileActivity
import com.melvetra.gotcha.view.profile.ProfileDetailsActivity
import com.melvetra.gotcha.view.profile_journey.ProfileJourneyActivity
import com.squareup.picasso.Picasso

import dbmodel.ChatModel

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import me.leolin.shortcutbadger.ShortcutBadger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Acts as the drawer's item listener, but onNavigationItemSelected only closes the drawer. The
 * header rows get their own click handlers in initDrawer.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in initBottomNav. The badge methods read it, so they must run after initBottomNav;
     * onCreate delays them by 1000 ms, after that call.
     */
    private lateinit var spaceNavigationView: BottomNavigationView
    /**
     * Each tab and screen fragment is created once with the activity and reused. Switching shows
     * or hides these same instances instead of building new ones. Tags given when added: home "1",
     * search results "2", messages "3", notifications "4", gallery "5", profile "6", user reviews
     * "8", search filters "9", friend requests "12", archive "14".
     */
    private val homeFragment = HomeFragment()
    private val notifFragment = NotificationFragment()
    private val userReviewsFragment = UserReviewsFragment()
    private val messageFragment = MessageFragment()
    private val archiveFragment = ArchiveFragment()
    private val friendRequestFragment = FriendRequestFragment()
    private val profilFragment = ProfilFragment()
    private val galleryFragment = GalleryFragment()
    private val searchResultFragment = SearchResultFragment()
    private val searchFiltersFragment = SearchFiltersFragment()
    private val fanlistUpdateFragment = FanlistUpdateFragment()
    private val fm = supportFragmentManager
    val trans = fm.beginTransaction()
    /**
     * The fragment currently on screen. updateCurrentFragment hides it before showing the next
     * one, and handleFragment sets it to the starting tab.
     */
    private var active: Fragment = homeFragment
    private val gotchaNotificationFragment = GotchaNotificationFragment()
    var TAG = "MAIN_ACTIVITY"
    /**
     * Set only by mServiceConnection. onStop clears mBound but not mService, so a later onStart
     * can still reach the service through the old reference before the new connection arrives.
     */
    private var mService: LocationUpdatesService? = null
    private var mBound = false
    /**
     * True from bindService in onStart until the unbind in onStop or logout. onStop checks this
     * flag rather than mBound, because the connection callback may not have arrived yet when the
     * activity stops.
     */
    private var mBindRequested = false
    /**
     * Holds the "from" extra of the launch intent, or "" when it is absent. It picks the starting
     * tab and is copied into the profile bundles.
     */
    private var from = ""
    var isProfile = false
    /**
     * Connection for the bound location service. The binder is cast to LocalBinder; a binder of
     * any other type throws, the exception is swallowed, and mService stays null. After a
     * successful connection it asks for permissions again, so location updates can start once the
     * service reference exists.
     */
    private val mServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                val binder = service as LocationUpdatesService.LocalBinder
                mService = binder.service
                mBound = true
                requestPermission()

            } catch (e: Exception) {
            }


        }

        // Android calls this when the connection is lost, such as when the service's process ends,
        // not after unbindService. Clearing the fields stops the activity from using a dead
        // service.
        override fun onServiceDisconnected(name: ComponentName) {
            mService = null
            mBound = false

        }
    }
    /**
     * Starts as an empty list and is read by the share dialog and filterByBlocked. Code that
     * assigns to it from outside sees the change on the next dialog open.
     */
    var itemListFanslist: MutableList<UserFriend>? = ArrayList<UserFriend>()
    /**
     * Null until filterByBlocked receives a non-empty blocked value. After that it holds the fan
     * list without the entries whose friend id matched the blocked data.
     */
    private var itemListFilteredBlockedFanslist: List<UserFriend>? = null
    var tag = ""

    /**
     * Unbinds only when a bind was requested, then resets both flags. It also releases the video
     * player whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        if (mBindRequested) {
            unbindService(mServiceConnection)
            mBindRequested = false
            mBound = false
        }

        releasePlayer()
        Util.minimizeApp(this)
    }
    /**
     * Makes one read of CLEARSTAMP/<current uid> and copies every child into the private "TIME"
     * preferences, using the child key as the preference key and its string value as the value.
     * The uid!! throws when no user is signed in, which is why onCreate wraps the call in a try
     * block.
     */
    private fun getTimeStampFromFirebase() {
        val postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if(dataSnapshot.exists()) {
                    for (postSnapshot in dataSnapshot.children) {
                        val post = postSnapshot.getValue(String::class.java)
                        // commit() writes each child synchronously before the next one is handled.
                        // A snapshot with three children therefore gives three separate disk
                        // writes.
                        this@MainActivity.getSharedPreferences("TIME", Context.MODE_PRIVATE).edit()
                            .putString(postSnapshot.key, post).commit()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadPost:onCancelled ${databaseError.toException()}")
            }
        }
        // addListenerForSingleValueEvent delivers the current value once and then detaches the
        // listener. Later server changes are not copied until the next onCreate.
        FirebaseDatabase.getInstance().getReference("CLEARSTAMP").child(FirebaseAuth.getInstance().uid!!).addListenerForSingleValueEvent(postListener)

    }

    /**
     * Launch thresholds for app_launched. The rating prompt first appears on the 5th counted
     * launch, then on every 3rd launch after that. Once the rate button has been used, it returns
     * 3 days after that press.
     */
    private val LAUNCHES_UNTIL_PROMPT = 5
    private val LAUNCHES_UNTIL_PROMPT_AFTER_FIRST_SHOW = 3
    private val DAYS_UNTIL_PROMPT = 3

    /**
     * Static state shared by every MainActivity and read by other screens to reach the current
     * one.
     */
    companion object {
        /**
         * Only written through setBackCountOf in this class.
         */
        var backCount = 0
        @JvmStatic
        operator fun get(context: Context): MainActivity {
            return context as MainActivity
        }
        var frag_name :String?=null
        /**
         * instance and mainActivity are both set to the new activity in onCreate and are not reset
         * here. After onDestroy they still point at the last created activity.
         */
        var instance: MainActivity? = null
        var mainActivity: MainActivity? = null
        // Callers use the getter forms too.
        @JvmName("instanceOf") fun getInstance() = instance
        @JvmName("mainActivityOf") fun getMainActivity() = mainActivity
        /**
         * Assigned in initDrawer to the drawer header's image view, so other screens can reach the
         * header avatar.
         */
        lateinit var navHeaderIV: ImageView
        /**
         * Set to true in every onStart and to false when openProfil is called with a UserList.
         */
        var isFirastOpen: Boolean = true
        /**
         * The generated getter of a Boolean property named isFirastOpen is already isFirastOpen(),
         * so these functions need different JVM names.
         */
        @JvmName("isFirastOpenOf") fun isFirastOpen() = isFirastOpen
        @JvmName("setBackCountOf") fun setBackCount(count: Int) { backCount = count }
        /**
         * Tag of the last tab picked in the bottom bar, "1" (home) at start. backPressTask looks
         * this tag up with findFragmentByTag after popping a back-stack screen.
         */
        var previousActiveFragmentTag = "1"
        /**
         * Firebase node names. Chats are stored under chats/<chatId>/<time>, blocked ids under
         * chatsBlockedId/<userId>, and presence under usersOnlineStatus/<userId>.
         */
        var FIREBASE_CHAT_NODE = "chats"
        val FIREBASE_CHAT_BLOCK_NODE = "chatsBlockedId"
        val userOnlineStatusNode = "usersOnlineStatus"
        /**
         * setValue replaces the whole usersOnlineStatus/<id> child with the single isOnline field,
         * so any other fields stored there are removed. The write has no completion listener, so a
         * failed write is not reported.
         */
        fun changeOnlineStatus(id: String, online: Boolean) {
            val status = HashMap<String, Any>()
            status["isOnline"] = online
            val databaseReference = FirebaseDatabase.getInstance()
                .reference.child(userOnlineStatusNode)
            databaseReference.child(id).setValue(status)
        }
        var spanCountAllUser = 2
        var spanCountNewUser = 2
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives
        // asynchronously, so on the first start mService is still null on the next line.
        bindService(
            Intent(this, LocationUpdatesService::class.java), mServiceConnection,
            BIND_AUTO_CREATE
        )
        mBindRequested = true
        // Acts only when an earlier connection left a service reference. The usual start of
        // updates comes from requestPermission after the connection is made.
        mService?.requestLocationUpdates()
        // The friends list and the full user list are fetched again on every start, including each
        // return from another activity.
        getFriends(SPManager.getSpUserId())
        getAllUsers(SPManager.getSpUserId())
        isFirastOpen = true
    }

    /**
     * Sends one chat message three ways: a Firebase write, a push request to the server, and local
     * records. chatId and friendId are force-unwrapped, so a null for either throws before or
     * during the remote write.
     */
    private fun sendMessage(
        message: String,
        isMediaAvailable: Boolean,
        type: Int,
        fileUrl: String,
        localFilePath: String,
        chatId: String?,
        friendId: String?,
        name: String?,
        sender: String,
        userProfileImage: String
    ) {
        val model = ChatModel()
        // Milliseconds since the epoch, which do not depend on the time zone. The same value
        // becomes both the message timestamp and the message's child key.
        val timeInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        model.chatId = chatId
        model.senderId = sender
        model.receiverId = friendId
        model.timestamp = timeInMillis.toString()
        model.fileUrl = fileUrl
        model.message = message
        model.isMediaAvailable = isMediaAvailable
        model.type = type
        val database = FirebaseDatabase.getInstance()
        // Children under a chat are keyed by the send time in milliseconds, so messages are
        // ordered by time. SendMessageCompletionListener receives the model, database, chat id and
        // time to handle the write result.
        database.getReference(FIREBASE_CHAT_NODE).child(chatId!!).child(timeInMillis.toString())
            .setValue(model, SendMessageCompletionListener(model, database, chatId, timeInMillis))
        // localFilePath is assigned after the remote write was issued and just before model.save()
        // stores the record in the local database.
        model.localFilePath = localFilePath
        model.save()

        // Push payload as strings. firebaseId is the receiver, title is the sender's stored
        // username, and the boolean flag and type become text such as "true" and "6".
        val map = HashMap<String, String>()
        map["firebaseId"] = friendId!!
        map["message"] = model.message
        map["chatId"] = chatId
        map["senderId"] = model.senderId
        map["receiverId"] = model.receiverId
        map["timestamp"] = model.timestamp
        map["fileUrl"] = model.fileUrl
        map["isMediaAvailable"] = model.isMediaAvailable.toString()
        map["type"] = model.type.toString()
        map["title"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")

        val apiManager = ApiManager.getApiManager()
        // When no ApiManager is available, the push is skipped without notice, but the local chat
        // list below is still updated.
        if (apiManager != null) {
            apiManager.sendPushChat(
                Helper.printKeyHash(this)!!,
                map,
                SendPushChatCallback()
            )
        }
        // Records the friend's id, this message, its timestamp, the friend's image, name, chat id
        // and type in the local chat list through DbHelper.
        DbHelper.addChatList(
            friendId,
            model.message,
            model.timestamp,
            userProfileImage,
            true,
            name,
            chatId,
            model.type
        )
    }

    /**
     * getFirebaseBlockedId only starts an asynchronous read. The filtered list used below is
     * whatever an earlier read produced, and it is null on the first open. When it is null, the
     * unfiltered fan list is shown instead.
     */
    private fun showSearchFriendsListDialog(filepath: String, shareText: String) {
        getFirebaseBlockedId()
        // The dialog is shown before its list is filled. Filling happens later in this same
        // main-thread call, so no input can reach the dialog first.
        val dialogFindFriends = Dialog(this, R.style.Theme_Dialog)
        // Declared before the TextWatcher so the watcher's lambda can refer to it. It is assigned
        // a few statements later, before any text change can fire.
        lateinit var adapter: UserListAdapter
        dialogFindFriends.setContentView(R.layout.dialog_friends)
        dialogFindFriends.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogFindFriends.show()
        dialogFindFriends.findViewById<EditText>(R.id.editTextFriends)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each keystroke runs the adapter's filter on the typed text. A null filter is
                    // skipped.
                    adapter.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        dialogFindFriends.findViewById<RecyclerView>(R.id.rvFanlist).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Dismisses the dialog whenever the adapter calls it, whatever view or position it passes.
        val listener = ItemTouchListener { _, _ ->
            dialogFindFriends.dismiss()
        }
        adapter = UserListAdapter(this, 0, listener, null, true)
        // Picks the list to show. It uses the blocked-filtered list when one exists; otherwise it
        // uses the raw fan list, or the empty message when that list is null or empty.
        if (itemListFilteredBlockedFanslist == null) {
            if (itemListFanslist.isNullOrEmpty()) {
                dialogFindFriends.findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
                dialogFindFriends.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.GONE
            } else {
                adapter.setItems(itemListFanslist!!)
                // Filtering with "" fills the adapter's visible list with all the items just set.
                adapter.filter?.filter("")
                dialogFindFriends.findViewById<TextView>(R.id.textView).visibility = View.GONE
                dialogFindFriends.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.VISIBLE
            }
        } else {
            adapter.setItems(itemListFilteredBlockedFanslist!!)
            adapter.filter?.filter("")
            dialogFindFriends.findViewById<TextView>(R.id.textView).visibility = View.GONE
            dialogFindFriends.findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.VISIBLE
        }
        dialogFindFriends.findViewById<RecyclerView>(R.id.rvFanlist).adapter = adapter
        // Shows the empty message whenever the raw fan list has zero entries, even if a filtered
        // list was set above.
        if (itemListFanslist?.size == 0) {
            dialogFindFriends.findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
        }
        dialogFindFriends.findViewById<TextView>(R.id.textViewShare).setOnClickListener {
            val items = adapter.selectedFriends
            if (!items.isNullOrEmpty()) {
                // Each selected friend gets one type-6 media message. For example, user "b7"
                // sharing with "a3" gets chat id "a3b7", the same id "a3" computes when messaging
                // "b7", so both sides write to one chat node.
                for (i in 0 until items.size) {
                    val sender = SPManager.getSpUserId()
                    val friendId = items[i].friendId!!
                    // the chat id is both user ids joined in sorted order
                    val chatId = if (sender < friendId) sender + friendId else friendId + sender
                    // Uses the full name, and falls back to the username when the full name is
                    // null or empty.
                    var name = items[i].fullname
                    if (items[i].fullname.isNullOrEmpty()) {
                        name = items[i].username
                    }
                    Log.e(MainActivity::class.java.simpleName, "Friend ID : " + items[i].friendId)
                    Log.e(MainActivity::class.java.simpleName, "Filepath : " + filepath)
                    // The message text is the friend's username, profile image and share text
                    // joined by commas. For example, user "kay", image "p.jpg" and text "hi" give
                    // "kay,p.jpg,hi".
                    val message =
                        items[i].username + "," + items[i].userProfileImage + "," + shareText
                    sendMessage(
                        message,
                        true,
                        6,
                        updateUrl(filepath)!!,
                        "",
                        chatId,
                        friendId,
                        name,
                        sender,
                        items[i].userProfileImage
                    )
                }
            }
            // The dialog closes on every press of share, including when no friend was selected.
            dialogFindFriends.dismiss()
        }
    }

    /**
     * Makes one read of chatsBlockedId/<current user>. The raw snapshot value is passed on as
     * text, so the filtered list is ready only after this asynchronous read returns.
     */
    private fun getFirebaseBlockedId() {
        val blockedReference = FirebaseDatabase.getInstance().reference
            .child(FIREBASE_CHAT_BLOCK_NODE)
            ?.child(SPManager.getSpUserId())
        val blockedListener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                // A missing node has a null value, and Kotlin turns that into the four-letter text
                // "null". That text is non-empty, so filterByBlocked still builds a list, keeping
                // every friend whose id does not occur in "null".
                filterByBlocked(dataSnapshot.value.toString())
            }
        }
        blockedReference?.addListenerForSingleValueEvent(blockedListener)
    }

    /**
     * Keeps a friend only if their id does not appear anywhere in the text form of the blocked
     * data. For example, with value "{u12=true}", friend "u12" is dropped and "u7" is kept. An
     * empty value leaves the previous filtered list as it was. A null fan list throws at the size
     * check.
     */
    private fun filterByBlocked(value: String) {
        if (value.isNotEmpty()) {
            itemListFilteredBlockedFanslist = ArrayList<UserFriend>()
            val size = itemListFanslist?.size!!
            for (i in 0 until size) {
                val friendId = itemListFanslist!![i].friendId!!
                if (!value.contains(friendId)) {
                    (itemListFilteredBlockedFanslist as ArrayList<UserFriend>).add(itemListFanslist!![i])
                }
            }
        }
    }

    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            Toast.makeText(this, "Share Under Development", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requires EXTRA_STREAM to be a Uri, but builds the share only from EXTRA_TEXT. For example,
     * "Nice view=====img/p1.jpg" gives the caption "Nice view" and the path "img/p1.jpg". Text
     * without the separator returns without opening the dialog.
     */
    private fun handleSendImage(intent: Intent) {
        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (sharedText != null) {
                // the shared text holds the caption and the file path separated by "====="
                val text = sharedText.split("=====")[0]
                val filepath = sharedText.split("=====").getOrNull(1) ?: return@let
                showSearchFriendsListDialog(updateUrl(filepath)!!, text)
            }
        }
    }

    private fun handleSendMultipleImages(intent: Intent) {
        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let {
            Toast.makeText(this, "Share Under Development", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles share intents only when they are delivered to an existing instance. onCreate does
     * not route its own launch intent through these handlers.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.action == Intent.ACTION_SEND) {
            if ("text/plain" == intent.type) {
                handleSendText(intent)
            } else if (intent.type?.startsWith("image/") == true) {
                handleSendImage(intent)
            }
        } else if (intent?.action == Intent.ACTION_SEND_MULTIPLE) {
            if (intent.type?.startsWith("image/") == true) {
                handleSendMultipleImages(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is set before super.onCreate, so it holds for the activity's
        // whole window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)
        // Published before any other setup, so callbacks from other classes can reach this
        // activity through the companion.
        instance = this

        // Created here because createMentionableAdapter and the mention getters throw
        // UninitializedPropertyAccessException until this property is assigned.
        defaultMentionAdapter = MentionArrayAdapter(this)
        // Called before the preference reads below.
        SPManager.SPManager(this)
        var res: Resources = resources
        var dm: DisplayMetrics = res.displayMetrics
        var conf: Configuration = res.configuration
        conf.setLocale(Locale(SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en"))) // API 17+ only.
        // The stored language, "en" by default, is applied before setContentView, so the layouts
        // and strings inflated afterwards use that locale.
        res.updateConfiguration(conf, dm)

        mainActivity = this
        // Marks the user online when the screen is created. onDestroy and logout write false to
        // the same node.
        changeOnlineStatus(SPManager.getSpUserId(), true)
        setContentView(R.layout.activity_main)
        frag_name=""
        try {
            // Wrapped because the uid!! inside throws when no Firebase user is signed in. A
            // failure only skips the timestamp copy.
            getTimeStampFromFirebase()
        } catch (_: Exception) {
        }

        if (intent.hasExtra("from")) {
            // A "from" extra that is present but null becomes the text "null". That is non-empty
            // and not a sign-in value, so it opens the notification tab.
            from = intent.getStringExtra("from").toString()
        }
        // Read before handleFragment, because the home fragment's arguments carry this upload
        // flag.
        isUpload = intent.getBooleanExtra("upload", false)
        // Chooses the first visible tab. "signIn" or "signUp" opens the profile, any other
        // non-empty value opens notifications, and an absent extra opens home.
        if (from.isNotEmpty()) {
            if (from == "signIn" || from == "signUp") {
                handleFragment("profile")
            } else {
                handleFragment("notification")
            }
        } else {
            from = ""
            handleFragment("home")
        }

        if (!Util.isGpsEnable(this)) {
            Util.displayLocationSettingsRequest(this)
        }

        // initBottomNav runs after handleFragment because its sign-in branch hides `active` and
        // shows the profile. Both rely on the fragments and `active` set up there.
        initToolbar()
        initBottomNav(from)

        // Also requested again when the service connects. If permission is granted before the
        // connection exists, the second call is what starts location updates.
        requestPermission()
        getUserProfile()

        // Badges are refreshed 1000 ms later, after the bottom bar has been set up.
        Handler().postDelayed({
            updateNotificationCount()
            updateChatCount()
        }, 1000)
        // The rating prompt check runs 3000 ms after each creation, so each onCreate counts as one
        // launch.
        Handler().postDelayed({
            app_launched(this)
        }, 3000)
        // Sends the current epoch milliseconds as the user's "activeDate" field.
        updateSingleValue((System.currentTimeMillis()).toString(), SPManager.getSpUserId(), "activeDate")

    }

    /**
     * Adds the six main fragments in separate commits under tags "8", "6", "4", "3", "2" and "1".
     * All are hidden except the starting one, which also becomes `active`. The three branches
     * differ only in which fragment stays shown. Arguments are set before each add, while the
     * fragments are not yet attached.
     */
    private fun handleFragment(tag: String) {
        if (tag == "profile") {

            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            profilFragment.arguments = bundle
            fm.beginTransaction()
                .add(R.id.frame, userReviewsFragment, "8").hide(userReviewsFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, profilFragment, "6")
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, notifFragment, "4").hide(notifFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, messageFragment, "3").hide(messageFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, searchResultFragment, "2").hide(searchResultFragment)
                .commit()

            val bundle1 = Bundle()
            bundle1.putBoolean("upload", isUpload)
            homeFragment.arguments = bundle1
            fm.beginTransaction()
                .add(R.id.frame, homeFragment, "1").hide(homeFragment)
                .commit()
            // `active` must name the visible fragment, because the next updateCurrentFragment
            // hides it.
            active = profilFragment
        } else if(tag=="notification"){
            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            profilFragment.arguments = bundle
            fm.beginTransaction()
                .add(R.id.frame, userReviewsFragment, "8").hide(userReviewsFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, profilFragment, "6").hide(profilFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, notifFragment, "4")
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, messageFragment, "3").hide(messageFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, searchResultFragment, "2").hide(searchResultFragment)
                .commit()
            val bundle1 = Bundle()
            bundle1.putBoolean("upload", isUpload)
            homeFragment.arguments = bundle1
            fm.beginTransaction()
                .add(R.id.frame, homeFragment, "1").hide(homeFragment)
                .commit()
            active = notifFragment


        } else{
            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            profilFragment.arguments = bundle
            fm.beginTransaction()
                .add(R.id.frame, userReviewsFragment, "8").hide(userReviewsFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, profilFragment, "6").hide(profilFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, notifFragment, "4").hide(notifFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, messageFragment, "3").hide(messageFragment)
                .commit()
            fm.beginTransaction()
                .add(R.id.frame, searchResultFragment, "2").hide(searchResultFragment)
                .commit()

            val bundle1 = Bundle()
            bundle1.putBoolean("upload", isUpload)
            homeFragment.arguments = bundle1
            fm.beginTransaction()
                .add(R.id.frame, homeFragment, "1")
                .commit()
            active = homeFragment
        }
    }

    /**
     * Forwards to the live FanlistUpdateFragment, and does nothing when there is none.
     */
    fun refresh_fan_fragment() {
        FanlistUpdateFragment.instance?.onRefresh()
    }

    /**
     * Asks the server for this user's friends and hands the result to GetFriendsCallback. Nothing
     * is sent when no ApiManager is available.
     */
    private fun getFriends(id: String, ) {
        val map = HashMap<String, String>()
        map["firebaseId"] = id

        val apiManager = ApiManager.getApiManager()
        if (apiManager != null) {
            apiManager.getFriends(
                Helper.printKeyHash(this)!!,
                map,
                GetFriendsCallback(this)
            )
        }
    }

    /**
     * Runs on the UI thread. Each nearby user not yet in Util's gotcha list is added to it, and
     * the dialog opens when at least one was new. For [A, B] with A already recorded, only B is
     * added, but the dialog still lists both A and B.
     */
    fun callGotcha(
        userNearByList: ArrayList<UserNearByList>?
    ) {

        runOnUiThread(Runnable {
            var callShow = false
            if (!userNearByList.isNullOrEmpty()) {

                for (index in userNearByList.indices) {
                    if (!Util.getGotchaList(userNearByList.get(index).firebaseId)) {
                        callShow = true
                        Util.addGotchaList(userNearByList.get(index).firebaseId)
                    }
                }
                if (callShow) {
                    showYourFriendsAreHereDialog(userNearByList)
                }
            }

        })


    }

    /**
     * Asks the server for the full user list and passes the result to GetAllUsersCallback. It is
     * skipped when no ApiManager is available.
     */
    private fun getAllUsers(id: String, ) {
        val map = HashMap<String, String>()
        map["firebaseId"] = id

        val apiManager = ApiManager.getApiManager()
        if (apiManager != null) {
            apiManager.getAllUserList(
                Helper.printKeyHash(this)!!,
                map,
                GetAllUsersCallback(this)
            )
        }
    }

    /**
     * Makes callHomeFragment do its work once per activity. onDestroy resets it.
     */
    private var isHomeSet = false

    /**
     * The flag is set before the work, so a failing geocode is not retried during this activity's
     * life. The country map needs "country" and "continent" keys and the city map needs "country"
     * and "city". A missing key throws at its !!, which the catch logs, and the home adapter
     * update is then skipped.
     */
    fun callHomeFragment(latitude: Double, longitude: Double) {
        if (!isHomeSet) {
            isHomeSet = true
            try {
                var country =
                    Helper.getCountry(this, LatLng(latitude, longitude))
                // Saves the geocoded country locally before the server updates are sent.
                SPManager.spEditor
                    .putString(SPManager.SP_USER_COUNTRY, country["country"])
                    .apply()
                updateCountryAndContinentValue(
                    country,
                    SPManager.getSpUserId()
                )

                updateCityWithCountryValue(
                    Helper.getCityProfile(this, LatLng(latitude, longitude)),
                    SPManager.getSpUserId()
                )
                homeFragment.updateAdapter()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Mention suggestions built from all users. It is created in onCreate and refilled by
     * createMentionableAdapter.
     */
    private lateinit var defaultMentionAdapter: ArrayAdapter<Mention>

    /**
     * Clears the adapter first, so repeated calls replace the suggestions instead of duplicating
     * them. It adds one Mention per username in MyConstants.itemListAllUser and throws when that
     * list is null.
     */
    fun createMentionableAdapter() {
        defaultMentionAdapter.clear()
        for (i in 0 until MyConstants.itemListAllUser!!.size) {
            defaultMentionAdapter.add(Mention(MyConstants.itemListAllUser!![i].username))
        }
    }

    fun getMentionableAdapter(): ArrayAdapter<Mention> {
        return defaultMentionAdapter
    }
    // Callers read it as a property too.
    val mentionableAdapter: ArrayAdapter<Mention> @JvmName("mentionableAdapterOf") get() = defaultMentionAdapter
    /**
     * Sends one field update, with type naming the field, for example type "activeDate" with value
     * "1700000000000". The result goes to UpdateSingleValueCallback.
     */
    private fun updateSingleValue(value: String, id: String, type: String) {
        val map = HashMap<String, String>()
        map["firebaseId"] = id
        map["value"] = value
        map["type"] = type

        val apiManager = AppApplication.getApiManager()
        apiManager.updateSingleValue(
            Helper.printKeyHash(this@MainActivity)!!,
            map,
            UpdateSingleValueCallback()
        )
    }

    /**
     * Sends the geocoded country and continent for this user, and throws if either key is missing
     * from the map.
     */
    private fun updateCountryAndContinentValue(
        value: HashMap<String, String>,
        id: String
    )

            {
        val map = HashMap<String, String>()
        map["firebaseId"] = id
        map["country"] = value["country"]!!
        map["continent"] = value["continent"]!!

        val apiManager = AppApplication.getApiManager()
        apiManager.updateCountryAndContinentValue(
            Helper.printKeyHash(this@MainActivity)!!,
            map,
            UpdateCountryAndContinentValueCallback()
        )
    }

    /**
     * Sends the geocoded city together with its country, and throws if either key is missing.
     */
    private fun updateCityWithCountryValue(
        value: HashMap<String, String>,
        id: String
    ) {
        val map = HashMap<String, String>()
        map["firebaseId"] = id
        map["country"] = value["country"]!!
        map["city"] = value["city"]!!

        val apiManager = AppApplication.getApiManager()
        apiManager.updateCityWithCountryValue(
            Helper.printKeyHash(this@MainActivity)!!,
            map,
            UpdateCityWithCountryValueCallback()
        )
    }



    /**
     * Signs out after the server call returns. onResponse runs for every HTTP reply, error codes
     * included, so local sign-out happens on any reply. A network failure only hides the wait
     * dialog and leaves the user signed in.
     */
    private fun logout() {

        Helper.showDialog(getString(R.string.please_wait), this)
        val map = HashMap<String, String>()
        map["firebaseId"] = SPManager.getSpUserId()

        val apiManager = ApiManager.getApiManager()
        if (apiManager != null) {
            apiManager.logout(
                Helper.printKeyHash(this@MainActivity)!!,
                map,
                object : Callback<ResponseCodeModel> {
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // Runs first because getSpUserId reads preferences that clearAll wipes a
                        // few lines below. After that call the user id would no longer be
                        // available.
                        changeOnlineStatus(SPManager.getSpUserId(), false)
                        Helper.hideDialog()
                        ShortcutBadger.removeCount(this@MainActivity)
                        SPManager.SPManager(this@MainActivity)
                        SPManager.saveSPBoolean(SPManager.SP_SUDAH_LOGIN, false)
                        SPManager.saveSPString(SPManager.SP_USER_Cred, "")
                        SPManager.clearAll()
                        // Each step inside the try depends on the ones before it. An exception
                        // skips the remaining cleanup, but the move to the login screen below
                        // still happens.
                        try {
                            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            nm.cancelAll()
                            // The flags are cleared before unbinding, so onStop does not unbind
                            // the same connection a second time.
                            if (mService != null) {
                                mBound = false
                                mBindRequested = false
                                mService?.stopSelf()
                                unbindService(mServiceConnection)
                            }
                            LoginManager.getInstance().logOut()
                            // Configure sign-in to request the user's ID, email address, and basic
                            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build()

                            // Sign-out and access revocation run asynchronously, and their
                            // completions are only logged.
                            val signOutGoogle = GoogleSignIn.getClient(this@MainActivity, gso)
                            signOutGoogle.signOut()
                                .addOnCompleteListener(this@MainActivity) {

                                    Log.d("signOut", "signOut")
                                }

                            signOutGoogle.revokeAccess()
                                .addOnCompleteListener(this@MainActivity) {
                                    Log.d("signOut", "Revoke")
                                }

                            FirebaseAuth.getInstance().signOut()
                            // Shuts down the Sugar database, drops every table, then reinitializes
                            // and recreates the schema, leaving an empty local database for the
                            // next user.
                            SugarContext.terminate();
                            val schemaGenerator = SchemaGenerator(applicationContext);

                            schemaGenerator.deleteTables(SugarDb(applicationContext).db);
                            SugarContext.init(applicationContext);
                            schemaGenerator.createDatabase(SugarDb(applicationContext).db);

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                        // Opens the login screen and removes this activity from the stack.
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        finish()

                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.hideDialog()
                    }


                })
        }


    }

    fun showOnlyOneFriendInArea(userId: String) {

        // Opens the area screen for one user, passing that user's id as "userId".
        startActivity(Intent(Intent(this, AreaActivity::class.java)).putExtra("userId", userId))

    }

    override fun onDestroy() {
        // Marks the user offline only while a Firebase user exists. After logout has signed out,
        // this second write is skipped.
        if (FirebaseAuth.getInstance().currentUser != null) {
            changeOnlineStatus(SPManager.getSpUserId(), false)
        }
        releasePlayer()
        super.onDestroy()
        // Reset after destruction so a new creation of this class can geocode the home location
        // again.
        isHomeSet = false
        try {
            if (mService != null) {
                mService?.stopSelf()
                // onStop normally has already unbound and cleared mBound, so this unbind runs only
                // while the connection is still marked bound.
                if (mBound) {
                    unbindService(mServiceConnection)
                }
            }
            Helper.hideDialog()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // region Init

    private fun initToolbar() {

        // Drawer menu selections come back to onNavigationItemSelected, and the header is filled
        // from preferences.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        initDrawer(findViewById(R.id.nav_view))

    }


    /**
     * Requests the current user's own profile, sending the same id as both viewer and visited
     * user.
     */
    private fun getUserProfile() {
        val map = HashMap<String, String>()
        SPManager.SPManager(this)
        map["firebaseId"] = SPManager.getSpUserId()
        map["visitingUserId"] = SPManager.getSpUserId()
        AppApplication.getApiManager().getUserProfile(
            Helper.printKeyHash(this)!!,
            map,
            GetUserProfileCallback(this)
        )
    }

    /**
     * Reloads the chat list only when the message fragment is attached, then refreshes the chat
     * badge through the stored companion activity.
     */
    fun updateChatList() {
        if (messageFragment.isAdded) {
            runOnUiThread {
                messageFragment.getChatList()
            }
        }
        mainActivity?.updateChatCount()
    }

    private var isUpload = false

    /**
     * Requests fine and coarse location together. Updates start only when both are granted and the
     * service is connected. Any denial opens a non-cancelable dialog whose cancel button finishes
     * the activity.
     */
    private fun requestPermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(reports: MultiplePermissionsReport) {
                    if (reports.areAllPermissionsGranted()) {
                        if (mService != null) {
                            mService?.requestLocationUpdates()
                        }
                    }

                    // check for permanent denial of any permission
                    if (reports.isAnyPermissionPermanentlyDenied || reports.getDeniedPermissionResponses().size > 0) {
                        // show alert dialog navigating to Settings
                        if (reports.isAnyPermissionPermanentlyDenied) {
                            val builder = AlertDialog.Builder(this@MainActivity, R.style.custom_alert_dialog)
                            builder.setTitle(getString(R.string.attention))
                            builder.setCancelable(false)
                            builder.setMessage(getString(R.string.permission_denied_explanation))
                            builder.setPositiveButton(
                                getString(R.string.grant)
                            ) { dialog, which ->
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data =
                                    Uri.fromParts("package", packageName, null)
                                // The settings screen opens as a new task.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }

                            builder.setNegativeButton(
                                getString(R.string.cancel)
                            ) { dialog, which ->
                                finish()
                            }
                            val dialog = builder.create()
                            dialog.show()
                        } else {
                            val builder = AlertDialog.Builder(this@MainActivity, R.style.custom_alert_dialog)
                            builder.setTitle(getString(R.string.attention))
                            builder.setCancelable(false)
                            builder.setMessage(getString(R.string.permission_denied_explanation))
                            builder.setNegativeButton(
                                getString(R.string.cancel)
                            ) { dialog, which ->
                                finish()
                            }

                            builder.setPositiveButton(
                                getString(R.string.ok)
                            ) { dialog, which ->
                                requestPermission()
                            }
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues to the system permission prompt without showing any extra
                    // explanation.
                    token.continuePermissionRequest()
                }
            }).check()
    }
    // endregion Init

    fun initDrawer(navigationView: NavigationView?) {
        Log.d("TAG", "initDrawer: ")
        val headerLayout: View? = navigationView?.getHeaderView(0)
        // With no stored full name, only "@username" is shown and the name line is hidden. For
        // example, username "kay" with an empty full name shows "@kay". Otherwise both lines are
        // filled.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_FULL_NAME, "").isEmpty()) {
            headerLayout?.findViewById<TextView>(R.id.tvPopular)?.setText(
                "@" + SPManager.getStringValueFromPref(
                    SPManager.SP_USERNAME, ""
                )
            )

            headerLayout?.findViewById<TextView>(R.id.tvNameHed)?.visibility =
                View.GONE
        } else {
            headerLayout?.findViewById<TextView>(R.id.tvPopular)?.visibility =
                View.VISIBLE
            headerLayout?.findViewById<TextView>(R.id.tvPopular)
                ?.setText("@" + SPManager.getStringValueFromPref(SPManager.SP_USERNAME, ""))
            headerLayout?.findViewById<TextView>(R.id.tvNameHed)
                ?.text =
                SPManager.getStringValueFromPref(SPManager.SP_USER_FULL_NAME, "")
        }


        // The !! throws if the header or its image view is missing. The view is kept in the
        // companion so other screens can update the avatar.
        navHeaderIV = headerLayout?.findViewById<ImageView>(R.id.imageView)!!

        // Loads the avatar only when an image path is stored; otherwise the layout's own image
        // stays. Picasso shows the round user icon while loading and on error.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
                .isNotEmpty()
        ) {
            Picasso.get()
                .load(updateUrl(SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")))
                .placeholder(R.drawable.ic_user_round)
                .error(R.drawable.ic_user_round)
                .fit()
                .centerInside()
                .into(navHeaderIV)
        }

        // Stops the journey video before leaving, so it does not keep playing behind the settings
        // screen.
        navHeaderIV.setOnClickListener {
            if (JourneyAroundWorldFrag.instance != null) {
                JourneyAroundWorldFrag.instance!!.onVideoDestroy()
            }
            startActivity(Intent(this, ProfilSettingActivity::class.java))
        }
        // Each header row closes the drawer after its action. The area row only closes it.
        val tvPremium = headerLayout.findViewById<LinearLayout>(R.id.tvPremium)
        tvPremium?.setOnClickListener {
            showPremium()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        val tvAddFriends = headerLayout.findViewById<LinearLayout>(R.id.tvAddFriends)
        tvAddFriends?.setOnClickListener {
            dialogAddFriend()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        val tvYourArea = headerLayout.findViewById<LinearLayout>(R.id.tvYourArea)
        tvYourArea?.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        val tvFeedback = headerLayout.findViewById<LinearLayout>(R.id.tvFeedback)
        tvFeedback?.setOnClickListener {
            if (JourneyAroundWorldFrag.instance != null) {
                JourneyAroundWorldFrag.instance!!.onVideoDestroy()
            }
            startActivity(Intent(this, FeedbackActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
        val tvFaq = headerLayout.findViewById<LinearLayout>(R.id.tvFaq)
        tvFaq?.setOnClickListener {
            openLink(getString(R.string.faq_link))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }


        val logout = headerLayout.findViewById<LinearLayout>(R.id.llSignOut)
        logout?.setOnClickListener {
            showLogoutDialog()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }

        val llAboutUserRating = headerLayout.findViewById<LinearLayout>(R.id.llAboutUserRating)
        llAboutUserRating?.setOnClickListener {
            val ft = supportFragmentManager
            // Shows the rating explanation as a dialog fragment tagged with its class name.
            AboutUserRatingDialogFragment().show(
                ft,
                AboutUserRatingDialogFragment::class.java.simpleName
            )
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }


        val isSetting = headerLayout.findViewById<ImageView>(R.id.ivSetting)
        isSetting?.setOnClickListener {
            if (JourneyAroundWorldFrag.instance != null) {
                JourneyAroundWorldFrag.instance!!.onVideoDestroy()
            }
            startActivity(Intent(this, SettingActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
    }

    /**
     * The dialog can be closed only with its buttons. Yes starts logout and No just dismisses.
     * Errors while building the dialog are swallowed, so no dialog appears.
     */
    private fun showLogoutDialog() {
        try {
            val dialogLogout = Dialog(this)
            dialogLogout.setContentView(R.layout.dialog_logout)
            dialogLogout.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogLogout.setCanceledOnTouchOutside(false)
            dialogLogout.setCancelable(false)
            val yesButton = dialogLogout.findViewById<MaterialButton>(R.id.yesButton)
            val noButton = dialogLogout.findViewById<MaterialButton>(R.id.noButton)

            yesButton.setOnClickListener {

                dialogLogout.dismiss()
                logout()
            }
            noButton.setOnClickListener {

                dialogLogout.dismiss()
            }

            dialogLogout.show()


        } catch (error: Exception) {

        }
    }

    /**
     * Shows one nearby user with avatar, display name and distance, plus chat, map and close
     * buttons. A distance that cannot be parsed as a number throws in the distance step, the catch
     * logs it, and the dialog is never shown.
     */
    private fun showSingleFriendHereDialog(user: UserNearByList) {
        try {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_your_friend_is_here_single_new)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // A null or empty image path shows the round user icon instead of loading from the
            // network.
            if (user.userProfileImage != null) {
                if (!user.userProfileImage?.isEmpty()!!) {
                    Picasso.get()
                        .load(updateUrl(user.userProfileImage))
                        .fit()
                        .error(R.drawable.ic_user_round)
                        .centerInside()
                        .into(dialog.findViewById<ImageView>(R.id.ivProfilNearby))
                } else {
                    Picasso.get()
                        .load(R.drawable.ic_user_round)
                        .fit()
                        .centerInside()
                        .into(dialog.findViewById<ImageView>(R.id.ivProfilNearby))
                }
            } else {
                Picasso.get()
                    .load(R.drawable.ic_user_round)
                    .fit()
                    .centerInside()
                    .into(dialog.findViewById<ImageView>(R.id.ivProfilNearby))
            }
            // Shows the full name, or the username when the full name is null or empty.
            if (user.fullname != null) {
                if (!user.fullname?.isEmpty()!!) {
                    dialog.findViewById<TextView>(R.id.userNameTV).text = user.fullname
                } else {
                    dialog.findViewById<TextView>(R.id.userNameTV).text = user.username
                }
            } else {
                dialog.findViewById<TextView>(R.id.userNameTV).text = user.username
            }
            // Coordinates of "0" mean no position, so "not available" is shown. Otherwise over 100
            // km uses the whole-km formatter, under 1 km is converted to metres (0.35 becomes
            // 350.0 before formatting with "m"), and 1 to 100 km uses the single-decimal
            // formatter.
            if (!user.latitude.equals("0") && !user.longitude.equals("0")) {
                if (user.distance.toDouble() > 100.0) {
                    dialog.findViewById<TextView>(R.id.tvJarak).text =
                        Helper.decimalFormatterDigits(user.distance!!) + "km"
                } else if (user.distance.toDouble() < 1.0) {
                    dialog.findViewById<TextView>(R.id.tvJarak).text =
                        Helper.decimalFormatterDigitsM(user.distance!!.toDouble() * 1000) + "m"
                } else {
                    dialog.findViewById<TextView>(R.id.tvJarak).text =
                        Helper.decimalSingleFormatterDigits(user.distance!!) + "km"
                }
            } else {
                dialog.findViewById<TextView>(R.id.tvJarak).text = getString(R.string.not_available)
            }
            // Opens a chat with this user, passing the name, full name, image and firebase id as
            // extras.
            dialog.findViewById<MaterialButton>(R.id.chatButton).setOnClickListener {
                val intent = Intent(Intent(this, ChattingActivity::class.java))
                intent.putExtra("name", user.username)
                intent.putExtra("fullname", user.fullname)
                intent.putExtra("userProfileImage", user.userProfileImage)
                intent.putExtra("friendId", user.firebaseId)
                dialog.dismiss()
                startActivity(intent)
            }
            dialog.findViewById<ImageView>(R.id.closeBt).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<MaterialButton>(R.id.viewMapButton).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lists the nearby users in a swipeable pager with a page indicator. Each page's chat button
     * opens that user's chat and its map button opens the area screen for that user. Only the
     * close icon dismisses the dialog.
     */
    private fun showYourFriendsAreHereDialog(users: ArrayList<UserNearByList>) {
        try {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_your_friends_are_here_new)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val listener = ItemTouchListener { view, position ->
                when (view.id) {
                    R.id.chatButton -> {
                        startActivity(
                            Intent(Intent(this, ChattingActivity::class.java))
                                .putExtra("name", users[position].username)
                                .putExtra("fullname", users[position].fullname)
                                .putExtra("userProfileImage", users[position].userProfileImage)
                                .putExtra("friendId", users[position].firebaseId)
                        )
                    }
                    R.id.viewMapButton -> {
                        mainActivity?.showOnlyOneFriendInArea(users[position].firebaseId)
                    }
                }
            }
            dialog.findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
                dialog.dismiss()
            }
            // Replaces the heading with the singular wording when exactly one user is listed.
            if (users.size == 1) {
                dialog.findViewById<TextView>(R.id.tvContent1).text =
                    getString(R.string.your_friend_is_here)
            }
            val adapter = FriendsHereAdapter(this, listener, users)
            dialog.findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
            dialog.findViewById<ScrollingPagerIndicator>(R.id.indicator)
                .attachToPager(dialog.findViewById<ViewPager>(R.id.view_pager))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openLink(link: String) {

        // Opens the link with whichever app handles ACTION_VIEW for it.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(browserIntent)
    }

    private fun showPremium() {
        startActivity(Intent(this, PremiumDialogActivity::class.java))
    }

    /**
     * Add-friend search dialog. Both the keyboard's action key, through
     * DialogAddFriendEditorActionListener, and the search icon lead to a username lookup on the
     * server whose result fills the given views.
     */
    private fun dialogAddFriend() {

        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_add_friends)
        val ivImage = dialog.findViewById<ImageView>(R.id.ivImage)
        val ivBlankImage = dialog.findViewById<ImageView>(R.id.ivBlankImage)
        val btnAdd = dialog.findViewById<Button>(R.id.btnAdd)
        val pgLoading = dialog.findViewById<ProgressBar>(R.id.pgLoading)
        val imageViewSearch = dialog.findViewById<ImageView>(R.id.imageViewSearch)
        val etSearch = dialog.findViewById<EditText>(R.id.editTextSearch)
        val linearMain = dialog.findViewById<CardView>(R.id.linearMain)
        val llNoResultTextView = dialog.findViewById<TextView>(R.id.llNoResultTextView)
        val tvUserName = dialog.findViewById<TextView>(R.id.tvUserName)
        val genderTV = dialog.findViewById<TextView>(R.id.genderTV)
        val tvJarak = dialog.findViewById<TextView>(R.id.tvJarak)
        val addressTV = dialog.findViewById<TextView>(R.id.addressTV)
        val relationTV = dialog.findViewById<TextView>(R.id.relationTV)
        val linearFound = dialog.findViewById<LinearLayout>(R.id.linearFound)


        etSearch.setOnEditorActionListener(
            DialogAddFriendEditorActionListener(
                linearFound,
                llNoResultTextView,
                etSearch,
                this,
                pgLoading,
                ivImage,
                btnAdd,
                linearMain,
                ivBlankImage,
                tvUserName,
                genderTV,
                tvJarak,
                addressTV,
                relationTV
            )
        )
        imageViewSearch.setOnClickListener {
            // Hides the previous result and the no-result text before each new search.
            linearFound.visibility = View.GONE
            llNoResultTextView.visibility = View.GONE
            val et = etSearch.text.toString()
            // Blank or whitespace-only input only shows a toast. Otherwise it shows the spinner,
            // hides the keyboard and searches for the trimmed name.
            if (et.trim().isEmpty()) {
                Helper.toastCustom(
                    this,
                    getString(R.string.message_enter_user_name)
                )
                return@setOnClickListener
            } else {
                pgLoading.visibility = View.VISIBLE
                Util.hideKeyboardFrom(
                    this,
                    etSearch
                )
                getUserByUserName(
                    etSearch.text.toString().trim(),
                    ivImage,
                    btnAdd,
                    pgLoading,
                    linearMain,
                    llNoResultTextView,
                    ivBlankImage,
                    tvUserName,
                    genderTV,
                    tvJarak,
                    addressTV,
                    linearFound,
                    relationTV
                )
            }
        }

        dialog.show()

        try {
            // The background drawable is removed after the dialog is shown. Any exception here is
            // ignored.
            dialog.window!!.setBackgroundDrawable(null)
        } catch (e: Exception) {

        }


    }

    /**
     * Posts the searched username with the caller's id and last stored coordinates.
     * UserByUserNameCallback receives all the dialog views so it can show the found user, the
     * no-result text and the add button.
     */
    fun getUserByUserName(
        username: String,
        ivImage: ImageView,
        btnAdd: Button,
        pgLoading: ProgressBar,
        linearMain: CardView,
        llNoResultTextView: TextView,
        ivBlankImage: ImageView,
        tvUserName: TextView,
        genderTV: TextView,
        tvJarak: TextView,
        addressTV: TextView,
        linearFound: LinearLayout,
        relationTV: TextView
    ) {

        // LinkedHashMap keeps the fields in insertion order, which is also the order in the log
        // line below.
        val user = LinkedHashMap<String, String>()
        SPManager.SPManager(this)
        user.put("username", username)
        user.put("firebaseId", SPManager.getSpUserId())
        user.put(
            "latitude",
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        )
        user.put(
            "longitude",
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        )
        Log.e("main", "getUserByUserName:user $user")

        AppApplication.getApiManager().getUserByUserName_addfriend(
            Helper.printKeyHash(this)!!,
            user,
            UserByUserNameCallback(
                pgLoading,
                linearFound,
                linearMain,
                ivBlankImage,
                this,
                ivImage,
                tvUserName,
                genderTV,
                tvJarak,
                addressTV,
                relationTV,
                btnAdd,
                llNoResultTextView
            )
        )
    }

    /**
     * Sends a friend request with firebaseId set to the target user and friendId set to the
     * current user. The flag is passed through unchanged.
     */
    fun sendFriendRequest(firebaseId: String?, flag: String) {

        Helper.showDialog(getString(R.string.please_wait), this)

        val map = HashMap<String, String>()
        SPManager.SPManager(this)
        map["firebaseId"] = firebaseId!!
        map["friendId"] = SPManager.getSpUserId()
        map["flag"] = flag

        val apiManager = ApiManager.getApiManager()
        if (apiManager != null) {
            apiManager.sendFriendRequest(
                Helper.printKeyHash(this)!!,
                map,
                object : Callback<ResponseCodeModel> {
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // Shows the server's message only for a successful reply with a message.
                        // The wait dialog is hidden on every reply and on failure.
                        if (response.isSuccessful) {
                            response.body()?.responseMsg?.let {
                                Helper.toastCustom(
                                    this@MainActivity,
                                    it
                                )
                            }
                        }
                        Helper.hideDialog()
                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.toastCustom(
                            this@MainActivity,
                            getString(R.string.something_went_wrong)
                        )
                        Helper.hideDialog()
                    }
                }
            )
        }
    }


    /**
     * Runs on the UI thread. The message tab badge shows DbHelper's chat count, or is removed when
     * that count is zero. The launcher icon count is notifications plus chats, so 3 notifications
     * and 2 chats show 5. An error in the tab step returns before the launcher count is updated.
     */
    fun updateChatCount() {
        runOnUiThread(Runnable {
            try {
                if (DbHelper.getChatCount() > 0) {
                    val badgeDrawable: BadgeDrawable? =
                        spaceNavigationView.getOrCreateBadge(R.id.message)
                    badgeDrawable!!.number = DbHelper.getChatCount()
                    // A maximum of 1000 characters means counts appear in full instead of being
                    // shortened.
                    badgeDrawable.maxCharacterCount = 1000
                    badgeDrawable.horizontalOffset = 20
                    badgeDrawable.verticalOffset = 20

                    badgeDrawable.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.badge_background_color
                        )
                    )
                    badgeDrawable.isVisible = true
                } else {
                    val badgeDrawable: BadgeDrawable? =
                        spaceNavigationView.getBadge(R.id.message)
                    if (badgeDrawable != null) {
                        if (badgeDrawable.isVisible) {
                            spaceNavigationView.removeBadge(R.id.message)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return@Runnable
            }
            try {
                if (SPManager.getSpNotificationCount() + DbHelper.getChatCount() > 0) {
                    ShortcutBadger.applyCount(
                        this,
                        (SPManager.getSpNotificationCount() + DbHelper.getChatCount())
                    )
                } else {
                    ShortcutBadger.removeCount(this)
                }
            } catch (e: java.lang.Exception) {
            }
        })
    }

    /**
     * Sets up the bottom bar. The listener returns true for every item, so the tapped item always
     * becomes selected. Each tab branch records its fragment's tag for back navigation, shows the
     * fragment, and pops the back stack when a back-stack screen (tags "5", "10" to "14") is the
     * visible one.
     */
    private fun initBottomNav(from: String) {



    spaceNavigationView = findViewById(R.id.space)

    // Clearing the tint list keeps the menu icons in their own colours.
    spaceNavigationView.itemIconTintList = null

    spaceNavigationView.setOnNavigationItemSelectedListener {
        hideAdvert()
        when (it.itemId) {
            R.id.search -> {
                // While the bar is tagged "search" the search item opens the search filters.
                // Otherwise it does not change fragments. It opens the upload screen, via a
                // content notice first until that notice is accepted with its checkbox ticked.
                if (spaceNavigationView.tag == "search") changeSearchFilters() else
                moveToUploadScreen()
                // Pops the pushed screen that is showing, so it is not left on the back stack
                // behind the newly chosen tab.
                when (getVisibleFragment()?.tag) {
                    "5", "10", "11", "12", "13", "14" -> {
                        fm.popBackStack()
                    }
                }
            }
            R.id.message -> {
                spaceNavigationView.menu.findItem(R.id.search).setIcon(R.drawable.drawable_menu_search)
                // Tag "search" makes the search item open the filters until the profile tab sets
                // the tag to "plus".
                spaceNavigationView.tag = "search"

                // For example, this stores "3". A fragment without a tag would store "null", and
                // the later lookup in backPressTask would then fail.
                previousActiveFragmentTag = messageFragment.tag.toString()

                updateCurrentFragment(messageFragment)
                MessageFragment.instance?.resumeTask()
                when (getVisibleFragment()?.tag) {
                    "5", "10", "11", "12", "13", "14" -> {
                        fm.popBackStack()
                    }
                }
            }
            R.id.profile -> {
                // Tag "plus" makes the search item open the upload screen while the profile tab is
                // selected.
                spaceNavigationView.tag = "plus"
                val bundle = Bundle()
                bundle.putString("isOwn", "true")
                bundle.putString("from", from)
                // Arguments are replaced only while the profile fragment is not attached. An
                // attached fragment keeps the bundle it got in handleFragment.
                if (!profilFragment.isAdded) {
                    profilFragment.arguments = bundle
                }

                previousActiveFragmentTag = profilFragment.tag.toString()

                updateCurrentFragment(profilFragment)
                // Opens the upload dialog again when the live profile fragment reports isShow.
                if (ProfilFragment.instance != null) {
                    if (ProfilFragment.instance!!.isShow) {
                        ProfilFragment.instance!!.showUploadDialog(this)
                    }
                }
                when (getVisibleFragment()?.tag) {
                    "5", "10", "11", "12", "13", "14" -> {
                        fm.popBackStack()
                    }
                }
            }
            R.id.home -> {
                spaceNavigationView.menu.findItem(R.id.search)
                    ?.setIcon(R.drawable.drawable_menu_search)
                spaceNavigationView.tag = "search"
                previousActiveFragmentTag = homeFragment.tag.toString()


                updateCurrentFragment(homeFragment)
                when (getVisibleFragment()?.tag) {
                    "5", "10", "11", "12", "13", "14" -> {
                        fm.popBackStack()
                    }
                }
                // Kotlin's selection listener runs before the tapped item is marked checked, so
                // this is true only when home was already selected. A second tap on home scrolls
                // it to the top.
                if(spaceNavigationView.menu.findItem(R.id.home).isChecked) {
                    homeFragment.topToScrollView()
                }
            }
            R.id.notification -> {
                spaceNavigationView.menu.findItem(R.id.search)
                    .setIcon(R.drawable.drawable_menu_search)
                spaceNavigationView.tag = "search"
                try {
                    // Opening notifications removes its badge. Any error while doing so is
                    // ignored.
                    val badgeDrawable: BadgeDrawable? =
                        spaceNavigationView.getBadge(R.id.notification)
                    if (badgeDrawable != null) {
                        if (badgeDrawable.isVisible) {
                            spaceNavigationView.removeBadge(R.id.notification)
                        }
                    }
                } catch (e: java.lang.Exception) {

                }
                previousActiveFragmentTag = notifFragment.tag.toString()

                updateCurrentFragment(notifFragment)
                showAdvert()

                // Clears the shown notifications and reloads them from the server on every tap of
                // this tab.
                NotificationFragment.instance?.adapter?.clearItems()
                NotificationFragment.instance?.adapter?.notifyDataSetChanged()
                NotificationFragment.instance?.getNotifications("oncreate")
                when (getVisibleFragment()?.tag) {
                    "5", "10", "11", "12", "13", "14" -> {
                        fm.popBackStack()
                    }
                }
            }
        }
        return@setOnNavigationItemSelectedListener true
    }
    // Setting selectedItemId calls the listener above, so the chosen tab's branch also runs: it
    // updates the tags and, for notifications, reloads the list. In the sign-in case `active` is
    // already the profile fragment, so the hide and show pair keeps it on screen.
    if (from.isNotEmpty()) {
        if (from == "signIn" || from == "signUp") {
            spaceNavigationView.tag = "plus"
            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            profilFragment.arguments = bundle
            fm.beginTransaction()
                .hide(active).show(profilFragment)
                .commit()
            active = profilFragment
            spaceNavigationView.selectedItemId = R.id.profile
        } else {
            spaceNavigationView.selectedItemId = R.id.notification
        }
    }

}

    override fun onBackPressed() {

        // Back presses use the same logic as backFragment.
        backPressTask()
    }

    fun openUserReviews() {

        // The reviews fragment is shown without a back-stack entry, so back then falls through to
        // the rules in backPressTask.
        updateCurrentFragment(userReviewsFragment)
    }

    /**
     * An open drawer is closed first. When tag "11" or "12" is visible and the last tab was
     * notifications ("4"), the back-stack screen is popped and notifications is shown. Any other
     * back-stack screen is popped and the last tab shown; with none, the activity finishes.
     */
    private fun backPressTask() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            Log.d(

                TAG,
                "backPressTask: " + fm.backStackEntryCount.toString() + " " + previousActiveFragmentTag.toString() + getVisibleFragment()?.tag
            )

            // Uses the first visible fragment in the manager's list, which follows the order
            // fragments were added in.
            if (getVisibleFragment()?.tag=="11"||getVisibleFragment()?.tag=="12") {

                if(previousActiveFragmentTag=="4") {

                    fm.popBackStack()
                    updateCurrentFragment(notifFragment)
                    return
                }

            }


            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
                // For example, opening friend requests ("12") from the message tab ("3") and
                // pressing back pops "12" and shows "3". The !! throws if no fragment has the
                // stored tag.
                updateCurrentFragment(fm.findFragmentByTag(previousActiveFragmentTag)!!)
            } else {
                finish()
            }

        }

    }
    /**
     * Returns the first fragment in the manager's list that is added, not hidden and has a visible
     * view, or null when none is.
     */
    private fun getVisibleFragment(): Fragment? {

        val fragmentManager: FragmentManager = this@MainActivity.supportFragmentManager

        val fragments: List<Fragment> = fragmentManager.getFragments()

        for (fragment in fragments) {

            if (fragment != null && fragment.isVisible)
                return fragment
        }

        return null
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Drawer menu items only close the drawer. Returning true marks the tapped item as
        // selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)


        return true

    }

    /**
     * Replaces the gallery arguments with the given user's id, username, full name and image. When
     * the gallery is not yet attached, it is added hidden as tag "5" with a back-stack entry, so
     * back removes it again.
     */
    fun changeGallery(spUserId: String, name: String?, image: String?, fullname: String?, itemListFanslist: List<UserFriend>?) {

        val bundle = Bundle()
        bundle.putString("firebaseId", spUserId)
        bundle.putString("username", name)
        bundle.putString("fullname", fullname)
        bundle.putString("userProfileImage", image)
        galleryFragment.arguments = bundle
        if (galleryFragment.isAdded) {
            updateCurrentFragment(galleryFragment)
        } else {
            updateCurrentFragment(galleryFragment)
            fm.beginTransaction()
                .add(R.id.frame, galleryFragment, "5").hide(galleryFragment)
                .addToBackStack(null)
                .commit()
            updateCurrentFragment(galleryFragment)
        }
    }


    /**
     * Adds the friend request fragment hidden as tag "12" with a back-stack entry on first use,
     * and only shows it on later calls.
     */
    fun changeFriendRequest() {

        if (friendRequestFragment.isAdded) {
            updateCurrentFragment(friendRequestFragment)
        } else {
            fm.beginTransaction()
                .add(R.id.frame, friendRequestFragment, "12").hide(friendRequestFragment)
                .addToBackStack(null)
                .commit()
            updateCurrentFragment(friendRequestFragment)
        }


    }

    fun changeNotification() {
        updateCurrentFragment(notifFragment)
    }

    /**
     * Gives the profile a fresh own-profile bundle with the current "from" value before showing
     * it.
     */
    fun changeProfileFragment() {

        val bundle = Bundle()
        bundle.putString("isOwn", "true")
        bundle.putString("from", from)
        profilFragment.arguments = bundle
        updateCurrentFragment(profilFragment)
    }

    fun changeFanUpdateFragment(postId: String, postType: String, from: String) {
        val bundle = Bundle()
        bundle.putString("postId", postId)
        bundle.putString("postType", postType)
        bundle.putString("from", from)
    }

    fun changeArchive() {

        // Adds the archive hidden as tag "14" with a back-stack entry on first use, and only shows
        // it on later calls.
        if (archiveFragment.isAdded) {
            updateCurrentFragment(archiveFragment)
        } else {
            fm.beginTransaction()
                .add(R.id.frame, archiveFragment, "14").hide(archiveFragment)
                .addToBackStack(null)
                .commit()

            updateCurrentFragment(archiveFragment)
        }
    }

    fun openDrawer() {

        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    private fun hideAdvert() {

    }

    private fun showAdvert() {


    }

    private fun moveToUploadScreen() {
        hideAdvert()
        // Closing the notice any other way than its button leaves the flag unchanged and does not
        // open the upload screen.
        if (!SPManager.getBoolean(SPManager.SP_USER_POST_CONTENT_MESSAGE, false)) {
            val dialog = Dialog(this, R.style.Theme_Dialog)
            dialog.setContentView(R.layout.dialog_content)
            val btnOk = dialog.findViewById<Button>(R.id.button)
            val checkbox = dialog.findViewById<CheckBox>(R.id.checkbox)
            btnOk.setOnClickListener {
                dialog.dismiss()
                SPManager.saveSPBoolean(
                    SPManager.SP_USER_POST_CONTENT_MESSAGE,
                    checkbox.isChecked
                )
                startActivity(Intent(this, AddGalleryActivity::class.java))
            }

            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            dialog.show()
        } else {
            startActivity(Intent(this, AddGalleryActivity::class.java))
        }
    }

    /**
     * Compares the user's id case-sensitively with the stored own id. Your own entry opens the
     * own-profile screen; anyone else opens the details screen. The address is city and country
     * joined by ", ", so a null city gives "null, France".
     */
    fun openProfil(userList: UserList) {
        isFirastOpen = false
        if (userList.firebaseId.equals(
                SPManager.getStringValueFromPref(
                    SPManager.SP_USER_ID
                ), false
            )
        ) {
            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            val intent = Intent(this, OtherUserProfileActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            val intent = Intent(this, ProfileDetailsActivity::class.java)
            intent.putExtra("userProfileImage", userList.userProfileImage)
            intent.putExtra("firebaseId", userList.firebaseId)
            intent.putExtra("birthday", userList.birthday)
            intent.putExtra("distance", userList.distance)
            intent.putExtra("address", userList.city + ", " + userList.country)
            intent.putExtra("username", userList.username)
            if (userList.visibilityStatus != null) {
                intent.putExtra("visibilityStatus", userList.visibilityStatus)
            }
            startActivity(intent)
        }
    }

    /**
     * Same routing as the UserList overload, but for gallery entries, and it leaves isFirastOpen
     * unchanged.
     */
    fun openProfil(userList: UserGallery) {

        if (userList.firebaseId.equals(
                SPManager.getStringValueFromPref(
                    SPManager.SP_USER_ID
                ), false
            )
        ) {
            val bundle = Bundle()
            bundle.putString("isOwn", "true")
            bundle.putString("from", from)
            val intent = Intent(this, OtherUserProfileActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            val intent = Intent(this, ProfileDetailsActivity::class.java)
            intent.putExtra("userProfileImage", userList.userProfileImage)
            intent.putExtra("firebaseId", userList.firebaseId)
            intent.putExtra("birthday", userList.birthday)
            intent.putExtra("distance", userList.distance)
            intent.putExtra("address", userList.city + ", " + userList.country)
            intent.putExtra("username", userList.username)
            if (userList.visibilityStatus != null) {
                intent.putExtra("visibilityStatus", userList.visibilityStatus)
            }
            startActivity(intent)
        }
    }

    /**
     * The gallery list is sent as one Gson JSON string under "list", with the tapped index under
     * "position". The journey screen has to parse it back.
     */
    fun openJourney(
        isOwn: String,
        position: Int,
        galleryItemList: List<UserGallery>
    ) {

        showAdvert()
        val bundle = Bundle()
        bundle.putString("isOwn", isOwn)
        bundle.putInt("position", position)
        bundle.putString("list", Gson().toJson(galleryItemList))
        val intent = Intent(this, ProfileJourneyActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Opens another user's profile, marking it as not the viewer's own and passing that user's id
     * as "friendId".
     */
    fun openOtherUserProfile(userId: String) {
        val bundle = Bundle()
        bundle.putString("from", from)
        bundle.putString("isOwn", "false")
        bundle.putString("friendId", userId)
        val intent = Intent(this, OtherUserProfileActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)

    }

    /**
     * Swaps the visible fragment and records it as active. commit() is not allowed after the
     * activity state has been saved, so calls made after onSaveInstanceState throw
     * IllegalStateException.
     */
    private fun updateCurrentFragment(targetFragment: Fragment) {
        fm.beginTransaction()
            .hide(active).show(targetFragment)
            .commit()
        active = targetFragment
    }

    // The filters' search button then shows the results through changeSearchResult.
    fun changeSearchFilters() {
        // Adds the filters as tag "9" without a back-stack entry the first time, and only shows
        // them after that.
        if (!searchFiltersFragment.isAdded) {
            fm.beginTransaction().add(R.id.frame, searchFiltersFragment, "9").hide(searchFiltersFragment).commit()
        }
        updateCurrentFragment(searchFiltersFragment)
    }

    fun changeSearchResult(type: String, gender: String) {
        showAdvert()
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("gender", gender)
        // The bundle is applied only while the results fragment is not attached. The search itself
        // always uses the new gender and type through getUsersByRating.
        if (!searchResultFragment.isAdded) {
            searchResultFragment.arguments = bundle
        }
        searchResultFragment.getUsersByRating(gender,type)
        updateCurrentFragment(searchResultFragment)
    }

    fun backFragment() {

        backPressTask()
    }

    fun updateNotificationCount() {
        // Resets the notification icon in the live notification fragment, if its view exists,
        // before the badges are updated.
        NotificationFragment.instance?.rootView?.findViewById<ImageView>(R.id.ivNotification)
            ?.setImageResource(R.drawable.ic_request)

        runOnUiThread(Runnable {
            // A count of zero or less removes the notification tab badge; a positive count shows
            // it in full. In both cases the launcher count is notifications plus chats, so 0
            // notifications and 4 chats remove the tab badge and show 4 on the launcher.
            if (SPManager.getSpNotificationCount() <= 0) {
                try {
                    val badgeDrawable: BadgeDrawable? =
                        spaceNavigationView.getBadge(R.id.notification)
                    if (badgeDrawable != null) {
                        if (badgeDrawable.isVisible) {
                            spaceNavigationView.removeBadge(R.id.notification)
                        }
                    }
                    if (SPManager.getSpNotificationCount() + DbHelper.getChatCount() > 0) {
                        ShortcutBadger.applyCount(
                            this,
                            (SPManager.getSpNotificationCount() + DbHelper.getChatCount())
                        )
                    } else {
                        ShortcutBadger.removeCount(this)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    val badgeDrawable: BadgeDrawable =
                        spaceNavigationView.getOrCreateBadge(R.id.notification)
                    badgeDrawable.number = SPManager.getSpNotificationCount()
                    badgeDrawable.maxCharacterCount = 1000
                    badgeDrawable.horizontalOffset = 20
                    badgeDrawable.verticalOffset = 20
                    badgeDrawable.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.badge_background_color
                        )
                    )
                    badgeDrawable.isVisible = true
                    if (SPManager.getSpNotificationCount() + DbHelper.getChatCount() > 0) {
                        ShortcutBadger.applyCount(
                            this,
                            (SPManager.getSpNotificationCount() + DbHelper.getChatCount())
                        )
                    } else {
                        ShortcutBadger.removeCount(this)
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        })
    }

    /**
     * With from equal to 1, fetches the user's profile behind a wait dialog. Otherwise it only
     * selects the profile tab when the id is the current user's own, which runs the tab listener;
     * any other id does nothing.
     */
    fun getSingleUserProfile(firebaseId: String, username: String, from: Int) {
        if (from == 1) {
            Helper.showDialog(getString(R.string.please_wait), this)

            val map = HashMap<String, String>()
            SPManager.SPManager(this)
            map["firebaseId"] = firebaseId
            map["username"] = username
            map["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
            map["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)

            AppApplication.getApiManager().getSingleUserProfile(
                Helper.printKeyHash(this)!!,
                map,
                GetSingleUserProfileCallback(this)
            )
        } else {
            if (firebaseId == SPManager.getSpUserId()) {
                spaceNavigationView.selectedItemId = R.id.profile
            }
        }
    }
    /**
     * The rate button stores the press time in "apprater", which moves app_launched to its
     * day-based branch. It first tries the store app's market link and falls back to the store web
     * page when no activity handles that link.
     */
    private fun showRatingDialog(contextCompat: FragmentActivity) {
        val dialog = Dialog(contextCompat, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_rating)
        val btnNotNow = dialog.findViewById<MaterialButton>(R.id.btnNotNow)
        btnNotNow.setOnClickListener {
            dialog.dismiss()
        }
        val btnRateApp = dialog.findViewById<MaterialButton>(R.id.btnRateApp)
        btnRateApp.setOnClickListener {
            this@MainActivity.getSharedPreferences("apprater", 0).edit()
                .putLong("ratenowclickedat", System.currentTimeMillis()).apply()
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
                dialog.dismiss()
            } catch (anfe: ActivityNotFoundException) {
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i)
                dialog.dismiss()
            }

        }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
    }

    /**
     * Counts launches in the "apprater" preferences. Until the rate button is pressed, the prompt
     * shows on the 5th launch, then the count resets and hasbeenshown is set, and it shows again
     * every 3rd launch after that. For example, launches 1 to 4 give no prompt, 5 prompts, and the
     * next prompt comes on the third launch after.
     */
    private fun app_launched(mContext: AppCompatActivity) {

        val prefs: SharedPreferences = mContext.getSharedPreferences("apprater", 0)
        val editor = prefs.edit()
        val prefLaunchCount = prefs.getLong("launch_count", 0) + 1
        editor.putLong("launch_count", prefLaunchCount)
        val date_firstLaunch = prefs.getLong("ratenowclickedat", 0)
        if (date_firstLaunch == 0L) {
            if (!prefs.getBoolean("hasbeenshown", false)) {
                if (prefLaunchCount >= LAUNCHES_UNTIL_PROMPT) {
                    showRatingDialog(this)
                    editor.putLong("launch_count", 0)
                    editor.putBoolean("hasbeenshown", true)
                }
            } else {
                if (prefLaunchCount >= LAUNCHES_UNTIL_PROMPT_AFTER_FIRST_SHOW) {
                    showRatingDialog(this)
                    editor.putLong("launch_count", 0)
                }
            }
        } else {
            // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an Int. The prompt returns 3
            // days after the stored press time, and the stamp then moves to now.
            if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                showRatingDialog(this)
                editor.putLong("ratenowclickedat", System.currentTimeMillis())
            }
        }
        // Writes the new count and flags asynchronously with apply().
        editor.apply()

    }

    fun updateFriendRequest(){
        // Reloads the live notification fragment and checks it for friend requests, doing nothing
        // when there is none.
        NotificationFragment.instance?.getNotifications("refresh")
        NotificationFragment.instance?.hasFriendRequest()
    }

    fun updateTitle(string:String){
    }

    /**
     * Translates into English. The source is Indonesian when the stored code is "in", the legacy
     * Java code for it, and English otherwise. The model is downloaded first when needed, and a
     * successful result is stored under the original text. Download or translation failures are
     * only logged.
     */
    fun translation(text:String){
        val langCode=SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")
        var language= FirebaseTranslateLanguage.EN
        if(langCode=="in")
        {
            language= FirebaseTranslateLanguage.ID
        }
        val options = FirebaseTranslatorOptions.Builder()
            .setSourceLanguage(language)
            .setTargetLanguage(FirebaseTranslateLanguage.EN)
            .build()
        val translator = FirebaseNaturalLanguage.getInstance().getTranslator(options)

        translator.downloadModelIfNeeded().addOnSuccessListener {
            translator.translate(text).addOnSuccessListener { res ->
                Log.e("nearby","translation: texttt"+ text+"  "+res)
                stored_to_sharedpreference(text,res,langCode)
            }.addOnFailureListener { e->
                Log.e("nearby","translation:translation "+e.message)
            }
        }.addOnFailureListener { e->
            Log.e("nearby","translation:download if needed "+e.message)
        }

    }
    /**
     * Uses a separate preferences file per language code, with the original text as key, so the
     * same text can hold a different translation per language.
     */
    private fun stored_to_sharedpreference(api_text:String,trans_text:String,language_code:String)
    {
        val preferences = getSharedPreferences(language_code, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString(api_text,trans_text)
        editor.apply()
    }

    fun onUserClickMain(postId:String?,type:String?,country:String) {

        // Opens the journey details screen for the post, passing its id, type and country.
        startActivity(Intent(this,JourneyAroundTheWorldDetails::class.java).putExtra("postId",postId).putExtra("type",type).putExtra("country",country))
    }

    fun gotToPost(userGallery: UserGallery,postId:String?) {
        // Copies the gallery entry's fields into the comment screen's extras, with the post id
        // given separately.
        val commentActivity:Intent
        commentActivity=Intent(this,CommentActivity::class.java)
        commentActivity.putExtra("postId",postId)
        commentActivity.putExtra("city",userGallery.city)
        commentActivity.putExtra("userName", userGallery.username)
        commentActivity.putExtra("userProfileImage", userGallery.userProfileImage)
        commentActivity.putExtra("postType", userGallery.type)
        commentActivity.putExtra("createdDate", userGallery.createdDate)
        commentActivity.putExtra("caption", userGallery.caption)
        commentActivity.putExtra("filepath", userGallery.filepath)
        commentActivity.putExtra("firebaseId", userGallery.firebaseId)
        commentActivity.putExtra("likes", userGallery.likes)
        commentActivity.putExtra("isLiked",userGallery.isLiked)
        startActivity(commentActivity)
    }

    /**
     * Fetches one post through the gallery endpoint, using list_count "0", category "recent" and
     * type "all" plus the post id and the last stored coordinates.
     */
    fun getSinglePostById(postId: String) {
        var map = HashMap<String, String>()
        SPManager.SPManager(this)
        map["firebaseId"] = SPManager.getSpUserId()
        map["list_count"] = "0"
        map["category"] = "recent"
        map["type"] = "all"
        map["postId"] = postId
        map["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)

        map["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)

        AppApplication.getApiManager().getUserGallery(
            Helper.printKeyHash(this)!!,
            map,
            GetSinglePostByIdCallback(this, postId)
        )

    }

    /**
     * The one player shared by every video view. It is released in onStop and onDestroy and before
     * each new playback, so only one video plays at a time.
     */
    var exoPlayer: SimpleExoPlayer? = null
    /**
     * Swaps the thumbnail and play icon for the player view, then starts a new player muted. The
     * mute icon toggles volume between 0 and 1 through a flag local to this call, so each new
     * video starts muted again. A null path throws after the views have been switched; the error
     * is only logged.
     */
    fun playCurrentVideo(
        playerView: PlayerView,
        videoPath: String?,
        imgMute: ImageView,
        position: Int,
        imgThumb: ImageView,
        imgPlay: ImageView
    ) {
        var isMute=true
        try {

            imgThumb.visibility=View.GONE
            imgPlay.visibility=View.GONE
            playerView.visibility=View.VISIBLE
            imgMute.setImageResource(R.drawable.ic_audio_off)

            releasePlayer()
            exoPlayer = SimpleExoPlayer.Builder(this).build()
            playerView.player = exoPlayer
            exoPlayer!!.playWhenReady = true
            exoPlayer!!.volume = 0F
            preparePlayer(videoPath!!, "default", exoPlayer!!)
            exoPlayer!!.addListener(object : com.google.android.exoplayer2.Player.EventListener {
                override fun onPlayerError(error: ExoPlaybackException) {
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        // Seeking back to the start while playWhenReady is still true replays the
                        // video, so it loops.
                        exoPlayer!!.seekTo(0)
                    }
                }

                override fun onLoadingChanged(isLoading: Boolean) {

                }

                override fun onPositionDiscontinuity(reason: Int) {

                }

                override fun onRepeatModeChanged(repeatMode: Int) {

                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

                }

                override fun onSeekProcessed() {

                }

                override fun onTracksChanged(
                    trackGroups: TrackGroupArray,
                    trackSelections: TrackSelectionArray
                ) {
                }

                override fun onTimelineChanged(
                    timeline: com.google.android.exoplayer2.Timeline,
                    manifest: Any?,
                    reason: Int
                ) {
                }

            })
            imgMute.setOnClickListener {

                if (isMute) {
                    exoPlayer!!.volume = 1F
                    isMute = false
                    imgMute.setImageResource(R.drawable.ic_audio_on)
                } else {
                    exoPlayer!!.volume = 0F
                    isMute = true
                    imgMute.setImageResource(R.drawable.ic_audio_off)
                }

            }
        } catch (error: Exception) {
            error.printStackTrace()
            Log.d(TAG, "bind: " + error.localizedMessage)
        }

    }

    /**
     * "dash" builds a DASH source; every other type builds a progressive source from the same data
     * source factory.
     */
    private fun buildMediaSource(
        uri: Uri,
        type: String,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        return when (type) {
            "dash" -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            else -> ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }

    /**
     * Builds a default data source with a "video" user agent. The player is prepared with an
     * extractor source for the URL, with both reset flags false.
     */
    private fun preparePlayer(videoUrl: String, type: String, player: SimpleExoPlayer) {
        val uri = Uri.parse(videoUrl)
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            this,
            com.google.android.exoplayer2.util.Util.getUserAgent(this, "video")
        )

        val mediaSource = buildMediaSource(uri, type, dataSourceFactory)

        val mediaSource1 =
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
        player.prepare(mediaSource1, false, false)
    }

    /**
     * Setting the field to null makes repeated calls do nothing.
     */
    fun releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer!!.release()
            exoPlayer = null
        }
    }

    fun onPausePlayer() {
        if (exoPlayer != null) {
            // stop(true) stops playback and clears the media but keeps the instance. The next
            // playCurrentVideo releases it and builds a new player.
            exoPlayer!!.stop(true)

        }

    }

    override fun onRestart() {
        super.onRestart()
        // Forwards the restart to the live home fragment, if there is one.
        HomeFragment.instance?.onRestart()
    }

    fun deleteTopComment(commentId:String) {
        // Forwards the comment id to the live fan list fragment, if there is one.
        FanlistUpdateFragment.instance?.deleteTopComment(commentId)
    }
    fun callGotcha(){
    }

}
