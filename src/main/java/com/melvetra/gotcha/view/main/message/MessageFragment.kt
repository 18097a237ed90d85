/*
 * Shows the user's chat rooms from the local database in a RecyclerView, with a search bar that
 * filters the adapter and a popup menu that marks selected chats as read, archived or deleted.
 * onCreateView builds the adapter, the click handlers and the search bar. Each onResume runs
 * resumeTask, which clears the lists and reloads chats through getChatList. getChatList also
 * toggles the archived button via getArchivedMessages. resumeTask may also fetch friends from the
 * API into itemListFanslist, which the friends button needs before it opens FriendListActivity.
 * onPause and onDestroyView both report the chat list as paused to AppApplication.
 */
package com.melvetra.gotcha.view.main.message

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.view.main.MainActivity
import dbmodel.ChatList
import kotlinx.android.synthetic.main.fragment_message.view.*
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import retrofit2.Call
import retrofit2.Response

class MessageFragment : Fragment() {

    /**
     * Created in initEvent and set to null in onDestroyView, so every use goes through a null
     * check or a safe call.
     */
    var aUserListAdapterAdapter: AUserMessage? = null
    /**
     * Replaced with a fresh DbHelper result on each getChatList rather than refilled. Nulled in
     * onDestroyView and recreated by initEvent when still null.
     */
    private var itemUserMessage: MutableList<ChatList>? = ArrayList()
    /**
     * Only used to decide whether the archived button is visible.
     */
    private var itemUserArchivedMessage: MutableList<ChatList>? = ArrayList()

    /**
     * Filled by getFriends. The friends button opens FriendListActivity only when this list has
     * entries, and the list is passed there as a Serializable.
     */
    private var itemListFanslist: MutableList<UserFriend>? = ArrayList()

    /**
     * Root view kept so later calls such as getChatList and getArchivedMessages can look up views
     * by id.
     */
    var viewHead: View? = null

    companion object {

        /**
         * Points at the fragment whose view was created most recently; it is assigned in
         * onCreateView.
         */
        var instance: MessageFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_message, container, false)

        // Must be set before initClick, which finds buttonArchived through viewHead rather than
        // the local view.
        viewHead = view

        view.topLayout.setBackgroundResource(R.drawable.toolbar_drawable)



        initEvent(view)
        initClick(view)

        instance = this



        // Opening the search bar hides the three toolbar icons; the back button and the search
        // button's close branch show them again.
        view.ivSearchIcon.setOnClickListener {
            view.searchBarLayour.show()
            view.ivOptionMenu.hide()
            view.ivFanlist.hide()
            view.ivSearchIcon.hide()

        }
        setupSearchBar(view)




        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Helper.hideDialog()

        // This is the counterpart of activityResumedChatList in resumeTask, called when the view
        // is torn down as well as on every pause.
        AppApplication.activityPausedChatList()

        // The adapter's items are cleared before the reference is dropped. After that, the null
        // checks in getChatList and showPopup skip any adapter work.
        if (aUserListAdapterAdapter != null) {
            aUserListAdapterAdapter?.clearItems()
        }
        aUserListAdapterAdapter = null

        itemUserMessage = null
        itemListFanslist = null
    }

    override fun onPause() {
        super.onPause()
        AppApplication.activityPausedChatList()
    }

    override fun onResume() {
        super.onResume()

        resumeTask()
    }

    /**
     * Order matters: the resume is reported first, then lists and adapter are emptied, the chat
     * count is refreshed, and chats are reloaded from the database. If MainActivity's isProfile
     * flag is set, the friends request is skipped once and the flag is reset, so the next resume
     * fetches friends again.
     */
    fun resumeTask() {

        AppApplication.activityResumedChatList()

        if (itemUserMessage != null) {
            itemUserMessage!!.clear()
        }
        if (itemListFanslist != null) {
            itemListFanslist!!.clear()
        }

        aUserListAdapterAdapter?.clearItems()

        MainActivity.mainActivity?.updateChatCount()

        getChatList()

        if (!MainActivity.mainActivity?.isProfile!!) {
            getFriends()
        } else {
            MainActivity.mainActivity?.isProfile = false
        }


    }

    private fun setupSearchBar(v: View) {

        v.backBtn.setOnClickListener {
            v.searchBarLayour.hide()
            v.ivOptionMenu.show()
            v.ivFanlist.show()
            v.ivSearchIcon.show()

            // Clear focus of the EditText and hide the simulated keyboard
            v.editTextChatRoom.clearFocus()
            Util.hideKeyboardFrom(activity, v.editTextChatRoom)
        }


        v.editTextChatRoom.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty implementation
            }

            // Every keystroke hands the whole current text to the adapter's Filter, so clearing
            // the text filters with an empty sequence.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filter the chat list by the entered text
                aUserListAdapterAdapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty implementation
            }
        })


        //setup the search button for messagefragment

        v.ivSearchChatRoom.setOnClickListener {

            // The same button both clears and closes. With text "an" the first tap empties the
            // field, and a second tap on the now empty field closes the bar and hides the
            // keyboard.
            if (v.editTextChatRoom.text.isNotEmpty()){
                //clear

                v.editTextChatRoom.setText("")


            } else {
                //close the searchbar

                v.searchBarLayour.hide()
                v.ivOptionMenu.show()
                v.ivFanlist.show()
                v.ivSearchIcon.show()

                // Clear focus of the EditText and hide the simulated keyboard
                v.editTextChatRoom.clearFocus()
                Util.hideKeyboardFrom(activity, v.editTextChatRoom)
            }

        }


    }

    private fun initClick(view: View) {
        view.ivFanlist.setOnClickListener {
            // Succeeds only after getFriends has added at least one friend; before that, or with
            // an empty response, a toast asks the user to add friends.
            if (!itemListFanslist.isNullOrEmpty() && itemListFanslist!!.size > 0) {
                showFanlist()
            } else {
                Helper.toastCustom(context!!, getString(R.string.message_add_friends))
            }
        }

        view.ivOptionMenu.setOnClickListener {
            showPopup(it)
        }

        viewHead?.findViewById<Button>(R.id.buttonArchived)?.setOnClickListener {
            MainActivity.mainActivity?.changeArchive()
        }
    }

    /**
     * Every menu action needs a non-empty chat list and at least one selected chat. Read and
     * archive write straight to the database, while delete first asks for confirmation in a
     * dialog.
     */
    private fun showPopup(v: View) {
        val popup = context?.let { PopupMenu(it, v) }
        val inflater = popup!!.menuInflater
        inflater.inflate(R.menu.menu_message, popup.menu)

        popup!!.setOnMenuItemClickListener { item ->

            if (aUserListAdapterAdapter != null &&
                itemUserMessage != null && itemUserMessage!!.size > 0) {
                // The Long ids drive the per-row updates and deleteChat. The strings from
                // getSelectedChat are passed to deleteChatMessages.
                var arr: ArrayList<Long>? = aUserListAdapterAdapter!!.getSelectedIds()
                var arr2: ArrayList<String>? = aUserListAdapterAdapter!!.getSelectedChat()

                if (arr == null || arr.size <= 0) {
                    Helper.toastCustom(
                        requireContext(), getString(R.string.message_no_chat_selected)
                    )
                } else {
                    when (item.itemId) {
                        R.id.mnRead -> {
                            for (l in arr) {
                                DbHelper.updateReadStatus(l, true)
                            }
                            // Reloading also resets the adapter's count and selection mode, so the
                            // marked chats are no longer selected.
                            getChatList()
                        }

                        R.id.mnAchive -> {
                            for (l in arr) {
                                DbHelper.updateArchiveStatus(l, true)
                            }
                            // After the reload, getArchivedMessages shows the archived button if
                            // DbHelper now returns any archived chats.
                            getChatList()
                        }

                        R.id.mnDelete -> {

                            //showing delete chatroom popup
                            var dialog = Dialog(requireContext())
                            //inflate custom layout in popup
                            dialog.setContentView(R.layout.dialog_delete_chat)
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            dialog.setCanceledOnTouchOutside(false)
                            // The dialog cannot be dismissed by touch or back, so only the yes or
                            // no button closes it, and rows are deleted only on yes.
                            dialog.setCancelable(false)


                            dialog.findViewById<MaterialButton>(R.id.yesButton)
                                .setOnClickListener {
                                    for (l in arr) {
                                        DbHelper.deleteChat(l)
                                    }

                                    for (str in arr2!!) {
                                        DbHelper.deleteChatMessages(str)
                                    }

                                    getChatList()

                                    dialog.dismiss()
                                }

                            dialog.findViewById<MaterialButton>(R.id.noButton)
                                .setOnClickListener {
                                    dialog.dismiss()
                                }

                            dialog.show()
                        }
                    }
                }

            } else {
                Helper.toastCustom(
                    requireContext(), getString(R.string.no_chats_found)
                )
            }
            // Returning true marks the menu click as handled in every branch, including the toast
            // branches.
            true
        }

        popup.show()
    }

    private fun initEvent(view: View) {
        val listener = object : ItemTouchListener {
            // The position indexes itemUserMessage directly, which works because the adapter holds
            // the same list instance. A missing timestamp is sent as the current Date.
            override fun onClick(v: View, position: Int) {

                val intent = Intent(Intent(context, ChattingActivity::class.java))
                    .putExtra("name", itemUserMessage!![position].username!!)
                    .putExtra("timestamp", if (itemUserMessage!![position].timestamp == null) Date() else itemUserMessage!![position].timestamp!!)
                    .putExtra("userProfileImage", itemUserMessage!![position].userProfileImage)
                    .putExtra("friendId", itemUserMessage!![position].firebaseId!!)
                    .putExtra("chatId", itemUserMessage!![position].id!!)
                startActivity(intent)

            }
        }

        view.rvUserMessage.layoutManager = LinearLayoutManager(context)

        // Recreates the list if onDestroyView nulled it before the view is rebuilt.
        if (itemUserMessage == null) {
            itemUserMessage = ArrayList()
        }

        aUserListAdapterAdapter = AUserMessage(listener)
        view.rvUserMessage.adapter = aUserListAdapterAdapter
    }

    private fun showFanlist() {
        val bundle = Bundle()


        // The list travels inside a nested bundle under "bundle", with fromMessage set to true.
        bundle.putSerializable(
            "list", itemListFanslist as java.io.Serializable
        )
        bundle.putBoolean("fromMessage", true)


        val intent = Intent(context, FriendListActivity::class.java)
        intent.putExtra("bundle", bundle)
        startActivity(intent)


    }

    /**
     * With three chats in the database, the adapter is reset and given all three, the empty text
     * is hidden and the list is shown. With none, the empty text shows and the RecyclerView is
     * hidden, and the adapter is not given the empty list. Both branches then refresh the archived
     * button.
     */
    fun getChatList() {
        itemUserMessage = DbHelper.getChatList()

        if (itemUserMessage != null && itemUserMessage!!.size > 0) {
            if (aUserListAdapterAdapter != null) {
                aUserListAdapterAdapter!!.clearItems()
                // Resetting the counter and turning selection mode off means a reload after a menu
                // action starts with nothing selected.
                aUserListAdapterAdapter!!.count = 0
                aUserListAdapterAdapter!!.setSelectedMode(false)
                // The adapter gets the same list instance that onClick indexes by position.
                aUserListAdapterAdapter!!.setItems(itemUserMessage as MutableList<ChatList>)
                aUserListAdapterAdapter!!.notifyDataSetChanged()
            }

            viewHead?.findViewById<TextView>(R.id.textView)?.visibility = View.GONE
            (viewHead?.findViewById(R.id.rvUserMessage) as? RecyclerView)?.visibility =
                View.VISIBLE

            //if need showing archived
            getArchivedMessages()

        } else {
            viewHead?.findViewById<TextView>(R.id.textView)?.visibility = View.VISIBLE
            (viewHead?.findViewById(R.id.rvUserMessage) as? RecyclerView)?.visibility =
                View.GONE

            getArchivedMessages()
        }
    }

    /**
     * Posts the stored user id with the app's key hash. Only responseCode "1" with a non-null
     * userFriends replaces itemListFanslist with a fresh list. Any exception while reading the
     * body is caught, leaving the previous list in place. The dialog is hidden both in onComplete
     * and after the response.
     */
    private fun getFriends() {
        val map: HashMap<String, String> = HashMap()
        map["firebaseId"] = SPManager.spUserId!!

        ApiManager.apiManager?.getFriends(
            Helper.printKeyHash(context!!)!!,
            map,
            object : RetroCustomCallBack<UserFriendsData?>(context!!) {
                override fun onComplete() {
                    Helper.hideDialog()
                }

                override fun onResponseAb(
                    call: Call<UserFriendsData?>,
                    response: Response<UserFriendsData?>
                ) {

                    try {
                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null) {
                                if (response.body()!!.userFriends != null) {
                                    itemListFanslist = ArrayList()
                                    if (itemListFanslist != null) {
                                        itemListFanslist!!.addAll(response.body()!!.userFriends!!)
                                    }
                                }
                            }
                            val status = response.body()?.responseMsg?.split("#")
                            if (status?.get(1)!!.isNotEmpty() && status[1] == "0") {

                            }
                        } else if (response.body()!!.responseCode == "2") {
                            val status = response.body()?.responseMsg?.split("#")
                            if (status?.get(1)!!.isNotEmpty() && status[1] == "0") {

                            }
                        }
                    } catch (e: Exception) {
                    }

                    Helper.hideDialog()
                }
            }
        )
    }

    /**
     * Loads the archived chats from the local database.
     */
    private fun getArchivedMessages() {

        //load the archived chats
        itemUserArchivedMessage = DbHelper.getArchivedChatList()

        // For example, one archived chat makes buttonArchived visible, and an empty or null result
        // hides it.
        if (itemUserArchivedMessage != null && itemUserArchivedMessage!!.size > 0) {

            viewHead?.findViewById<Button>(R.id.buttonArchived)?.visibility = View.VISIBLE

        } else {
            viewHead?.findViewById<Button>(R.id.buttonArchived)?.visibility = View.GONE
        }
    }
}
