/*
 * Shows the user's friend requests in a vertical list and lets them delete selected requests or
 * all of them. onCreate binds the layout, sets up the adapter and toolbar icons in initEvent, then
 * calls getFriendRequest, which adds the server's requests to the adapter. Deleting sends the
 * collected request ids, and a successful HTTP reply clears the adapter and fetches the list
 * again. Selection mode can be entered from the popup menu or from the adapter's itemSelected
 * callback, and it swaps the dots icon for the cancel and delete icons.
 */
package com.melvetra.gotcha.view.main.message

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.ActivityFriendRequestBinding
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriendRequest
import com.melvetra.gotcha.model.UserFriendRequestData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.view.main.MainActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendRequestActivity : AppCompatActivity(), AFriendRequest.ItemSelectedListener {

    /**
     * Assigned in onCreate before initEvent runs, so the click handlers and itemSelected can use
     * it without a null check.
     */
    private lateinit var rootView: ActivityFriendRequestBinding
    /**
     * Starts as an empty ArrayList, which is why the cast to MutableList when building the adapter
     * succeeds at runtime.
     */
    private var itemUserMessage: List<UserFriendRequest> = ArrayList()
    var adapter: AFriendRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rootView = ActivityFriendRequestBinding.inflate(layoutInflater)
        setContentView(rootView.root)

        rootView.topLayout.setBackgroundResource(R.drawable.toolbar_drawable)

        initEvent(rootView)
        getFriendRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on initEvent having created the adapter during onCreate, because the !! throws if
        // it is null.
        adapter!!.clearItems()
        adapter = null
    }

    private fun initEvent(view: ActivityFriendRequestBinding) {

        view.recyclerViewRequest.layoutManager = LinearLayoutManager(this@FriendRequestActivity, RecyclerView.VERTICAL, false)
        // The let block always runs because the list is never null, and it registers this activity
        // as the adapter's ItemSelectedListener.
        adapter = this.itemUserMessage?.let { AFriendRequest(it as MutableList<UserFriendRequest>, this@FriendRequestActivity, false) }
        view.recyclerViewRequest.adapter = adapter

        view.ivDots.setOnClickListener {
            val popupMenu = PopupMenu(this@FriendRequestActivity, view.ivDots)
            val inflater = popupMenu.menuInflater
            inflater.inflate(R.menu.menu_notifications, popupMenu.menu)
            // Returning true marks every menu click as handled, including ids that neither branch
            // matches.
            popupMenu.setOnMenuItemClickListener {
                when (it.itemId){
                    R.id.menuSelect -> {
                        adapter?.isInSelectionMode = true
                        view.ivDots.hide()
                        view.ivCancel.show()
                        view.ivDelete.show()
                    }
                    // Collects every id in itemUserMessage, whether or not it is selected, and the
                    // row indices alongside them.
                    R.id.menuDeleteAll -> {
                        val arrayList: ArrayList<String> = ArrayList()
                        val arrayListToDelete: ArrayList<Int> = ArrayList()
                        this.itemUserMessage?.forEachIndexed { index, notifications ->
                            arrayList.add(notifications.id!!)
                            arrayListToDelete.add(index)
                        }
                        // Skips the server call when there are no ids, but the toolbar is still
                        // reset below.
                        if (arrayList.size > 0) {
                            deleteFriendRequests(arrayList,arrayListToDelete)
                        }
                        adapter?.notifyDataSetChanged()
                        view.ivCancel.hide()
                        view.ivDelete.hide()
                        view.ivDots.show()
                    }
                }
                true
            }
            popupMenu.show()

        }
        view.ivCancel.setOnClickListener {
            adapter?.isInSelectionMode = false
            // Clears each selection flag so the next selection mode starts with nothing ticked.
            this.itemUserMessage?.forEachIndexed { index, notifications ->
                notifications.isSelected =false
            }
            adapter?.notifyDataSetChanged()
            view.ivCancel.hide()
            view.ivDelete.hide()
            view.ivDots.show()
        }
        view.ivDelete.setOnClickListener {
            adapter?.isInSelectionMode = false
            val arrayList: ArrayList<String> = ArrayList()
            val arrayListToDelete: ArrayList<Int> = ArrayList()
            // Only flagged items are sent: if rows 0 and 2 are selected, their two ids go out and
            // the indices list is [0, 2].
            this.itemUserMessage?.forEachIndexed { index, notifications ->
                if (notifications.isSelected){
                    arrayList.add(notifications.id!!)
                    arrayListToDelete.add(index)
                }
            }
            if (arrayList.size > 0) {
                deleteFriendRequests(arrayList,arrayListToDelete)
            }
            adapter?.notifyDataSetChanged()
            view.ivCancel.hide()
            view.ivDelete.hide()
            view.ivDots.show()
        }

        view.ivNotification.setOnClickListener {
            // The null-safe call does nothing when MainActivity holds no current instance.
            MainActivity.mainActivity?.changeNotification()
        }

    }

    private fun getFriendRequest() {
        val map = HashMap<String, String>()
        // The server identifies the user by the id kept in SPManager.spUserId.
        map["firebaseId"] = SPManager.spUserId
        ApiManager.apiManager?.getFriendRequest(Helper.printKeyHash(this@FriendRequestActivity)!!, map,
            object : RetroCustomCallBack<UserFriendRequestData?>(this@FriendRequestActivity) {
                override fun onResponseAb(call: Call<UserFriendRequestData?>, response: Response<UserFriendRequestData?>) {
                    try {
                        // Items are added only when responseCode is "1". Code "2" does nothing,
                        // and any exception, such as a null body, is caught and printed.
                        if (response.body()!!.responseCode.equals("1", ignoreCase = false)) {
                            if (response.body() != null && response.body()!!.userFriendRequest != null) {
                                adapter!!.addItems(response.body()!!.userFriendRequest!!)
                                adapter!!.notifyDataSetChanged()
                            }
                        } else if (response.body()!!.responseCode.equals("2", ignoreCase = false)) {
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Hides the progress bar whenever the callback base class calls onComplete,
                // whatever branch the response took.
                override fun onComplete() {
                    val progressBar = this@FriendRequestActivity.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.INVISIBLE
                }
            })
    }

    private fun deleteFriendRequests(arrayList: ArrayList<String>,arrayListToDelete: ArrayList<Int>) {
        val progressBar = this@FriendRequestActivity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.show()

        val map = HashMap<String, Any>()
        // SPManager is set up with this context before spUserId is read for the delete request.
        SPManager.SPManager(this)
        map["firebaseId"] = SPManager.spUserId
        map["requestIds"] = arrayList
        AppApplication.apiManager.deleteFriendRequests(Helper.printKeyHash(this@FriendRequestActivity)!!, map,
            object : Callback<ResponseCodeModel> {
                override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
                    val progressBar = this@FriendRequestActivity.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.hide()
                    // Only the HTTP status is checked, not responseCode. The adapter is emptied
                    // before refetching, so the rows it shows come from the fresh response.
                    if (response.isSuccessful) {
                        adapter?.clearItems()
                        getFriendRequest()
                    }
                }

                // On a network or conversion failure the list is left as it was, and the user only
                // sees a toast.
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    this@FriendRequestActivity.let {
                        val progressBar = this@FriendRequestActivity.findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.hide()
                        Helper.toastCustom(it, this@FriendRequestActivity.getString(R.string.something_went_wrong))
                    }
                }
            })
    }

    override fun itemSelected(item: UserFriendRequest, position: Int) {
        // The first tap outside selection mode switches it on and shows the cancel and delete
        // icons. Later taps only toggle items.
        if (!adapter?.isInSelectionMode!!) {
            adapter?.isInSelectionMode = true
            rootView.ivDots?.hide()
            rootView.ivCancel?.show()
            rootView.ivDelete?.show()
        }
        // Toggles this item's flag and redraws only its row instead of the whole list.
        item.isSelected = !item.isSelected
        adapter?.notifyItemChanged(position)
    }
}
