/*
 * Shows the signed-in user's notifications in a RecyclerView and switches the friend-request icon
 * between its full and empty images. onCreateView builds the list and the toolbar handlers, then
 * starts a notification fetch and a friend-request fetch; swipe-to-refresh repeats both requests,
 * and onResume repeats the friend-request one. Each successful notification fetch replaces the
 * adapter contents, resets the stored notification count and launcher badge, and queues server
 * deletion of items older than 56 days. Deletion, whether from the menu, the selection toolbar or
 * the age check, sends ids to the server and then fetches the list again instead of removing rows
 * locally.
 */
package com.melvetra.gotcha.view.main.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriendRequestData
import com.melvetra.gotcha.model.UserNotification
import com.melvetra.gotcha.model.UserNotificationsData
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity
import me.leolin.shortcutbadger.ShortcutBadger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment(),ANotif.ItemSelectedListener {

    companion object{
        /**
         * Set at the end of onCreateView and cleared in onDestroyView only while it still refers
         * to this fragment, so an older fragment's teardown cannot clear a newer one.
         */
        var instance: NotificationFragment?=null
    }

    lateinit var rootView: View
    var adapter: ANotif? = null
    /**
     * The same list object is handed to ANotif, and the delete, cancel and age loops here read it
     * by index.
     */
    private val itemList = mutableListOf<UserNotification>()
    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false)
        progressBar = rootView.findViewById(R.id.progressBar)
        rootView.findViewById<CardView>(R.id.topLayout).setBackgroundResource(R.drawable.toolbar_drawable)
        SPManager.SPManager(context)
        initView(rootView)
        // initView runs first so adapter is already set when the asynchronous callbacks call
        // adapter!!.
        getNotifications("onCreate")
        hasFriendRequest()

        instance=this

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The identity check matters when a new fragment has already replaced instance before this
        // view is destroyed.
        if (instance === this) instance = null
        destroyTask()
    }

    private fun destroyTask() {
        // adapter!! relies on initView having run; after this, calls written as adapter?. do
        // nothing.
        adapter!!.clearItems()
        adapter = null
    }

    private fun initView(view: View) {


        view.findViewById<RecyclerView>(R.id.rvNotif).layoutManager =
            LinearLayoutManager(requireContext())
        // Passing this as the listener routes item taps to itemSelected.
        adapter = ANotif(itemList, this, false)
        view.findViewById<RecyclerView>(R.id.rvNotif).adapter = adapter


        view.findViewById<ImageView>(R.id.ivShare).setOnClickListener { v: View ->
            val menu = activity?.let { PopupMenu(it, v) }
            val inflater = menu?.menuInflater
            inflater?.inflate(R.menu.menu_notifications, menu!!.menu)
            menu?.setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.menuDeleteAll -> {

                        val menuItemsIds = ArrayList<String>()
                        val menuItemsPositions = ArrayList<Int>()

                        // Collects every item, so "delete all" sends each id; notif.id!! throws if
                        // any item has no id.
                        for ((index,notif) in itemList.withIndex()){
                            val menuId:String = notif.id!!
                            menuItemsIds.add(menuId)
                            menuItemsPositions.add(index)
                        }

                        // An empty list sends no request.
                        if (menuItemsIds.size>0){
                            deleteNotifications(menuItemsIds,menuItemsPositions)
                        }

                        // The redraw happens before the server replies; rows only change when the
                        // re-fetch after a successful delete completes.
                        adapter?.notifyDataSetChanged()
                        view.findViewById<ImageView>(R.id.ivCancel).hide()
                        view.findViewById<ImageView>(R.id.ivDelete).hide()
                        view.findViewById<ImageView>(R.id.ivShare).show()
                    }
                    R.id.menuSelect -> {
                        // Enters selection mode directly, the same state the first itemSelected
                        // tap reaches.
                        adapter?.isInSelectionMode = true
                        view.findViewById<ImageView>(R.id.ivShare).hide()
                        view.findViewById<ImageView>(R.id.ivCancel).show()
                        view.findViewById<ImageView>(R.id.ivDelete).show()
                    }
                }
                true
            }
            menu?.show()
        }

        view.findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            MainActivity.mainActivity?.changeFriendRequest()
        }

        view.findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
            adapter?.isInSelectionMode = false

            // Clears every selection flag so no item stays marked after selection mode ends.
            itemList.forEach { notif ->
                notif.isSelected = false
            }

            adapter?.notifyDataSetChanged()
            view.findViewById<ImageView>(R.id.ivCancel).hide()
            view.findViewById<ImageView>(R.id.ivDelete).hide()
            view.findViewById<ImageView>(R.id.ivShare).show()
        }


        view.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            adapter?.isInSelectionMode = false


            val selectedItemsIds = ArrayList<String>()
            val selectedItemsPositions = ArrayList<Int>()

            // Only items toggled through itemSelected are sent for deletion.
            for ((index,menu) in itemList.withIndex()){
                if (menu.isSelected) {
                    val menuId:String = menu.id!!
                    selectedItemsIds.add(menuId)
                    selectedItemsPositions.add(index)
                }
            }

            if (selectedItemsIds.size>0){
                deleteNotifications(selectedItemsIds,selectedItemsPositions)
            }

            adapter?.notifyDataSetChanged()
            view.findViewById<ImageView>(R.id.ivCancel).hide()
            view.findViewById<ImageView>(R.id.ivDelete).hide()
            view.findViewById<ImageView>(R.id.ivShare).show()

        }

        // Passing "refresh" keeps the progress bar hidden so only the swipe spinner shows.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener { getNotifications("refresh")
            hasFriendRequest()
        }


    }

    /**
     * state is only compared with "refresh"; any other value shows the progress bar while the
     * request runs.
     */
    fun getNotifications(state: String) {
        val paramsUserNotifications = HashMap<String, String?>()

        paramsUserNotifications["firebaseId"] = SPManager.spUserId

        if(state != "refresh") {
            progressBar?.visibility = View.VISIBLE
        }

        val apiManager = ApiManager.apiManager
        apiManager?.getNotifications(Helper.printKeyHash(context!!)!!, paramsUserNotifications,
            object : RetroCustomCallBack<UserNotificationsData>(context!!) {
                override fun onResponseAb(call: Call<UserNotificationsData>,
                                          response: Response<UserNotificationsData>,
                ) {

                    try {
                        // Items are replaced only when responseCode is "1" and the list is
                        // non-null; any exception here is caught below and printed.
                        if (response.body()!!.responseCode.equals("1") && response.body() != null &&
                            response.body()!!.userNotifications != null) {

                            try {
                                // Zeroing the stored count before updateCount leaves only the chat
                                // count on the badge: 3 unread chats gives a badge of 3, and 0
                                // removes it.
                                SPManager.saveSPInt(SPManager.SP_USER_NOTIFICATION_COUNT, 0)
                                updateCount()
                            } catch (e: java.lang.Exception) {
                            }

                            // The fetched list replaces the shown one, so a refresh adds no duplicates.
                            adapter!!.clearItems()
                            adapter!!.addItems(response.body()!!.userNotifications!!)

                            adapter!!.notifyDataSetChanged()

                            // Runs after the new list is in place; if it finds old items, the
                            // deletion it starts ends in another fetch.
                            calculateTimeDurations()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                        // The progress bar is hidden whether or not the body was accepted.
                        progressBar?.visibility = View.INVISIBLE

                }

                override fun onComplete() {
                    // Also stops the swipe spinner, which onResponseAb leaves running.
                    progressBar?.visibility = View.INVISIBLE
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                }


            })
    }

    private fun updateCount() {
        try {
            // Shows the badge only when the sum is positive; for example, 2 notifications plus 3
            // chats shows 5. Any exception is swallowed, so a badge failure does not interrupt the
            // caller.
            if (SPManager.spNotificationCount + DbHelper.getChatCount() > 0) ShortcutBadger.applyCount(activity,
                SPManager.spNotificationCount + DbHelper.getChatCount())
            else ShortcutBadger.removeCount(activity)
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Response code "1" with a non-empty list shows ic_request, "1" with an empty list or code "2"
     * shows ic_request_empty, and any other code leaves the icon as it was.
     */
    fun hasFriendRequest() {
        val paramsUserFriendRequest = HashMap<String, String?>()

        paramsUserFriendRequest["firebaseId"] = SPManager.spUserId

        val apiManager = ApiManager.apiManager
        apiManager?.getFriendRequest(Helper.printKeyHash(context!!)!!, paramsUserFriendRequest,
            object : RetroCustomCallBack<UserFriendRequestData>(context!!) {
                override fun onResponseAb(call: Call<UserFriendRequestData>,
                                          response: Response<UserFriendRequestData>,
                ) {
                    try {
                        if (response.body()!!.responseCode.equals("1")) {

                            if (response.body() != null && response.body()!!.userFriendRequest != null) {
                                if (response.body()!!.userFriendRequest != null) {
                                    if (response.body()!!.userFriendRequest!!.isNotEmpty()) {
                                        rootView.findViewById<ImageView>(R.id.ivNotification)
                                            .setImageResource(R.drawable.ic_request)
                                    } else {
                                        rootView.findViewById<ImageView>(R.id.ivNotification)
                                            .setImageResource(R.drawable.ic_request_empty)
                                    }
                                }
                            }
                        } else if (response.body()!!.responseCode.equals("2")) {
                            rootView.findViewById<ImageView>(R.id.ivNotification)
                                .setImageResource(R.drawable.ic_request_empty)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                    // Shares the progress bar and spinner with getNotifications, so whichever
                    // request completes first hides them.
                    progressBar!!.visibility = View.INVISIBLE
                    rootView.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                }
            })
    }

    /**
     * The first tap outside selection mode enters it and swaps the toolbar icons; every tap flips
     * the item's flag and redraws only that row.
     */
    override fun itemSelected(item: UserNotification, position: Int) {
        if(!adapter?.isInSelectionMode!!) {
            adapter?.isInSelectionMode = true
            rootView.findViewById<ImageView>(R.id.ivShare)?.hide()
            rootView.findViewById<ImageView>(R.id.ivCancel)?.show()
            rootView.findViewById<ImageView>(R.id.ivDelete)?.show()
        }

        item.isSelected = !item.isSelected
        adapter?.notifyItemChanged(position)
    }

    /**
     * All ids go to the server in one request; on HTTP success the adapter is cleared and the full
     * list is fetched again with the progress bar shown.
     */
    private fun deleteNotifications(notificationsIds: ArrayList<String>, itemsToDeletePositions: ArrayList<Int>) {
        progressBar!!.show()
        val pararmsDeleteNotifications = HashMap<String, Any>()
        SPManager.SPManager(context)
        pararmsDeleteNotifications["firebaseId"] = SPManager.spUserId
        pararmsDeleteNotifications["notificationIds"] = notificationsIds

        AppApplication.apiManager.deleteNotifications(
            Helper.printKeyHash(context!!)!!,
            pararmsDeleteNotifications, object : Callback<ResponseCodeModel> {
                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>,
                ) {

                    progressBar!!.hide()

                    // Only HTTP success is checked, not a response code in the body, and the
                    // re-fetch is skipped once the fragment is detached.
                    if (response.isSuccessful && context != null){
                        adapter?.clearItems()
                        getNotifications("onCreate")
                    }
                }

                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {

                    // When the fragment is detached, the failure is dropped without hiding the
                    // progress bar or showing a toast.
                    context?.let {
                        progressBar!!.hide()
                        Helper.toastCustom(
                            it, context!!.getString(R.string.something_went_wrong))
                    }
                }
            })
    }

    /**
     * Collects items whose createdDate, read as a Long, is more than 56 days old by
     * Util.countNubmerOfDays; an item at 57 days is queued, one at exactly 56 is kept.
     */
    private fun calculateTimeDurations() {
        val itemsIdToDelete = ArrayList<String>()
        val itemPositionsToDelete = ArrayList<Int>()
        if (itemList != null) {
            for ((index,notification) in itemList.withIndex()) {
                // A missing or non-numeric createdDate throws here; the exception reaches the
                // catch in getNotifications' onResponseAb, which calls this method.
                val postTime = notification.createdDate!!.toLong()
                if (Util.countNubmerOfDays(postTime) > 56) {
                    val menuId = notification.id!!

                    itemsIdToDelete.add(menuId)
                    itemPositionsToDelete.add(index)
                }
            }
        }

        if (itemsIdToDelete.size>0){
            // The re-fetch that follows a successful delete runs this check again on the new list.
            deleteNotifications(itemsIdToDelete, itemPositionsToDelete)
        }



    }

    override fun onResume() {
        super.onResume()
        // onCreateView already calls hasFriendRequest, so the first display sends this request
        // twice.
        hasFriendRequest()
    }
}
