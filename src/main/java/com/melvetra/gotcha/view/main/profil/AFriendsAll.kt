/*
 * Shows a list of friends in a RecyclerView. Each UserFriend gets a row with a picture, a name and
 * a status button, and the button's label and tap action follow friendStatus. setItems hands in
 * the list and the id of the profile being viewed, and comparing that id with the stored user id
 * decides whether status "2" means unfriend or a link to the fan list. Tapping the button sends a
 * friend request, or removes a friend after a confirmation dialog, through ApiManager, and the
 * callbacks update the row in place. FriendFilter narrows the shown rows to exact full-name
 * matches, and the listener hears the list size from getItemCount and after each removal.
 */
package com.melvetra.gotcha.view.main.profil

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.utils.updateUrl
import java.util.LinkedList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AFriendsAll(val listener: AFriendClickListener) : RecyclerView.Adapter<AFriendsAll.ViewHolder>(), Filterable {

    /**
     * Full set of friends handed in by setItems; FriendFilter copies it, and removeFriend deletes
     * from it.
     */
    private var itemList: MutableList<UserFriend> = arrayListOf()

    private var userFilter: FriendFilter? = null
    var context: Context? = null
    /**
     * Rows actually shown; every position used in binding and in the callbacks indexes this list.
     */
    private var filteredUserList: MutableList<UserFriend> = arrayListOf()
    var fragment: Fragment? = null
    /**
     * Last filter constraint, set by publishResults and passed to listener.listsize on each
     * getItemCount call.
     */
    var type: String = ""
    /**
     * After this call both fields point to one list, so publishResults' clear and addAll, and any
     * removal, change both names at once. No notify is sent here.
     */
    internal fun setItems(items: List<UserFriend>, userId: String) {
        itemList = items as MutableList<UserFriend>

        filteredUserList = itemList
        userFilter = null
        this.userId = userId
    }

    /**
     * Because of the shared reference, this also empties filteredUserList; no notify follows, so
     * the caller must refresh the view.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Id of the profile whose friends are shown; it is matched against SP_USER_ID to tell the
     * user's own list from another user's.
     */
    private var userId: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AFriendsAll.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false)
        // Kept for binding and for the network callbacks, which mostly dereference it with !!, so
        // row actions depend on a row having been created first.
        context = parent.context
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: AFriendsAll.ViewHolder, position: Int) {

        // The 500 by 500 override bounds the decoded size; the giphy drawable shows as a thumbnail
        // until the profile image arrives.
        Glide.with(context!!)
            .load(updateUrl(filteredUserList[position].userProfileImage))
            .apply(RequestOptions().override(500, 500))
            .thumbnail(
                Glide.with(context!!)
                    .load(R.drawable.giphy)
            )
            .into(holder.ivImage)

        // The lambda captures position at bind time; a row that shifts without rebinding would
        // report its old index.
        holder.itemView.setOnClickListener {
            listener.onClickListener(filteredUserList[position], position)
        }

        // Background and text style are reset on every bind because a recycled row keeps whatever
        // the last bind set.
        holder.tvStatus.setBackgroundResource(R.drawable.bg_rounded_button_deselect)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.tvStatus.setTextAppearance(R.style.DeselectBorderTransButtonStyle)
        } else {
            holder.tvStatus.setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
        }

        // Only this exact username keeps its case; all others are lower-cased with the default
        // locale.
        if (filteredUserList[position].username.equals("Mr.President")) {
            holder.tvName.text = filteredUserList[position].username
        } else {
            holder.tvName.text = filteredUserList[position].username.toLowerCase()
        }

        // Status "2" reads unfriend on the user's own list and friends elsewhere; any unknown
        // value also reads friends.
        holder.tvStatus.text = when (filteredUserList[position].friendStatus) {
            "0" -> {
                context!!.getString(R.string.add_friend)
            }
            "1" -> {
                context!!.getString(R.string.requested)
            }
            "2" -> {
                if (userId == SPManager.getStringValueFromPref(SPManager.SP_USER_ID))
                    context!!.getString(R.string.unfriend)
                else
                    context!!.getString(R.string.friends)
            }
            else -> context!!.getString(R.string.friends)
        }

        // Status "0" starts a request with flag "1", "1" only shows a toast, and values other than
        // "0", "1" and "2" do nothing.
        holder.tvStatus.setOnClickListener {
            when (filteredUserList[position].friendStatus) {
                "0" -> {
                    Helper.showDialog(context!!.getString(R.string.sending_friend_request), context!!)
                    sendFriendRequest(filteredUserList[position].friendId, "1", position)
                }
                "1" -> Helper.toastCustom(
                    context!!,
                    context!!.getString(R.string.friend_request_already_sent)
                )
                "2" -> {
                    // On another user's list, fragment must be a ProfilFragment, because the cast
                    // below throws otherwise.
                    if (userId == SPManager.getStringValueFromPref(SPManager.SP_USER_ID)) {
                        showConfirmationDialogRemove(filteredUserList[position], position)
                    } else {
                        //show fanlist of this user
                        (fragment as ProfilFragment).showFanlist()
                    }
                }
            }
        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
    }

    /**
     * RecyclerView calls this often, so listener.listsize fires repeatedly with the current size
     * and type.
     */
    override fun getItemCount(): Int {
        listener.listsize(filteredUserList.size, type)
        return filteredUserList.size
    }

    override fun getFilter(): Filter {
        if (userFilter == null) {
            // The filter copies itemList at the moment it is built. setItems drops it, so the next
            // call builds one over the new items.
            userFilter = FriendFilter(this, itemList)
        }
        return userFilter!!
    }

    /**
     * Visible row count, without the listener call that getItemCount makes.
     */
    val counts: Int
        get() = filteredUserList.size

    class FriendFilter(
        private val adapter: AFriendsAll,
        originalList: List<UserFriend>
    ) : Filter() {

        private val originalList: List<UserFriend>

        init {
            // The copy keeps the filter's base intact when the adapter's lists are cleared or
            // refilled.
            this.originalList = LinkedList(originalList)
        }

        /**
         * Android runs this on a worker thread. A friend passes only when fullname equals the
         * constraint exactly, case included, so "Ann Lee" keeps "Ann Lee" but drops "ann lee" and
         * "Ann". String equals returns false for a constraint that is not itself a String, and a
         * null fullname throws.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {

            val filteredList: MutableList<UserFriend> = ArrayList()
            val results = FilterResults()
            for (friend in originalList) {
                if (friend.fullname!!.equals(constraint)) {
                    filteredList.add(friend)
                }

            }
            // filteredList is a new list on every run. publishResults
            // copies it into the adapter's list rather than keeping the reference.
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        /**
         * Runs on the main thread. Replacing the contents in place keeps the adapter's list
         * object, and so also changes itemList while the two share it.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            Log.e("friend", "publishResults: " + constraint)
            adapter.filteredUserList.clear()

            adapter.filteredUserList.addAll(results.values as ArrayList<UserFriend>)
            adapter.notifyDataSetChanged()
            // Stored for the listsize calls that getItemCount makes.
            adapter.type = constraint.toString()
        }
    }

    /**
     * listsize comes from getItemCount, onClickListener from a row tap, and listSize after a
     * successful removal.
     */
    interface AFriendClickListener {
        fun listsize(size: Int, type: String)

        fun onClickListener(data: UserFriend, pos: Int)
        fun listSize(size: Int)
    }

    /**
     * Back and outside touches cannot cancel the dialog, so only the two buttons close it, and yes
     * starts the removal. Any exception while building the dialog is printed and nothing is shown.
     */
    private fun showConfirmationDialogRemove(userFriend: UserFriend, position: Int) {
        try {
            val dialogLogout = Dialog(context!!)
            dialogLogout.setContentView(R.layout.dialog_unfriend)
            dialogLogout.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogLogout.setCanceledOnTouchOutside(false)
            dialogLogout.setCancelable(false)
            dialogLogout.findViewById<MaterialButton>(R.id.yesButton).setOnClickListener {

                dialogLogout.dismiss()
                removeFriend(userFriend, position)
            }

            dialogLogout.findViewById<MaterialButton>(R.id.noButton).setOnClickListener {

                dialogLogout.dismiss()
            }


            dialogLogout.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends the user's own id as firebaseId and the friend's id as friendId, the reverse of
     * sendFriendRequest. The wait dialog shown first is hidden in both callbacks.
     */
    private fun removeFriend(userFriend: UserFriend, position: Int) {
        Helper.showDialog(context?.getString(R.string.please_wait)!!, context!!)

        val params: Map<String, String> = hashMapOf(
            Pair("firebaseId", SPManager.spUserId),
            Pair("friendId", userFriend.friendId)
        )
        ApiManager.getApiManager()?.removeFriend(
            Helper.printKeyHash(context!!)!!, params,
            object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    Helper.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {
                    Helper.hideDialog()
                    // Only a successful response removes the entry locally. Error statuses and
                    // onFailure leave the list untouched.
                    if (!response.isSuccessful) return
                    // Each remove drops the first equal element; when both fields share one list,
                    // the second call finds nothing to remove.
                    filteredUserList.remove(userFriend)
                    itemList.remove(userFriend)
                    // With 5 rows and position 1 removed, itemList has 4 left, so the range below
                    // starts at 1 and covers 3 rows, positions 1 to 3, which are the rows that
                    // moved up.
                    notifyItemRemoved(position)
                    // The rows after it move up: they rebind, so their taps take their new positions.
                    notifyItemRangeChanged(position, itemList.size - position)
                    // This runs after the removal, so 5 entries become 4 remaining, and 4 is
                    // reported.
                    listener.listSize(itemList.size)
                }
            }
        )
    }

    /**
     * Only called here with flag "1"; the local status changes only for that flag, and only on a
     * successful response that carries a responseMsg.
     */
    private fun sendFriendRequest(rev_id: String?, flag: String, position: Int) {
        val params: MutableMap<String, String> = hashMapOf()
        SPManager.SPManager(context)
        // rev_id is the other user and goes in firebaseId, with the user's own id as friendId.
        params["firebaseId"] = rev_id!!
        params["friendId"] = SPManager.spUserId
        params["flag"] = flag
        ApiManager.getApiManager()
            ?.sendFriendRequest(
                Helper.printKeyHash(context!!)!!,
                params,
                object : Callback<ResponseCodeModel> {
                    // Shows an error toast only while context is set, then hides the dialog opened
                    // before the call.
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        context?.let {
                            Helper.toastCustom(
                                it,
                                context!!.getString(R.string.something_went_wrong)
                            )
                        }
                        Helper.hideDialog()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // A response that is unsuccessful or has no responseMsg shows nothing and
                        // only hides the dialog.
                        if (response.isSuccessful) {
                            if (response.body()?.responseMsg != null) {
                                if (flag == "1") {
                                    // Changes the UserFriend object itself, which itemList also
                                    // holds; notifyItemChanged rebinds the row so it reads
                                    // requested and a tap only shows a toast.
                                    filteredUserList[position].friendStatus = flag
                                    notifyItemChanged(position)
                                }
                                Helper.toastCustom(
                                    context!!,
                                    response.body()?.responseMsg!!
                                )
                            }
                        }
                        Helper.hideDialog()
                    }
                })
    }

}
