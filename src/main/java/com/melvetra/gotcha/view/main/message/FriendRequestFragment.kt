/*
 * Shows the signed-in user's pending friend requests in a list fetched from the server when the
 * view is created, and lets the user delete the selected requests or all of them. One mutable list
 * is handed to the adapter when the view is built, and both delete paths read ids and positions
 * from that list. A delete sends the collected ids to the server, then clears the adapter and
 * fetches again, so the list is rebuilt from the server's answer rather than edited locally.
 * Selection state lives in three places that every path changes together: the adapter's
 * isInSelectionMode flag, each item's isSelected flag, and the visibility of the dots, cancel and
 * delete icons.
 */
package com.melvetra.gotcha.view.main.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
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
import kotlinx.android.synthetic.main.fragment_friend_request.*
import kotlinx.android.synthetic.main.fragment_friend_request.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendRequestFragment : Fragment(), AFriendRequest.ItemSelectedListener {

 companion object {
  /**
   * Set to this fragment in onCreateView and cleared in onDestroyView only if it still points
   * here, so an older fragment's teardown never wipes a newer one.
   */
  var instance: FriendRequestFragment? = null
 }

 lateinit var rootView: View
 var adapter: AFriendRequest? = null
 /**
  * Handed to the adapter in initEvent and read by both delete paths to collect ids and positions.
  */
 private var itemUserMessage: MutableList<UserFriendRequest>? = ArrayList()

 override fun onCreateView(
   inflater: LayoutInflater, container: ViewGroup?,
   savedInstanceState: Bundle?
 ): View? {
  rootView = inflater.inflate(R.layout.fragment_friend_request, container, false)
  instance = this
  rootView.topLayout.setBackgroundResource(R.drawable.toolbar_drawable)
  initEvent(rootView)
  // The fetch starts after initEvent because the response handler adds items through the adapter
  // built there.
  getFriendRequest()
  return rootView
 }

 override fun onDestroyView() {
  super.onDestroyView()
  // Relies on initEvent having built an adapter for this view.
  adapter!!.clearItems()
  adapter = null
  if (instance === this) instance = null
 }

 private fun initEvent(view: View) {

  view.recyclerViewRequest.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
  // The adapter is created in non-selection mode, with this fragment as its item listener.
  adapter = if (itemUserMessage == null) null else AFriendRequest(itemUserMessage!!, this, false)
  view.recyclerViewRequest.adapter = adapter

  view.ivDots.setOnClickListener {
   val menu = PopupMenu(activity ?: return@setOnClickListener, it)
   val inflater = menu.menuInflater
   inflater?.inflate(R.menu.menu_notifications, menu.menu)
   menu.setOnMenuItemClickListener { item: MenuItem ->
    when (item.itemId) {
     R.id.menuSelect -> {
      adapter?.isInSelectionMode = true
      view.ivDots.hide()
      view.ivCancel.show()
      view.ivDelete.show()
     }
     // Collects the id and position of every item, whether or not it is selected; each id must be
     // non-null.
     R.id.menuDeleteAll -> {
      val notificationsIds = arrayListOf<String>()
      val itemsToDeletePositions = arrayListOf<Int>()
      itemUserMessage?.forEachIndexed { pos, el ->
       notificationsIds.add(el.id!!)
       itemsToDeletePositions.add(pos)
      }

      // With an empty list no request is sent, so choosing this with nothing loaded only resets
      // the icons.
      if (notificationsIds.size > 0)
      deleteFriendRequests(notificationsIds, itemsToDeletePositions)

      adapter?.notifyDataSetChanged()
      view.ivCancel.hide()
      view.ivDelete.hide()
      view.ivDots.show()
     }
    }
    true
   }
   menu.show()
  }

  view.ivCancel.setOnClickListener {
   adapter?.isInSelectionMode = false
   // Clearing each item's flag keeps a later selection from starting with old picks.
   itemUserMessage?.forEach { it.isSelected = false }
   adapter?.notifyDataSetChanged()
   view.ivCancel.hide()
   view.ivDelete.hide()
   view.ivDots.show()
  }

  view.ivDelete.setOnClickListener {
   adapter?.isInSelectionMode = false
   val notificationsIds = arrayListOf<String>()
   val itemsToDeletePositions = arrayListOf<Int>()
   // Collects only items whose flag was flipped on through itemSelected.
   itemUserMessage?.forEachIndexed { pos, el ->
    if (el.isSelected) {
     notificationsIds.add(el.id!!)
     itemsToDeletePositions.add(pos)
    }
   }

   if (notificationsIds.size > 0)
   deleteFriendRequests(notificationsIds, itemsToDeletePositions)

   // The icon is set from the count before the server answers, because deleting removes nothing
   // locally; the refetch after a successful delete rebuilds the list.
   if (adapter!!.itemCount > 0)
     ivNotification.setImageResource(R.drawable.ic_request)
    else
     ivNotification.setImageResource(R.drawable.ic_request_empty)

   adapter?.notifyDataSetChanged()
   view.ivCancel.hide()
   view.ivDelete.hide()
   view.ivDots.show()
  }

  view.ivNotification.setOnClickListener {
   MainActivity.mainActivity?.changeNotification()
  }
 }


 /**
  * Asks the server for requests belonging to the stored user id. Response code "1" with a list
  * adds the items and picks the icon from the item count, and code "2" shows the empty icon and
  * hides the spinner. Any exception thrown while handling the response is printed and ignored.
  */
 private fun getFriendRequest() {
  val params: MutableMap<String, Any?> = HashMap()
  params["firebaseId"] = SPManager.spUserId

  ApiManager.apiManager?.getFriendRequest(Helper.printKeyHash(context!!)!!, params, object : RetroCustomCallBack<UserFriendRequestData?>(context!!) {
    override fun onResponseAb(call: Call<UserFriendRequestData?>, response: Response<UserFriendRequestData?>) {
     try {
      if (response.body()!!.responseCode == "1") {
       if (response.body() != null && response.body()!!.userFriendRequest != null) {
        // deleteFriendRequests clears the adapter before calling this fetch again.
        adapter!!.addItems(response.body()!!.userFriendRequest!!)
        adapter!!.notifyDataSetChanged()
        if (adapter!!.itemCount > 0)
          ivNotification.setImageResource(R.drawable.ic_request)
         else
          ivNotification.setImageResource(R.drawable.ic_request_empty)
        }
      } else if (response.body()!!.responseCode == "2") {
       ivNotification.setImageResource(R.drawable.ic_request_empty)
       view?.progressBar!!.visibility = View.INVISIBLE
      }
     } catch (e: Exception) {
      e.printStackTrace()
     }


    }

    override fun onComplete() {
     // The spinner is hidden only while the fragment is still attached.
     if (isAdded)
       view?.progressBar?.visibility = View.INVISIBLE
     }
   })
 }

 /**
  * Sends the chosen ids together with the stored user id. A successful HTTP response clears the
  * adapter and refetches, so the list is rebuilt from the server instead of removing the given
  * positions.
  */
 private fun deleteFriendRequests(notificationsIds: ArrayList<String>, itemsToDeletePositions: ArrayList<Int>) {

  view?.progressBar!!.show()
  SPManager.SPManager(context)
  val params = HashMap<String, Any?>()
  params["firebaseId"] = SPManager.spUserId
  params["requestIds"] = notificationsIds

  AppApplication.apiManager.deleteFriendRequests(Helper.printKeyHash(context!!)!!, params, object : Callback<ResponseCodeModel?> {
        override fun onResponse(call: Call<ResponseCodeModel?>, response: Response<ResponseCodeModel?>) {
            view?.progressBar?.hide()

            // The context check keeps a response that arrives after the fragment detached from
            // refetching, since getFriendRequest needs a context.
            if (response.isSuccessful && context != null) {
                adapter?.clearItems()
                getFriendRequest()
            }
        }

        override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
            // The failure is reported only while attached, and the list is left as it was.
            context?.let {
                view?.progressBar?.hide()
                Helper.toastCustom(it, context!!.getString(R.string.something_went_wrong))
            }
        }
    })
}

 /**
  * The first tap on an item enters selection mode and swaps the icons. Every tap then flips that
  * item's flag and redraws only its row.
  */
 override fun itemSelected(item: UserFriendRequest, position: Int) {
  if (!adapter?.isInSelectionMode!!) {
   adapter?.isInSelectionMode = true
   rootView.ivDots?.hide()
   rootView.ivCancel?.show()
   rootView.ivDelete?.show()
  }
  item.isSelected = !item.isSelected
  adapter?.notifyItemChanged(position)
 }
}
