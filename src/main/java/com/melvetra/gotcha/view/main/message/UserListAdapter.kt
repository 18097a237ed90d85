/*
 * Shows a searchable list of friends in a RecyclerView, where the constructor's type decides what
 * tapping a row does: 0 toggles selection, 1 opens ChattingActivity, 2 closes the current screen
 * and loads that friend's profile in MainActivity. Callers hand over the full list with setItems;
 * getFilter builds a UserFilter over a copy of it, and its publishResults fills filteredUserList,
 * the only list that rows are counted and bound from. Each bound row for a "visible" friend holds
 * one Realtime Database listener on that friend's online-status node until the row is rebound or
 * recycled. Unfriending runs through a confirmation dialog and a server call, and success removes
 * the friend from both lists and notifies the OnFriendRemovedListener.
 */
package com.melvetra.gotcha.view.main.message

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedList
import java.util.Locale
import java.util.Objects

/**
 * type takes 0, 1 or 2 for the tap behaviour. isOwnProfile matters only as the exact string
 * "true". showUnfriendTV takes effect only when type is 1 or isOwnProfile is "true".
 */
class UserListAdapter(
    private val context: Context,
    private var type: Int,
    private val itemClickListener: ItemTouchListener,
    private var isOwnProfile: String?,
    private var showUnfriendTV:Boolean
) :
    RecyclerView.Adapter<UserListAdapter.ViewHolder>(), Filterable {

    /**
     * Cached filter, built lazily by getFilter. Set back to null whenever userList changes.
     */
    private var userFilter: UserFilter? = null
    /**
     * Full, unfiltered list. Rows show copies of the same UserFriend references, so an isSelected
     * flag flipped through filteredUserList is also seen here by getSelectedFriends.
     */
    private var userList: MutableList<UserFriend> = ArrayList()
    /**
     * Rows shown and counted. This list stays empty after setItems until a filter run publishes
     * into it.
     */
    private val filteredUserList: MutableList<UserFriend>
    private var onFriendRemovedListener: OnFriendRemovedListener? = null

    init {
        filteredUserList = ArrayList()
    }

    /**
     * The filter copies userList when it is created. setItems and a removal drop it, so the next
     * filter run copies the list as it is then.
     */
    override fun getFilter(): Filter {
        if (userFilter == null) {
            userFilter = UserFilter(this, userList)
        }
        return userFilter as UserFilter
    }

    override fun onBindViewHolder(holder: UserListAdapter.ViewHolder, position: Int) {
        // The style is reset on every bind because holders are reused, so the button never keeps a
        // look from an earlier row.
        holder.unfriendTV.setBackgroundResource(R.drawable.bg_rounded_button_deselect)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.unfriendTV.setTextAppearance(R.style.DeselectBorderTransButtonStyle)
        } else {
            holder.unfriendTV.setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
        }

        // Decides the unfriend button. Type 1 follows showUnfriendTV. Other types follow
        // showUnfriendTV only when isOwnProfile is "true". For example, type 2 with isOwnProfile
        // "false", null or "" always hides it.
        if ((type == 1)) {
            if (showUnfriendTV) {
                holder.unfriendTV.show()
            } else {
                holder.unfriendTV.hide()
            }
        } else if ((!isOwnProfile.isNullOrEmpty())) {
            if ((isOwnProfile.equals("true"))) {
                if (showUnfriendTV) {
                    holder.unfriendTV.show()
                } else {
                    holder.unfriendTV.hide()
                }
            } else {
                holder.unfriendTV.hide()
            }
        } else {
            holder.unfriendTV.hide()
        }


        holder.unfriendTV.setOnClickListener {
            showConfirmationDialog(filteredUserList[position], position)
        }

        holder.itemView.setOnClickListener(View.OnClickListener {
            Log.e("adapter", "onBindViewHolder: aliceyes" + type)
            // For type 0, flipping isSelected and rebinding every row lets the check icon below
            // follow the new state.
            when (type) {
                0 -> {
                    filteredUserList[position].isSelected =
                        !filteredUserList[position].isSelected
                    notifyDataSetChanged()
                }

                1 -> {
                    itemClickListener.onClick(holder.itemView, position)
                    val intent = Intent(context, ChattingActivity::class.java)
                    intent.putExtra("name", filteredUserList[position].username)
                    intent.putExtra("fullname", filteredUserList[position].fullname)
                    intent.putExtra(
                        "visibilityStatus",
                        filteredUserList[position].visibilityStatus
                    )
                    intent.putExtra(
                        "userProfileImage",
                        filteredUserList[position].userProfileImage
                    )
                    intent.putExtra("friendId", filteredUserList[position].friendId)
                    context.startActivity(intent)
                }

                // The context must be an AppCompatActivity, or the cast throws. The profile is
                // loaded only if MainActivity.mainActivity is set; mode 1 and the empty string are
                // passed as they stand.
                2 -> {
                    itemClickListener.onClick(holder.itemView, position)
                    (context as AppCompatActivity).finish()

                    val mainActivity = MainActivity.mainActivity
                    if (mainActivity != null) {
                        val friendId = filteredUserList[position].friendId
                        mainActivity.getSingleUserProfile(friendId,"",1)
                    }
                }
            }
        })

        // The check icon mirrors isSelected, both from a tap on type 0 and from whatever the
        // caller set before.
        if (filteredUserList[position].isSelected) {
            holder.imageViewCheck.visibility = View.VISIBLE
        } else {
            holder.imageViewCheck.visibility = View.GONE
        }

        // A non-empty fullname wins. Otherwise the username is shown in lowercase, e.g. "AbcUser"
        // becomes "abcuser", except for the exact username "Mr.President", which is kept as
        // written.
        if (!TextUtils.isEmpty(filteredUserList[position].fullname)) {
            holder.tvName.text = filteredUserList[position].fullname
        } else {
            if (filteredUserList[position].username.equals("Mr.President")) {
                holder.tvName.text = filteredUserList[position].username
            } else {
                holder.tvName.text = filteredUserList[position].username.lowercase(Locale.getDefault())
            }
        }


        // Online status is read only for users whose status is "visible". The node is expected to
        // be a map holding "isOnline". A missing node or any value other than true shows the
        // offline icon. The holder's previous listener is removed first, so a recycled row stops
        // following its old user.
        holder.statusListener?.let { holder.statusRef?.removeEventListener(it) }
        if (filteredUserList[position].visibilityStatus.equals("visible")) {
            // Path is userOnlineStatusNode/friendId. Each change at that node fires onDataChange
            // again while the listener stays attached.
            val statusRef = FirebaseDatabase.getInstance().reference.child(MainActivity.userOnlineStatusNode)
                .child(filteredUserList[position].friendId)
            holder.statusRef = statusRef
            holder.statusListener = statusRef.addValueEventListener(object :
                    ValueEventListener {
                    override fun onDataChange(dataSet: DataSnapshot) {
                        Log.d("onDataChange", "onDataChange")
                        if (dataSet.value != null) {
                            val status: Boolean? =
                                (dataSet.value as HashMap<String?, Boolean?>?)?.get("isOnline")

                            if (status == true) {

                                holder.ivAvailableToChat.setImageResource(R.drawable.ic_online_status)
                            } else {
                                holder.ivAvailableToChat.setImageResource(R.drawable.ic_offline)
                            }
                        } else {
                            holder.ivAvailableToChat.setImageResource(R.drawable.ic_offline)
                        }
                    }

                    // A cancelled read leaves the icon as it was last set.
                    override fun onCancelled(p0: DatabaseError) {
                        Log.d("onCancelled", "onCancelled")
                    }

                })
        } else {
            holder.ivAvailableToChat.setImageResource(R.drawable.ic_offline)
        }
        holder.tvUserName.text = filteredUserList[position].username

        // A non-empty image URL is passed through updateUrl and falls back to ic_user_round on a
        // load error. A null or empty one loads the placeholder directly, which also replaces any
        // image left from the holder's earlier row.
        if (filteredUserList[position].userProfileImage != null && !Objects.requireNonNull( filteredUserList[position].userProfileImage).isEmpty()) {
            Picasso.get()
                .load( filteredUserList[position].userProfileImage.updateUrl())
                .error(R.drawable.ic_user_round)
                .into(holder.ivImage)
        } else {
            Picasso.get()
                .load(R.drawable.ic_user_round)
                .into(holder.ivImage)
        }

    }

    private fun showConfirmationDialog(userFriend: UserFriend, position: Int) {
        try {
            // Any exception while building or showing the dialog is only printed; no removal
            // starts.
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_unfriend)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog can be closed only by its yes and no buttons, not by Back or a touch
            // outside it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val yesBtn = dialog.findViewById<MaterialButton>(R.id.yesButton)
            val noBtn = dialog.findViewById<MaterialButton>(R.id.noButton)
            yesBtn.setOnClickListener {
                dialog.dismiss()
                removeFriend(userFriend, position)
            }
            noBtn.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row is removed only on a successful HTTP response. Error statuses and onFailure, such as
     * a network error, leave the lists unchanged.
     */
    private fun removeFriend(userFriend: UserFriend, position: Int) {
        // The progress dialog is hidden in both callbacks. When ApiManager.apiManager is null, no
        // request is sent.
        Helper.showDialog(context.getString(R.string.please_wait), context)
        val request: MutableMap<String, String> = HashMap()
        // The body pairs the signed-in user's id from SPManager with the friend's id.
        request["firebaseId"] = SPManager.getSpUserId()
        request["friendId"] = userFriend.friendId
        ApiManager.apiManager?.let {
            it.removeFriend(
                Helper.printKeyHash(context)!!
                , request
                , object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.hideDialog()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>
                    ) {
                        Helper.hideDialog()
                        if (!response.isSuccessful) return
                        // The friend is removed from both lists, so getSelectedFriends and
                        // getItemCount agree afterwards. Every row is bound again, so the rows
                        // below get click handlers for their new positions.
                        filteredUserList.remove(userFriend)
                        userList.remove(userFriend)
                        userFilter = null
                        notifyDataSetChanged()
                        // The listener is optional. When it is set, it gets the removed friend's
                        // id only after both lists have changed.
                        if (onFriendRemovedListener != null) {
                            onFriendRemovedListener!!.friendRemoved(userFriend.friendId)
                        }
                    }
                }
            )
        }
    }

    /**
     * Counts only filtered rows, so the list shows nothing until a filter result has been
     * published.
     */
    override fun getItemCount(): Int {
        return filteredUserList.size
    }


    /**
     * Works on a snapshot of the list taken at construction, so later additions to or removals
     * from the adapter's userList are unseen until getFilter builds a new one.
     */
    class UserFilter(
        private val adapter: UserListAdapter,
        originalList: List<UserFriend>
    ) : Filter() {
        private val originalList: List<UserFriend>

        init {
            this.originalList = LinkedList(originalList)
        }

        /**
         * filteredList is a new list on every call, so a later run never changes one still being
         * published. publishResults copies it out rather than keeping it.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filteredList: MutableList<UserFriend> = ArrayList()
            val results = FilterResults()
            // An empty constraint publishes every user in the snapshot.
            if (constraint.isEmpty()) {
                filteredList.addAll(originalList)
            } else {
                // The pattern is lowercased, then control and space characters are cut from both
                // ends, e.g. "  Ann " becomes "ann". A constraint of only spaces trims to "",
                // which every name contains, so all users are kept.
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                for (user in originalList) {
                    // A match is a case-insensitive substring of either username or fullname,
                    // using the default locale.
                    if (user.username.lowercase(Locale.getDefault()).contains(filterPattern) ||
                        user.fullname.lowercase(Locale.getDefault()).contains(filterPattern)
                    ) {
                        filteredList.add(user)
                    }
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Filter delivers publishResults on the main thread, so clearing and refilling the
            // displayed list does not race with binding.
            adapter.filteredUserList.clear()
            // Copying into the adapter's own list keeps the filter's list apart from what is
            // displayed.
            adapter.filteredUserList.addAll(results.values as ArrayList<UserFriend>)
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * The caller's list object itself is stored, not a copy, so removals in removeFriend also
     * change it. Nothing is redrawn here; the rows change only after the next filter run.
     */
    fun setItems(userList: List<UserFriend>) {
        this.userList = userList as MutableList<UserFriend>
        userFilter = null
    }

    fun setOnUnFriendListener(onFriendRemovedListener: OnFriendRemovedListener) {
        this.onFriendRemovedListener = onFriendRemovedListener
    }

    /**
     * Every view type inflates the same item_fanslist row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fanslist, parent, false)
        return ViewHolder(v)
    }

    /**
     * Detaching here stops a pooled holder from changing its status icon for a user it no longer
     * shows. Binding also detaches before it attaches.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.statusListener?.let { holder.statusRef?.removeEventListener(it) }
        holder.statusListener = null
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val unfriendTV: TextView =itemView.findViewById(R.id.unfriendTV)
        val ivImage: ImageView =itemView.findViewById(R.id.ivImage)
        val ivAvailableToChat: ImageView =itemView.findViewById(R.id.ivAvailableToChat)
        val imageViewCheck: ImageView =itemView.findViewById(R.id.imageViewCheck)
        /**
         * The reference is kept next to its listener so the listener can be removed from the same
         * node it was added to.
         */
        var statusRef: DatabaseReference? = null
        var statusListener: ValueEventListener? = null
    }

    /**
     * Receives the friendId of a friend whose removal the server accepted.
     */
    interface OnFriendRemovedListener {
        fun friendRemoved(id: String)
    }

    /**
     * Reads userList rather than filteredUserList, so selected friends hidden by the current
     * search are still returned, in userList order.
     */
    fun getSelectedFriends(): ArrayList<UserFriend> {
        val selectedUsers: ArrayList<UserFriend> = ArrayList()
        if (userList.isNotEmpty()) {
            for (i in userList.indices) {
                if (userList[i].isSelected) {
                    selectedUsers.add(userList[i])
                }
            }
        }
        return selectedUsers
    }

    // The same list as a property, for callers that read it as one.
    val selectedFriends: ArrayList<UserFriend> @JvmName("selectedFriends") get() = getSelectedFriends()
}
