/*
 * Binds a caller-owned mutable list of UserList rows into search result cards. Each card gets an
 * avatar loaded with Picasso, a badge icon chosen from the isFor string, a title, a username, a
 * zero-padded vote count and the friend-request state. Taps on the card or its view-profile button
 * go to listener. Taps on the add-friend button go to addFrientListener unless a request was
 * already sent.
 */
package com.melvetra.gotcha.view.main.search

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.utils.updateUrl
import com.squareup.picasso.Picasso

class SearchResultAdapter internal constructor(
    private val itemList: MutableList<UserList>,
    val listener: ItemTouchListener,
    val addFrientListener: ItemTouchListener,
    private val isFor: String
) :
    RecyclerView.Adapter<SearchResultAdapter.ViewHolder?>() {
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView runs before it binds any
     * holder, so the bind code and click handlers read it with !!.
     */
    var context: Context? = null
    fun isFor(): String {
        return isFor
    }

    var handler: Handler? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty image uses the bundled ic_user drawable; otherwise the URL passes
        // through updateUrl before loading.
        if (!itemList[position].userProfileImage.isNullOrEmpty()) {
            Picasso.get().load(itemList[position].userProfileImage?.updateUrl()).fit()
                .centerInside().into(holder.ivProfile)
        } else {
            Picasso.get().load(R.drawable.ic_user).fit().centerInside().into(
                holder.ivProfile
            )
        }
        // Popularity is matched against a fixed literal, while the other modes are compared with
        // localized strings. An isFor that matches none of them leaves the badge ImageView
        // unchanged.
        if (isFor == "Popularity") {
            holder.searchTypeIV.setImageResource(R.drawable.ic_popular_user)
        } else if (isFor == context!!.getString(R.string.most_viewed)) {
            holder.searchTypeIV.setImageResource(R.drawable.ic_most_viewed)
        } else if (isFor == context!!.getString(R.string.friendly)) {
            holder.searchTypeIV.setImageResource(R.drawable.ic_friendly_user)
        } else if (isFor == context!!.getString(R.string.bad_user)) {
            holder.searchTypeIV.setImageResource(R.drawable.ic_bad_user)
        }
        // Both handlers pass holder.itemView and the position from bind time, so the listener gets
        // the same arguments from either tap.
        holder.itemView.setOnClickListener { listener.onClick(holder.itemView, position) }
        holder.viewProfileButton.setOnClickListener {
            listener.onClick(
                holder.itemView,
                position
            )
        }
        // Uses fullname as the title and falls back to username when fullname is null or empty, so
        // both text views can show the same value.
        if (itemList[position].fullname.isNullOrEmpty()) {
            holder.tvTitle.text = itemList[position].username
        } else {
            holder.tvTitle.text = itemList[position].fullname
        }
        holder.userName.text = itemList[position].username
        // votes must be non-null and numeric, because addZero parses it with toInt. For example,
        // "7" is shown as "07", while "0" and "12" stay unchanged.
        val votes = itemList[position].votes!!
        holder.voteTV.text = votes.addZero()
        // The label is set on every bind, so a recycled holder never keeps the text of an earlier
        // row.
        if (itemList[position].isRequestSent()) {
            holder.addFriendButton.text = "Request Sent"
        } else {
            holder.addFriendButton.text = "Add Friend"
        }
        holder.addFriendButton.setOnClickListener {
            // The state is checked again when the button is tapped, so an already-sent request
            // only shows a toast.
            if (itemList[position].isRequestSent()) {
                Toast.makeText(context!!, "Already sent", Toast.LENGTH_SHORT).show()
            } else {
                addFrientListener.onClick(holder.addFriendButton, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_search_result, parent, false
        )
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivProfile: ImageView
        val searchTypeIV: ImageView
        val tvTitle: TextView
        val userName: TextView
        val voteTV: TextView
        val addFriendButton: TextView
        val viewProfileButton: TextView

        init {
            ivProfile = itemView.findViewById(R.id.ivProfile)
            searchTypeIV = itemView.findViewById(R.id.searchTypeIV)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            userName = itemView.findViewById(R.id.userName)
            voteTV = itemView.findViewById(R.id.voteTV)
            addFriendButton = itemView.findViewById(R.id.buttonApprove)
            viewProfileButton = itemView.findViewById(R.id.viewProfileButton)
        }
    }

    /**
     * Changes itemList in place; this is the same list object that was passed to the constructor.
     */
    internal fun addItems(items: List<UserList>) {
        itemList.addAll(items)
    }

    internal fun clearItems() {
        itemList.clear()
    }
}
