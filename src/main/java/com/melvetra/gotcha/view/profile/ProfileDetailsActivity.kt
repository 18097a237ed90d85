/*
 * Shows another user's profile from values passed in the launching intent, and lets the viewer
 * open their full profile, chat with them, report them or share their profile with friends.
 * onCreate reads the extras, then starts separate asynchronous loads: the viewer's block list from
 * Firebase, the viewer's friends and the visited profile through ApiManager, and, when the user is
 * visible, a live online-status listener that onDestroy removes. The share dialog combines the
 * friends list with the block list through filterByBlocked. Each share writes a chat message to
 * Firebase, saves it locally, requests a push and updates the chat list. An interstitial ad is
 * loaded only while the stored SP_AD_SHOW flag is false, and the view-profile button rewrites that
 * flag.
 */
package com.melvetra.gotcha.view.profile

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.ActivityProfileDetailsBinding
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.SendPushChatCallback
import com.melvetra.gotcha.view.main.message.ChattingActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import com.melvetra.gotcha.view.main.message.UserListAdapter
import dbmodel.ChatModel
import java.util.Calendar
import java.util.TimeZone
import kotlinx.android.synthetic.main.dialog_friends.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDetailsActivity : AppCompatActivity() {
    /**
     * Display address from the intent; onCreate may strip a leading "null, " before initEvent
     * shows it.
     */
    var address: String = ""
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Id of the profile being viewed, used for the online-status node, the profile request,
     * reports, shares and chat.
     */
    var firebaseId: String = ""
    var username: String = ""
    /**
     * Passed to ChattingActivity as "fullname"; nothing in this class assigns it, so it stays null
     * unless set from outside.
     */
    var fullName: String? = null
    var birthday: String = ""
    /**
     * Set to "false" by sendFriendRequest when a request with flag "0" succeeds with a message.
     */
    var flag: String? = null
    var visibilityStatus: String = ""
    var distance: String = ""
    /**
     * Viewer's full friend list; it starts empty and is the source that filterByBlocked filters.
     */
    var itemListFanslist: List<UserFriend>? = ArrayList()
    var userProfileImage: String = ""
    var binding: ActivityProfileDetailsBinding? = null
    /**
     * Stays null until filterByBlocked runs with a non-empty string, and the share dialog uses
     * that null to tell "not filtered yet" apart from "filtered to nothing".
     */
    private var itemListFilteredBlockedFanslist: List<UserFriend>? = null
    /**
     * Empty until the block snapshot arrives; it then holds that snapshot's value as text.
     */
    private var blockedIds: String = ""
    /**
     * Kept together with onlineStatusListener so onDestroy can detach the live listener; both stay
     * null when the user is not visible.
     */
    private var onlineStatusQuery: DatabaseReference? = null
    private var onlineStatusListener: ValueEventListener? = null
    private val TAG = "PROFILE_DETAILS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_details)
        binding?.topLayout?.setBackgroundResource(R.drawable.toolbar_drawable)
        // The firebaseId, address, username, userProfileImage and birthday extras are required: a
        // missing one makes the !! throw and onCreate fails. distance and visibilityStatus are
        // optional and keep "" when absent.
        firebaseId = intent?.getStringExtra("firebaseId")!!
        if (intent?.getStringExtra("distance") != null) {
            distance = intent?.getStringExtra("distance")!!
        }
        address = intent?.getStringExtra("address")!!
        username = intent?.getStringExtra("username")!!
        userProfileImage = intent?.getStringExtra("userProfileImage")!!
        birthday = intent?.getStringExtra("birthday")!!
        if (intent?.getStringExtra("visibilityStatus") != null) {
            visibilityStatus = intent?.getStringExtra("visibilityStatus")!!
        }

        try {
            // Drops an empty first part of the address, e.g. "null, Paris" becomes "Paris". Every
            // "null, " is replaced, but "null,Paris" without the space is left as is.
            if (address.startsWith("null,")) {
                address = address.replace("null, ", "")
            }
        } catch (e: Exception) {
        }

        // Initialises SPManager before any call below reads spUserId or the ad flag.
        SPManager.SPManager(this)
        // This and getFriends both complete asynchronously. filterByBlocked runs when the block
        // snapshot arrives and again when the share dialog opens.
        getFirebaseBlockedId()
        getFriends(SPManager.spUserId)
        getUserProfileById(firebaseId, birthday, username)
        initEvent(binding!!.root, distance, userProfileImage, username, address)
        binding?.ivShare?.setOnClickListener {
            showpopup(it)
        }
        // Needs binding set first, because the status icon is written through binding.
        getUserOnlineStatus(firebaseId, binding!!.root, visibilityStatus)
        mInterstitialAd = InterstitialAd(this)

        // The ad is loaded only when the last view-profile click did not show one, so a shown ad
        // skips the next load.
        if (!SPManager.getBoolean(SPManager.SP_AD_SHOW, false)) {
            interstitialAd()
        }

    }

    override fun onDestroy() {
        // Detaches the live online-status listener so it no longer updates this activity's views
        // after it is gone.
        onlineStatusListener?.let { onlineStatusQuery?.removeEventListener(it) }
        super.onDestroy()
    }

    private fun interstitialAd() {
        mInterstitialAd.adUnitId = getString(R.string.interstitial_ad)
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    private fun showpopup(view: View) {
        val popup = PopupMenu(view.context, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_gallery_more, popup.menu)
        val menu: Menu = popup.menu
        // The first item is retitled to the report string, and clicks are matched by title text
        // against string resources, not by item id.
        menu.getItem(0).title = getString(R.string.report)
        // Read again from the intent; postId and caption may be absent, in which case the report
        // text contains "null".
        val userName: String? = intent?.getStringExtra("username")
        val postId: String? = intent?.getStringExtra("id")
        val caption: String? = intent?.getStringExtra("caption")
        val userImage: String? = intent?.getStringExtra("userProfileImage")

        popup.setOnMenuItemClickListener { item ->
            if (item?.title.toString() == view.context.getString(R.string.report)) {
                val sendHelp =
                    "User Id = $firebaseId" + "\n" +
                            "Username = $userName" + "\n" +
                            "PostId = $postId"
                Log.e("detail", "showpopup: user profile" + sendHelp)
                // Opens a second menu, so the report is only sent once a reason is picked there.
                sendReport(view, sendHelp)
            } else if (item?.title.toString() == view.context.getString(R.string.share)) {
                // The username and userProfileImage extras are already required by onCreate, so
                // these !! hold for an activity that was created.
                showSearchFriendsListDialog(firebaseId, userName!!, userImage!!)
            }
            true
        }
        popup.show()
    }

    private fun sendReport(view: View, message: String) {
        val popup = PopupMenu(view.context, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_report, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            Util.reportUser(view.context, item?.title.toString(), message)
            true
        }
        popup.show()
    }


    /**
     * Asks the API for the friends of userId; the result goes to GetFriendsCallback, which is
     * given this activity.
     */
    private fun getFriends(userId: String) {
        val requestBodyMap = HashMap<String, String>();
        requestBodyMap["firebaseId"] = userId

        ApiManager.apiManager
            ?.getFriends(Helper.printKeyHash(this)!!, requestBodyMap, GetFriendsCallback(this))
    }


    private fun showSearchFriendsListDialog(
        firebaseId: String,
        username: String,
        userProfileImage: String
    ) {
        // Declared before the TextWatcher and assigned later, so a text change that comes first
        // sees null and filters nothing.
        var adapter: UserListAdapter? = null
        val dialog = BottomSheetDialog(this, R.style.Theme_Dialog)
        // Setting dialogview
        dialog.setContentView(R.layout.dialog_friends)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // The linear2 section of the shared friends layout is hidden here.
        dialog.linear2.visibility = View.GONE
        val editText = dialog.editTextFriends
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit re-filters the adapter's list with the full current text.
            override fun afterTextChanged(s: Editable?) {
                val filter = adapter?.filter
                filter?.filter(s)
            }

        })
        dialog.rvFanlist.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = UserListAdapter(
            this,
            0,
            ItemTouchListener { view, position -> dialog.dismiss() },
            null,
            true
        )
        // The block-filtered list is preferred once filterByBlocked has run, and an empty one
        // shows the empty-state text. The unfiltered list is used only before any filtering.
        filterByBlocked(blockedIds)
        if (!itemListFilteredBlockedFanslist.isNullOrEmpty()) {
            adapter.setItems(itemListFilteredBlockedFanslist!!)
            adapter.filter.filter("")
            dialog.textView.visibility = View.GONE
            dialog.rvFanlist.visibility = View.VISIBLE
        } else if (itemListFilteredBlockedFanslist != null || itemListFanslist.isNullOrEmpty()) {
            dialog.textView.visibility = View.VISIBLE
            dialog.rvFanlist.visibility = View.GONE
        } else {
            adapter.setItems(itemListFanslist!!)
            adapter.filter?.filter("")
            dialog.textView.visibility = View.GONE
            dialog.rvFanlist.visibility = View.VISIBLE
        }
        dialog.rvFanlist.adapter = adapter
        // An empty unfiltered list always shows the empty-state text as well.
        if (itemListFanslist?.size == 0) {
            dialog.textView.visibility = View.VISIBLE
        }
        // Sends one share message to each selected friend, then closes the dialog whether or not
        // any were selected.
        dialog.textViewShare.setOnClickListener {
            if (!adapter.selectedFriends.isNullOrEmpty()) {
                for (i in adapter.selectedFriends.indices) {
                    val senderId = SPManager.spUserId
                    val receiverId = adapter.selectedFriends[i].friendId
                    var chatId = ""
                    // Puts the lexically smaller id first so both users derive the same chat id,
                    // e.g. sender "b7" and receiver "a3" give "a3b7". A null friendId throws here.
                    chatId = if (senderId.compareTo(receiverId!!) < 0) {
                        senderId + receiverId
                    } else {
                        receiverId + senderId
                    }
                    var frndName = adapter.selectedFriends[i].fullname
                    // Falls back to the username when the friend has no full name.
                    if (frndName.isNullOrEmpty()) {
                        frndName = adapter.selectedFriends[i].username
                    }

                    // A profile share is type 7: the message is the shared user's name, fileUrl is
                    // their image, and their firebaseId travels as localFilePath.
                    sendMessage(
                        username,
                        false,
                        7,
                        userProfileImage,
                        firebaseId,
                        chatId, receiverId,
                        frndName,
                        senderId,
                        adapter.selectedFriends[i].userProfileImage
                    )

                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Stores one message under the chat node at chatId/timestamp, saves it locally, requests a
     * push to the receiver and records the chat in DbHelper. message and fileUrl must be non-null,
     * because the casts to String below throw on null, and receiverId must be non-null.
     */
    private fun sendMessage(
        message: String?,
        mediaAvailable: Boolean,
        type: Int,
        fileUrl: String?,
        localFilePath: String?,
        chatId: String,
        receiverId: String?,
        frndName: String?,
        senderId: String,
        frndProfileImage: String
    ) {
        val ChatModel = ChatModel()
        // The same millisecond value is both the message's child key under chatId and its stored
        // timestamp.
        val timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        ChatModel.chatId = chatId
        ChatModel.senderId = senderId
        ChatModel.receiverId = receiverId
        ChatModel.timestamp = timestamp.toString()
        ChatModel.fileUrl = fileUrl
        ChatModel.message = message
        ChatModel.isMediaAvailable = mediaAvailable
        ChatModel.type = type

        FirebaseDatabase.getInstance().getReference(MainActivity.FIREBASE_CHAT_NODE)
            .child(chatId)
            .child(timestamp.toString()).setValue(ChatModel) { error, ref ->
                if (error == null) {
                    ChatModel.isSent = true
                    FirebaseDatabase.getInstance().getReference(MainActivity.FIREBASE_CHAT_NODE)
                        .child(chatId)
                        .child(timestamp.toString()).setValue(ChatModel)
                    ChattingActivity.adapter?.notifyDataSetChanged()
                    ChatModel.save()
                }
            }
        // Set after the Firebase write has been started, then saved locally right away, before the
        // write completes.
        ChatModel.localFilePath = localFilePath
        ChatModel.save()

        val params = HashMap<String, String>()
        // The push request is addressed to the receiver and carries the message fields as strings,
        // titled with the current user's stored username.
        params["firebaseId"] = receiverId!!
        params["message"] = ChatModel.message as String
        params["chatId"] = ChatModel.chatId as String
        params["senderId"] = ChatModel.senderId as String
        params["receiverId"] = ChatModel.receiverId as String
        params["timestamp"] = ChatModel.timestamp as String
        params["fileUrl"] = ChatModel.fileUrl as String
        params["isMediaAvailable"] = ChatModel.isMediaAvailable.toString()
        params["type"] = ChatModel.type.toString()
        params["title"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        ApiManager.apiManager
            ?.sendPushChat(Helper.printKeyHash(this)!!, params, SendPushChatCallback())
        DbHelper.addChatList(
            receiverId,
            ChatModel.message as String,
            ChatModel.timestamp as String,
            frndProfileImage,
            true, frndName,
            chatId, ChatModel.type
        )

    }

    /**
     * Reads the viewer's block entry once, not as a live listener, so blocks made after this load
     * are not seen by this screen.
     */
    private fun getFirebaseBlockedId() {
        val blockedIdsRef =
            FirebaseDatabase.getInstance().reference
                .child(MainActivity.FIREBASE_CHAT_BLOCK_NODE)
                .child(SPManager.spUserId)
        val eventListener: ValueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                // When the node is missing the value is null and becomes the text "null", which is
                // non-empty, so filtering still runs and the filtered list is no longer null.
                blockedIds = dataSnapshot.value.toString()
                filterByBlocked(blockedIds)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }
        }
        blockedIdsRef?.addListenerForSingleValueEvent(eventListener);
    }

    /**
     * Rebuilds the filtered list from itemListFanslist, keeping friends whose friendId does not
     * occur in s. The match is by substring on the whole text, e.g. s "{x9=true}" drops friendId
     * "x9" and also "x". With an empty s nothing changes. A null friendId throws.
     */
    private fun filterByBlocked(s: String) {
        if (s.length > 0) {
            itemListFilteredBlockedFanslist = ArrayList()
            for (i in itemListFanslist!!.indices) {
                if (!s.contains(itemListFanslist!![i].friendId!!)) {
                    (itemListFilteredBlockedFanslist as ArrayList<UserFriend>).add(
                        itemListFanslist!!.get(
                            i
                        )
                    )
                }
            }
        }
    }

    /**
     * Only a "visible" user gets a live listener; any other status shows the offline icon once and
     * subscribes to nothing.
     */
    private fun getUserOnlineStatus(firebaseId: String, root: View, visibilityStatus: String) {
        if (visibilityStatus == "visible") {
            var onlineStatusRef =
                FirebaseDatabase.getInstance().reference
                    .child(MainActivity.userOnlineStatusNode)
                    .child(firebaseId)
            onlineStatusQuery = onlineStatusRef
            onlineStatusListener = onlineStatusRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    Log.d("onDataChange", "onDataChange")
                    if (dataSnapshot.value != null) {
                        // The node's value is read as a map; only an "isOnline" entry equal to
                        // true shows the online icon, while false, a missing key or a missing node
                        // show offline.
                        val m = dataSnapshot.value as HashMap<String, Boolean>
                        val status = m["isOnline"]
                        if (status == true) {
                            binding?.ivAvailableToChat?.setImageResource(R.drawable.ic_online_status)
                        } else {
                            binding?.ivAvailableToChat?.setImageResource(R.drawable.ic_offline)
                        }

                    } else {
                        binding?.ivAvailableToChat?.setImageResource(R.drawable.ic_offline)
                    }

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.d("onCancelled", "onCancelled")
                }

            })

        } else {
            binding?.ivAvailableToChat?.setImageResource(R.drawable.ic_offline)
        }
    }

    private fun initEvent(
        root: View,
        distance: String,
        userProfileImage: String,
        username: String,
        address: String
    ) {
        binding?.ivBack?.setOnClickListener {
            finish()
        }

        // The exact username "Mr.President" keeps its case; every other username is shown
        // lowercased.
        var usernameStatus = false
        if (username.equals("Mr.President")) {
            usernameStatus = true;
        }

        if (usernameStatus) {
            binding?.tvUsernameProf?.text = username
        } else {
            binding?.tvUsernameProf?.text = username.toLowerCase()
        }

        // A non-empty image URL is loaded after updateUrl and opens FullImageActivity with type
        // "3" on tap. An empty one shows the default user icon and tapping it does nothing.
        if (userProfileImage.length > 0) {
            Glide.with(this)
                .load(userProfileImage.updateUrl())
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                )
                .into(binding!!.ivProfil)
            binding?.ivProfil?.setOnClickListener {
                startActivity(
                    Intent(this, FullImageActivity::class.java)
                        .putExtra("fileImage", userProfileImage).putExtra("type", "3")
                )
            }
        } else {
            Glide.with(this)
                .load(R.drawable.ic_user)
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                )
                .into(binding!!.ivProfil)
        }
        binding?.btnViewProf?.setOnClickListener {
            if (firebaseId.length > 0) {
                // If MainActivity holds no instance, nothing opens and no toast is shown.
                MainActivity.mainActivity?.openOtherUserProfile(firebaseId)
            } else {
                Toast.makeText(this,"Something Went Wrong", Toast.LENGTH_LONG).show()
            }
            // Shows the interstitial if it has finished loading and records that, so the next
            // onCreate skips the load. Otherwise the flag is cleared, e.g. a click with no ad
            // loaded makes the next visit load one.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                SPManager.saveSPBoolean(SPManager.SP_AD_SHOW, true)
            } else {
                SPManager.saveSPBoolean(SPManager.SP_AD_SHOW, false)
            }
        }

        // Both placeholder forms of an empty address are shown as "Unknown Location".
        if (address.equals("Unknown Location, Unknown Location")) {
            binding?.addressTV?.text = "Unknown Location"
        } else if (address.equals(", ")) {
            binding?.addressTV?.text = "Unknown Location"
        } else {
            binding?.addressTV?.text = address
        }

        // Acts on the touch itself instead of a click: action 1 (MotionEvent.ACTION_UP) opens the
        // chat, action 0 does nothing, and returning true consumes every event.
        binding?.btnChat?.setOnTouchListener { v, event ->
            when (event?.action) {
                0 -> {
                }
                1 -> {
                    // Chat opens unless chatAvailable is "1", in which case a toast says the user
                    // is unavailable.
                    if (chatAvailable != "1") {
                        val intent =
                            Intent(this, ChattingActivity::class.java)
                        intent.putExtra("name", username);
                        intent.putExtra("fullname", fullName);
                        intent.putExtra("userProfileImage", userProfileImage);
                        intent.putExtra("friendId", firebaseId);
                        startActivity(intent)
                    } else {
                        Helper.toastCustom(this, "The user is not available right now")
                    }
                }
            }
            true
        }


    }

    /**
     * Read on each chat tap; it starts as "0", which allows chat.
     */
    var chatAvailable: String = "0"

    /**
     * Sends the viewer's id with the visited id, and hands birthday, username and the visited id
     * to UserProfileCallback together with this activity.
     */
    private fun getUserProfileById(firebaseId: String, birthday: String, username: String) {
        val requestBodyMap = HashMap<String, String>();
        requestBodyMap["firebaseId"] = SPManager.spUserId
        requestBodyMap["visitingUserId"] = firebaseId
        ApiManager.apiManager?.getUserProfileById(
            Helper.printKeyHash(this)!!, requestBodyMap,
            UserProfileCallback(birthday, this, username, firebaseId)
        )
    }

    /**
     * Sends a request with firebaseId set to friendId, the target, and friendId set to the
     * viewer's own id, the reverse of the local names. friendId must be non-null.
     * Helper.hideDialog is called on every outcome, including an unsuccessful response.
     */
    fun sendFriendRequest(friendId: String?, flag: String) {
        val params = HashMap<String, String>()
        SPManager.SPManager(this)
        params["firebaseId"] = friendId!!
        params["friendId"] = SPManager.spUserId
        params["flag"] = flag
        ApiManager.apiManager?.sendFriendRequest(
            Helper.printKeyHash(this)!!, params, object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    if (response.isSuccessful) {
                        // A toast is shown only for a successful response that has a message; flag
                        // "0" also marks this activity's flag "false".
                        if (response.body()?.responseMsg != null) {
                            if (flag == "0") {
                                this@ProfileDetailsActivity.flag = "false"
                            }
                            Helper.toastCustom(
                                this@ProfileDetailsActivity,
                                response.body()?.responseMsg!!
                            )
                        }
                    }
                    Helper.hideDialog()
                }

                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.toastCustom(
                        this@ProfileDetailsActivity,
                        getString(R.string.something_went_wrong)
                    )
                    Helper.hideDialog()
                }
            })
    }

}
