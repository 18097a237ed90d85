/*
 * Shows a list of user notifications in a RecyclerView. Each row has a sender picture, a selection
 * marker, a relative time, and a message, text colours and background chosen by notification type.
 * Taps and long presses either report the row to the ItemSelectedListener or go through the static
 * MainActivity.mainActivity to open a profile, the friend request screen or a post. A profile is
 * opened only after an API call that fetches it. The context field is captured in
 * onCreateViewHolder and then used by binding and by the profile request, so a holder must be
 * created before any row is bound or tapped.
 */
package com.melvetra.gotcha.view.main.notification

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.model.UserNotification
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Response

/**
 * itemList is the caller's MutableList held by reference, so addItems and clearItems change the
 * caller's list too. isInSelectionMode is a public var read when a click happens, not when a row
 * is bound, so changing it takes effect on rows already on screen without rebinding them.
 */
class ANotif(
    private val itemList: MutableList<UserNotification>,
    private val itemSelectedListener: ItemSelectedListener,
    var isInSelectionMode: Boolean
) :
    RecyclerView.Adapter<ANotif.ViewHolder>() {

    /**
     * Null until the first onCreateViewHolder, then overwritten with parent.context on every
     * holder creation. All `context!!` uses below rely on this.
     */
    var context: Context? = null

    /**
     * ivImage and ivProfile both look up R.id.ivProfile, so they are the same ImageView. The
     * picture is loaded through ivImage, and click listeners are attached through ivProfile.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileSelected: ImageView = itemView.findViewById(R.id.ivProfileSelected)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val materialPlay: MaterialRippleLayout = itemView.findViewById(R.id.materialPlay)
    }

    /**
     * Gets the row's item and its adapter position. It is called for any tap in selection mode and
     * for every long press. The adapter itself never changes isSelected or isInSelectionMode.
     */
    interface ItemSelectedListener {

        fun itemSelected(item: UserNotification, position: Int)

    }

    /**
     * attachToRoot is false because RecyclerView attaches the inflated row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notif, parent, false)
        ).also {
            context = parent.context
        }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty image URL falls back to the round user drawable. Both branches load into
        // the view, so a recycled holder never keeps the previous row's picture. fit() waits until
        // the ImageView has been measured.
        if (!itemList[position].userProfileImage.isNullOrEmpty()) {
            Picasso.get().load(itemList[position].userProfileImage?.updateUrl()).fit().centerInside()
                .into(holder.ivImage)
        } else {
            Picasso.get().load(R.drawable.ic_user_round).fit().centerInside()
                .into(holder.ivImage)
        }

        // Both branches are needed because holders are recycled. Without the hide() call, a reused
        // row would keep the marker of a selected row.
        if (itemList[position].isSelected)
            holder.ivProfileSelected.show()
        else
            holder.ivProfileSelected.hide()

        // A null or non-numeric createdDate throws here. The exception is swallowed and the time
        // text is cleared.
        try {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text =
                Util.parseDate(itemList[position].createdDate!!.toLong(), context)
        } catch (e: Exception) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = ""
        }


        // Listeners are reassigned on every bind and replace those of the holder's previous row,
        // capturing this bind's position. Outside selection mode, tapping the picture always
        // fetches the sender's profile, whatever the type, and senderId must be non-null or `!!`
        // throws.
        holder.ivProfile.setOnClickListener {
            if (isInSelectionMode) {
                itemSelectedListener.itemSelected(itemList[position], position)
            } else {
                getSingleUserProfile(itemList[position].senderId!!)
            }
        }

        // Long press on the row or on the picture reports the row in any mode. Returning true
        // consumes the event, so no click follows the long press.
        holder.materialPlay.setOnLongClickListener {
            itemSelectedListener.itemSelected(itemList[position], position)
            true
        }

        holder.ivProfile.setOnLongClickListener {
            itemSelectedListener.itemSelected(itemList[position], position)
            true
        }



        // Order decides the action. Selection mode wins, then type "1" opens the sender's profile,
        // then "13" opens friend requests, then any non-null postId other than "0" opens that post. Types
        // "1" and "13" therefore never open a post, and a row matching none of these does nothing.
        holder.materialPlay.setOnClickListener {
            if (isInSelectionMode) {
                itemSelectedListener.itemSelected(itemList[position], position)
            } else if (itemList.isNotEmpty() && itemList[position].notificationType == "1") {
                getSingleUserProfile(itemList[position].senderId!!)
            } else if (itemList.isNotEmpty() && itemList[position].notificationType == "13") {
                MainActivity.mainActivity?.changeFriendRequest()
            } else if (itemList.isNotEmpty() && itemList[position].postId != null && itemList[position].postId != "0") {
                MainActivity.mainActivity?.getSinglePostById(itemList[position].postId!!)
            }
        }

        // Logs the type of every row as it is bound.
        Log.d("BANGLADESH", "onBindViewHolder: ${itemList[position].notificationType}")

        // Message text and background colour depend on the notification type
        when (itemList[position].notificationType) {
            "1" -> {
                // This return leaves the whole onBindViewHolder, not just the branch. A recycled
                // row would then keep the previous row's colours and texts, although its picture,
                // marker, time and listeners are already updated. The same guard opens every
                // branch below.
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                // Every branch sets the same three text colours and ends by putting the username
                // in tvTitle. They differ only in background colour and message string. Types are
                // compared as exact strings, so for example "01" or null goes to the else branch.
                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context?.getString(R.string.isnow)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "2" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                // Type "2" is the only type given colorPrimary as its background. All other types
                // use a white resource.
                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorPrimary))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context!!.getString(R.string.nearby_text)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "3" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                // Types "3" and "4" use R.color.white, while the other white backgrounds use
                // R.color.colorWhite, a separate resource.
                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context?.getString(R.string.commented_on_post)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "4" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context?.getString(R.string.liked_post)
                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "13" -> {
                // Type "13" is also the one type whose row tap opens the friend request screen.
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context?.getString(R.string.send_a_friend_request)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "14" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context?.getString(R.string.has_replied_to_your_comment)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "15" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                // Types "15" and "20" fetch the string with `context!!`, while some earlier
                // branches use `context?`. Both are safe after the null guard at the top of the
                // branch.
                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context!!.getString(R.string.like_notif_msg)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            "20" -> {
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context!!.getString(R.string.mention_text)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
            else -> {
                // Any type not listed above, including a null type, shows mention_post_text. A row
                // tap here opens a post only when postId is non-null and not "0".
                if (context == null) return
                holder.itemView.findViewById<TextView>(R.id.ivNotif)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))
                holder.itemView.findViewById<TextView>(R.id.tvTime)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.color373737))

                holder.itemView.findViewById<LinearLayout>(R.id.lnNotif)
                    .setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorWhite))

                holder.itemView.findViewById<TextView>(R.id.ivNotif).text =
                    context!!.getString(R.string.mention_post_text)

                holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                    itemList[position].username
            }
        }
    }

    /**
     * Shows a wait dialog, then sends firebaseId and the last saved latitude and longitude, read
     * from preferences as strings, to the single-profile endpoint. A good response opens the first
     * user of the returned list in MainActivity. It depends on context having been set by
     * onCreateViewHolder, which holds whenever a row can be tapped.
     */
    private fun getSingleUserProfile(firebaseId: String) {
        Helper.showDialog(context!!.getString(R.string.please_wait), context!!)
        val hashMap = HashMap<String, String>()
        // Called with the adapter's context before the two preference reads below, which go
        // through SPManager's static accessors.
        SPManager.SPManager(context)
        hashMap["firebaseId"] = firebaseId
        hashMap["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        hashMap["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        // The value from Helper.printKeyHash goes as the first argument. Its `!!` throws if it
        // returns null, and that happens after the wait dialog is already shown.
        AppApplication.apiManager.getSingleUserProfile(Helper.printKeyHash(context!!)!!,
            hashMap,
            object : RetroCustomCallBack<UserListData>(context!!) {
                // The dialog is hidden here and again at the end of onResponseAb, so it is
                // dismissed on whichever of the two paths the callback takes.
                override fun onComplete() {
                    Helper.hideDialog()
                }

                override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
                    try {
                        // response.body()!! is evaluated before the null test, so a null body
                        // throws at once and the catch below swallows it. With responseCode "1"
                        // and an empty userList, [0] throws IndexOutOfBoundsException, which is
                        // also caught, so nothing opens and the dialog is still hidden.
                        if (response.body()!!.responseCode == "1" && response.body() != null && response.body()!!.userList != null)
                            MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Helper.hideDialog()
                }
            })
    }

    /**
     * Appends to the shared list without calling any notify method, so RecyclerView only shows the
     * new rows after the caller notifies it.
     */
    internal fun addItems(items: List<UserNotification>) {
        this.itemList.addAll(items)
    }

    /**
     * Empties the shared list without notifying RecyclerView. getItemCount returns 0 at once, but
     * rows on screen stay until the caller notifies.
     */
    internal fun clearItems() {
        this.itemList.clear()
    }
}
