/*
 * A RecyclerView adapter lists pending friend requests with avatar, name, gender, country and
 * date, and lets the user approve or decline each one or toggle its selection. Taps go through
 * ItemSelectedListener. While isInSelectionMode is true, the buttons and the avatar report a
 * selection instead of acting. context is captured in onCreateViewHolder, and the binding and
 * network code depend on it through !!. A successful approve or decline removes the request,
 * refreshes MainActivity's friend count and, once the list is empty, swaps the request icons to
 * the empty image.
 */
package com.melvetra.gotcha.view.main.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriendRequest
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.notification.NotificationFragment
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * itemList is mutated in place by addItems, clearItems and the approve or decline callback. The
 * click lambdas read isInSelectionMode when they fire, so flipping it takes effect without a
 * rebind.
 */
class AFriendRequest(private val itemList: MutableList<UserFriendRequest>, val listener: ItemSelectedListener, var isInSelectionMode: Boolean) :
    RecyclerView.Adapter<AFriendRequest.ViewHolder>() {
     /**
      * This is null until the first onCreateViewHolder, and every context!! below throws if it
      * runs earlier.
      */
     var context: Context ?= null

    /**
     * The row's view lookups are done once per inflated layout and reused each time the row is
     * rebound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivProfileSelected: ImageView = itemView.findViewById(R.id.ivProfileSelected)
        val ivImage = itemView.findViewById<ImageView>(R.id.ivProfile)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val genderTV = itemView.findViewById<TextView>(R.id.genderTV)
        val countryTV = itemView.findViewById<TextView>(R.id.countryTV)
         val buttonApprove = itemView.findViewById<TextView>(R.id.buttonApprove)
         val buttonDecline = itemView.findViewById<TextView>(R.id.buttonDecline)
        val materialPlay = itemView.findViewById<MaterialRippleLayout>(R.id.materialPlay)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every listener set in this method captures the bind-time position, so it indexes
        // itemList correctly only until the list changes and the rows are rebound.
        holder.itemView.setOnClickListener {
            listener.itemSelected(itemList[position], position)
        }

        // A null or empty image string loads the ic_user_round placeholder. Otherwise the URL
        // passes through updateUrl, and a failed load also falls back to ic_user_round.
        if (itemList[position].userProfileImage != null && itemList[position].userProfileImage?.isEmpty() == false) {
            Picasso.get().load(if (itemList[position].userProfileImage == null) null else itemList[position].userProfileImage!!.updateUrl()).fit().error(R.drawable.ic_user_round).centerInside()
                .into(holder.ivImage)
        } else {
            Picasso.get().load(R.drawable.ic_user_round).fit().centerInside().into(holder.ivImage)
        }

        // Both branches are needed because a recycled view keeps the overlay visibility of
        // whichever item it showed before.
        if(itemList[position].isSelected) {
            holder.ivProfileSelected.show()
        } else {
            holder.ivProfileSelected.hide()
        }
        // A null or empty fullname falls back to username.
        if (itemList[position].fullname != null && !itemList[position].fullname?.isEmpty()!!) {
            holder.tvTitle.text = itemList[position].fullname
        } else {
            holder.tvTitle.text = itemList[position].username
        }
        holder.genderTV.text = itemList[position].gender?.capitalize()
        // A null createdDate fails at !! and a non-numeric one fails in toLong. Either way the
        // exception is caught, and the recycled view's date text is cleared.
        try {
            holder.tvDate.text = Util.parseDate(itemList[position].createdDate?.toLong()!!, context)
        } catch (e: Exception) {
            holder.tvDate.text = null
            e.printStackTrace()
        }
        // The check is an exact, case-sensitive match, so "Female" or a null gender shows the male
        // string. This overwrites the text set from gender above.
        if (itemList[position].gender.equals("female")) {
            holder.genderTV.text = context!!.resources.getString(R.string.female)
        } else {
            holder.genderTV.text = context!!.resources.getString(R.string.male)
        }
        
        // A null country clears the text, so a recycled row does not keep the old value.
        holder.countryTV.text = if (itemList[position].country == null) null else itemList[position].country!!.capitalize()
        holder.buttonApprove.setOnClickListener {
            if(isInSelectionMode) {
                listener.itemSelected(itemList[position], position)
            } else {
                // The API receives the flag as the string "true" to approve; decline sends
                // "false".
                approveDeleteRequest("true", itemList[position].friendId, position)
            }
        }

        holder.buttonDecline.setOnClickListener {
            if(isInSelectionMode) {
                listener.itemSelected(itemList[position], position)
            } else {
                approveDeleteRequest("false", itemList[position].friendId, position)
            }
        }

        // Returning true consumes the long press, so the plain click listener does not fire as
        // well.
        holder.materialPlay.setOnLongClickListener {
            listener.itemSelected(itemList[position], position)
            true
        }
        holder.materialPlay.setOnClickListener {
            if(isInSelectionMode) {
                listener.itemSelected(itemList[position], position)
            }
        }

        holder.ivImage.setOnLongClickListener {
            listener.itemSelected(itemList[position], position)
            true
        }
        holder.ivImage.setOnClickListener {
            if(isInSelectionMode) {
                listener.itemSelected(itemList[position], position)
            } else {
                // A null friendId throws here.
                getSingleUserProfile(itemList[position].friendId!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_request, parent, false)
        // The parent's context is kept in the adapter field for later use by binding, toasts and
        // requests.
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount() = itemList.size

    interface ItemSelectedListener {
        fun itemSelected(item: UserFriendRequest, position: Int)
    }

    /**
     * Neither this method nor clearItems notifies the adapter, so the caller must trigger a
     * refresh afterwards.
     */
    internal fun addItems(items: List<UserFriendRequest>) {
        itemList.addAll(items)
    }

    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * The request sends the stored user id as firebaseId, the other user as friendId, and the
     * flag. A failed request only shows a toast, and only if context is still set.
     */
    private fun approveDeleteRequest(flag: String, friendId: String?, position: Int) {
        val params = HashMap<String, String>()
        params["firebaseId"] = SPManager.spUserId
        params["friendId"] = friendId!!
        params["flag"] = flag
        ApiManager.getApiManager()?.acceptFriendRequest(Helper.printKeyHash(context!!)!!, params, object :
            Callback<ResponseCodeModel?> {
            override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                if (context != null) Helper.toastCustom(context, context!!.getString(R.string.something_went_wrong))
            }
            override fun onResponse(call: Call<ResponseCodeModel?>, response: Response<ResponseCodeModel?>) {
                if (response.isSuccessful) {
                    // The lookup is by friendId because the captured position can be stale after
                    // earlier removals. If the request is already gone, index is -1, nothing is
                    // removed, and the adapter still refreshes.
                    val index = itemList.indexOfFirst { it.friendId == friendId }
                    if(index >= 0) {
                        // Removes the request with this friendId wherever it now sits.
                        // notifyDataSetChanged then rebinds every row, so each listener picks up
                        // its new position.
                        itemList.removeAt(index)
                    }
                    val mainActivity = MainActivity.mainActivity
                    mainActivity?.updateFriendRequest() //To update friend Count
                    notifyDataSetChanged()
                    // This throws if the body or its responseMsg is null.
                    if (context != null) Helper.toastCustom(context, response.body()?.responseMsg!!)
                    if (itemList.size == 0) { //No requests left, show the empty request icon
                        val notificationFragment = NotificationFragment.instance
                        // Each fragment is reached through its static instance and is updated only
                        // if both the instance and its rootView exist.
                        if (notificationFragment != null && notificationFragment.rootView != null) {
                            val ivNotification = notificationFragment.rootView.findViewById<ImageView>(R.id.ivNotification)
                            ivNotification?.setImageResource(R.drawable.ic_request_empty)
                        }
                        val friendRequestFragment = FriendRequestFragment.instance
                        if (friendRequestFragment != null && friendRequestFragment.rootView != null) {
                            val ivNotification = friendRequestFragment.rootView.findViewById<ImageView>(R.id.ivNotification)
                            ivNotification?.setImageResource(R.drawable.ic_request_empty)
                        }
                        if (context != null) Helper.toastCustom(context, context!!.getString(R.string.message_no_more_request))
                    }
                }
            }
        })
    }

    /**
     * Get single user profile and open it in the main activity
     */
    private fun getSingleUserProfile(firebaseId: String) {
        // The wait dialog stays up until onResponseAb or onComplete hides it.
        Helper.showDialog(
            context?.getString(R.string.please_wait)!!,
            context!!
        )
        val params = HashMap<String, String>()
        // SPManager is initialised with the context before the stored latitude and longitude are
        // read.
        SPManager.SPManager(context)
        params["firebaseId"] = firebaseId
        params["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        params["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        AppApplication.getApiManager()?.getSingleUserProfile(
            Helper.printKeyHash(context!!)!!,
            params,
            object : RetroCustomCallBack<UserListData>(context!!) {
                public override fun onResponseAb(
                    call: Call<UserListData>, response: Response<UserListData>
                ) {
                    try {
                        // Code "1" opens the first user in userList. Code "2" and any other code
                        // do nothing. A null body or an empty userList throws, and the catch below
                        // absorbs it.
                        if (response.body()!!.responseCode.equals("1")) {
                            if (response.body() != null && response.body()!!.userList != null) {
                                val mainActivity = MainActivity.mainActivity
                                if (mainActivity != null) {
                                    val userList =
                                        response.body()!!.userList!![0]
                                    mainActivity.openProfil(userList)
                                }
                            }
                        } else if (response.body()!!.responseCode.equals("2")) {
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This sits outside the try, so the dialog closes even when reading the
                    // response threw.
                    Helper.hideDialog()
                }
                override fun onComplete() {
                    // This hides the wait dialog whenever the base callback invokes onComplete.
                    Helper.hideDialog()
                }
            })
    }
}
