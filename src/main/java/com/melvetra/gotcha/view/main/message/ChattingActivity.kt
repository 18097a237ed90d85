/*
 * Runs a one-to-one chat: messages are written to the Firebase chat node, copied into the local
 * ChatModel table, and displayed from that table. onCreate works out chatId, builds the AChatting
 * adapter, wires the send, attach and location buttons, and reads both block nodes. onResume
 * attaches chatListener and onPause removes it, so remote messages are synced only while the
 * screen is in front. Attachments and locations pass through onActivityResult to uploadAndSend,
 * which uploads the file and then calls sendMessage with the returned URL; text goes directly to
 * sendMessage. Every path ends in loadMessages, which rereads the table into the list.
 */
package com.melvetra.gotcha.view.main.message

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.SendPushChatCallback
import dbmodel.ChatModel
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * True when both dates have the same year and the same day of year in Calendar's default time
 * zone; e.g. 23:59 and 00:01 on the next day give false.
 */
private fun Date.isSame(date: Date): Boolean {
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(date)
    val calendar1: Calendar = Calendar.getInstance()
    calendar1.setTime(this)
    return calendar1[Calendar.YEAR] == calendar[Calendar.YEAR] && calendar1[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
}

/**
 * The chat with one friend (extras name, fullname, userProfileImage, friendId). Messages live under
 * chats/<chatId>/<timestamp> in the Firebase Database and in the local ChatModel table: every
 * message under the chat node is copied into the table, and the list shows the table.
 */
class ChattingActivity : AppCompatActivity() {

    companion object {
        /**
         * Assigned in onCreate and assigned again in onResume from this screen's RecyclerView, so
         * it refers to the chat resumed most recently.
         */
        var adapter: AChatting? = null
        var chattingActivity: ChattingActivity? = null

        // Redraws the open chat, e.g. after an attachment has been downloaded.
        fun updateMainAdapter() {
            adapter?.notifyDataSetChanged()
        }

        // Picked attachments come back with this code plus their chat type (1 image, 2 video,
        // 3 audio, 4 file).
        private const val REQUEST_MEDIA = 300
        /**
         * 310 lies outside the media range 301..304, so onActivityResult can tell a location
         * result apart from a picked attachment.
         */
        private const val REQUEST_LOCATION = 310
    }

    /**
     * Handed to AChatting; after addItems, loadMessages uses its size as the scroll target.
     */
    private val itemList = mutableListOf<ChatModel>()
    private var sender = ""
    private var friendId = ""
    private var name: String? = null
    private var friendImage = ""
    private var chatId = ""
    /**
     * Set to true only by readBlocked and never set back in this class, so one match blocks
     * sending for the rest of the screen's life.
     */
    private var isBlocked = false
    /**
     * Assigned at the end of onCreate, before onResume can attach chatListener to it.
     */
    private lateinit var chatReference: DatabaseReference

    /**
     * Copies messages this device has not stored yet into the local table and marks the friend's
     * messages read, which the friend sees as the read mark.
     */
    private val chatListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            for (child in dataSnapshot.children) {
                val m = child.getValue(ChatModel::class.java) ?: continue
                // The timestamp is the local key. A message at 1000 that sendMessage has already
                // saved is not saved a second time; once the friend reads it, isRead arrives true
                // and only the local read flag is updated.
                if (!DbHelper.getChatMessagesOfTime(m.timestamp)) {
                    ChatModel(
                        m.message, m.timestamp, m.fileUrl, m.senderId, m.receiverId, m.chatId,
                        m.isMediaAvailable, m.type, 0, "", false, false, m.isSent, m.isRead
                    ).save()
                    // The chat-list entry always uses the friend's id, image and name, whichever
                    // side sent the message.
                    DbHelper.addChatList(friendId, m.message, m.timestamp, friendImage, true, name, chatId, m.type)
                } else if (m.isRead) {
                    DbHelper.updateMesssageReadStatus(true, m.timestamp)
                }
                // This write fires onDataChange again; on that second pass the message is already
                // stored and read, so no further writes follow.
                if (m.senderId == friendId && !m.isRead) {
                    chatReference.child(m.timestamp).child("isRead").setValue(true)
                }
            }
            // Local read flags are updated first and then the main screen's unread count is
            // refreshed.
            DbHelper.updateReadStatus(true, friendId)
            MainActivity.mainActivity?.updateChatCount()
            loadMessages()
        }

        override fun onCancelled(databaseError: DatabaseError) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatting)
        chattingActivity = this
        // SPManager is initialised here because the getSpUserId call on the next line reads from
        // it.
        SPManager.SPManager(this)
        sender = SPManager.getSpUserId()
        // A missing extra becomes an empty string, and chatId then equals the user's own id.
        friendId = intent.getStringExtra("friendId") ?: ""
        // fullname wins whenever it is non-empty; otherwise the name extra is shown.
        name = if (intent.getStringExtra("fullname").isNullOrEmpty()) intent.getStringExtra("name") else intent.getStringExtra("fullname")
        friendImage = intent.getStringExtra("userProfileImage") ?: ""
        // Both users derive the same id: the two ids joined in sorted order.
        chatId = if (sender < friendId) sender + friendId else friendId + sender

        findViewById<TextView>(R.id.tvName).text = name
        Glide.with(this).load(friendImage.updateUrl())
            .apply(RequestOptions().placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round))
            .into(findViewById(R.id.ivProfile))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        // A tapped shared post opens that post; the adapter has just stored its id.
        val listener = ItemTouchListener { view, _ ->
            if (view.id == R.id.relativePostRight) {
                MainActivity.mainActivity?.getSinglePostById(adapter!!.postId)
            }
        }
        adapter = AChatting(
            itemList, listener, filesDir.absolutePath, this, friendImage,
            SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE, "")
        )
        val rvChat = findViewById<RecyclerView>(R.id.rvChat)
        // stackFromEnd fills the list from the bottom, so the newest messages sit next to the
        // input field.
        rvChat.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        rvChat.adapter = adapter
        loadMessages()

        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            val editText = findViewById<EditText>(R.id.editTextMessage)
            if (editText.text.toString().trim().isNotEmpty()) {
                // Text messages are sent trimmed, with type 0 and no file URL or local path.
                sendMessage(editText.text.toString().trim(), false, 0, "", "")
                editText.setText("")
            }
        }
        findViewById<TextView>(R.id.tvAttach).setOnClickListener {
            val mimeTypes = arrayOf("image/*", "video/*", "audio/*", "*/*")
            val names = arrayOf(getString(R.string.image), getString(R.string.video), getString(R.string.audio), getString(R.string.file_lable))
            // which is 0..3, so the request code is 301..304; e.g. choosing audio (2) gives 303,
            // which onActivityResult turns back into type 3.
            AlertDialog.Builder(this).setItems(names) { _, which ->
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(mimeTypes[which]), REQUEST_MEDIA + which + 1)
            }.show()
        }
        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            Dexter.withActivity(this).withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // The request goes ahead without showing a rationale of its own.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // Opened without extras, the map offers to share the current position.
                        startActivityForResult(Intent(this@ChattingActivity, MapsActivity::class.java), REQUEST_LOCATION)
                    }
                }
            }).check()
        }

        chatReference = FirebaseDatabase.getInstance().getReference(MainActivity.FIREBASE_CHAT_NODE).child(chatId)
        // Both directions are read, so it does not matter which user did the blocking.
        readBlocked(sender, friendId)
        readBlocked(friendId, sender)
    }

    override fun onResume() {
        super.onResume()
        AppApplication.activityResumed()
        // Points the shared adapter back at this screen after another chat may have replaced it.
        adapter = findViewById<RecyclerView>(R.id.rvChat).adapter as AChatting?
        chatReference.addValueEventListener(chatListener)
    }

    // Messages arriving while the chat is not shown stay unread until it resumes.
    override fun onPause() {
        super.onPause()
        AppApplication.activityPaused()
        chatReference.removeEventListener(chatListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        chatReference.removeEventListener(chatListener)
    }

    /**
     * chatsBlockedId/<owner> lists the ids its owner has blocked; as in MainActivity, an id that
     * occurs anywhere in the node counts. Either user blocking the other stops sending.
     */
    private fun readBlocked(owner: String, other: String) {
        FirebaseDatabase.getInstance().reference.child(MainActivity.FIREBASE_CHAT_BLOCK_NODE).child(owner)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if ("${dataSnapshot.value}".contains(other)) {
                        isBlocked = true
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }

    private fun loadMessages() {
        // This screen's own adapter: the shared one follows the chat shown.
        val adapter = findViewById<RecyclerView>(R.id.rvChat).adapter as AChatting?
        adapter?.clearItems()
        // A null result from DbHelper becomes an empty list.
        adapter?.addItems(DbHelper.getChatMessages(chatId, "0") ?: emptyList())
        adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(itemList.size - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_LOCATION) {
            // A location message is "latitude,longitude" with the map snapshot as its file.
            val message = data.getStringExtra("latitude") + "," + data.getStringExtra("longitude")
            // Location messages use type 5, one past the four media types.
            uploadAndSend(message, 5, File(data.getStringExtra("mapImage")!!))
        } else if (requestCode in REQUEST_MEDIA + 1..REQUEST_MEDIA + 4) {
            // The picked content is copied into the chat folder, so the own bubble shows the local
            // file.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(data.data!!))
            val file = File(filesDir, System.currentTimeMillis().toString() + "." + (ext ?: "dat"))
            contentResolver.openInputStream(data.data!!)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            // Subtracting REQUEST_MEDIA turns 301..304 back into chat types 1..4.
            uploadAndSend("", requestCode - REQUEST_MEDIA, file)
        }
    }

    /**
     * Uploads the file and sends it as a message once the server answers with its address in
     * Result.
     */
    private fun uploadAndSend(message: String, type: Int, file: File) {
        Helper.showDialog(getString(R.string.please_wait), this)
        // The user's id goes in its own form part, next to the file part.
        val uid = RequestBody.create(MediaType.parse("multipart/form-data"), sender)
        val body = MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        AppApplication.apiManager.uploadChat(Helper.printKeyHash(this)!!, uid, body, object : Callback<ResponseCodeModel?> {
            override fun onResponse(call: Call<ResponseCodeModel?>, response: Response<ResponseCodeModel?>) {
                Helper.hideDialog()
                if (response.isSuccessful && response.body()?.result != null) {
                    // The URL from Result becomes fileUrl for the friend, and the absolute path
                    // stays in the local row so the own bubble can show the copy on the device.
                    sendMessage(message, true, type, response.body()!!.result!!, file.absolutePath)
                } else {
                    Helper.toastCustom(this@ChattingActivity, getString(R.string.something_went_wrong))
                }
            }

            override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                Helper.hideDialog()
                Helper.toastCustom(this@ChattingActivity, getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * Sends as MainActivity and ProfileDetailsActivity do: written under chats/<chatId>/<UTC ms>,
     * saved locally, pushed to the friend and entered in the chat list.
     */
    private fun sendMessage(message: String, isMediaAvailable: Boolean, type: Int, fileUrl: String, localFilePath: String) {
        // For attachments this check runs only after the upload has already finished.
        if (isBlocked) {
            Helper.toastCustom(this, getString(R.string.message_chat_blocked))
            return
        }
        val chatModel = ChatModel()
        // The UTC milliseconds are the message key under chatId and the local key that
        // chatListener checks for duplicates.
        val timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        chatModel.chatId = chatId
        chatModel.senderId = sender
        chatModel.receiverId = friendId
        chatModel.timestamp = timestamp.toString()
        chatModel.fileUrl = fileUrl
        chatModel.message = message
        chatModel.isMediaAvailable = isMediaAvailable
        chatModel.type = type
        // The completion callback runs once the write is confirmed, and it saves again with isSent
        // set to true.
        chatReference.child(timestamp.toString()).setValue(chatModel) { error, _ ->
            if (error == null) {
                // The confirmed write marks the message sent, here and on the server.
                chatModel.isSent = true
                chatReference.child(timestamp.toString()).child("isSent").setValue(true)
                chatModel.save()
                loadMessages()
            }
        }
        // Set only on the local row. The copy saved next is the one shown before Firebase confirms
        // the write.
        chatModel.localFilePath = localFilePath
        chatModel.save()

        // The push request carries the same fields as the Firebase message, plus the friend's
        // firebaseId and the sender's username as the title.
        val params = HashMap<String?, String?>()
        params["firebaseId"] = friendId
        params["message"] = message
        params["chatId"] = chatId
        params["senderId"] = sender
        params["receiverId"] = friendId
        params["timestamp"] = chatModel.timestamp
        params["fileUrl"] = fileUrl
        params["isMediaAvailable"] = isMediaAvailable.toString()
        params["type"] = type.toString()
        params["title"] = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        AppApplication.apiManager.sendPushChat(Helper.printKeyHash(this)!!, params, SendPushChatCallback())
        DbHelper.addChatList(friendId, message, chatModel.timestamp, friendImage, true, name, chatId, type)
        // The new message shows at once, without waiting for Firebase to confirm it.
        loadMessages()
    }
}
