/*
 * Shows chat summaries in a RecyclerView and lets the user filter them by text and mark several
 * rows with long presses and taps. itemList holds every chat, while rows are bound from
 * filteredChatList. ChatListFilter keeps its own copy of itemList, matches the query against it,
 * and its publishResults replaces filteredChatList and redraws. setItems stores a new list and
 * runs an empty query, so rows appear once that filter run publishes. Selection lives on each
 * ChatList item, with count tracking marked rows and isSelected switching taps from opening a chat
 * to toggling selection.
 */
package com.melvetra.gotcha.view.main.message

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.utils.updateUrl
import com.squareup.picasso.Picasso
import dbmodel.ChatList
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class AUserMessage(val listener: ItemTouchListener) : RecyclerView.Adapter<AUserMessage.ViewHolder>(), Filterable {

    /**
     * True while in multi-select mode, when taps toggle rows instead of calling listener.onClick.
     * A long press or setSelectedMode sets it, and it is cleared when count drops to zero or
     * below.
     */
    private var isSelected: Boolean = false

    /**
     * Full, unfiltered list; the click listener receives indexes into this list, not adapter
     * positions.
     */
    private var itemList: List<ChatList> = ArrayList()

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created.
     */
    var context: Context? = null

    /**
     * The rows actually shown; getItemCount and every bind read this list, which only
     * publishResults and clearItems change.
     */
    private val filteredChatList = ArrayList<ChatList>()

    /**
     * Created lazily by getFilter and kept so setItems and addItems can refresh its originalList.
     */
    private var chatListFilter: ChatListFilter? = null

    /**
     * Number of rows currently marked. For example, long presses on two different rows give 2, and
     * unmarking both brings it back to 0, which ends selection mode.
     */
    var count: Int = 0

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    class ChatListFilter(private val adapter: AUserMessage, originalListReceived: List<ChatList>) : Filter() {

        /**
         * A copy, so changes to the adapter's itemList reach the filter only when this field is
         * reassigned.
         */
        var originalList: List<ChatList> = LinkedList(originalListReceived)
        private val filteredList = ArrayList<ChatList>()

        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            filteredList.clear()
            val results = Filter.FilterResults()

            if (constraint.isEmpty()) {
                filteredList.addAll(originalList)
            } else {
                // Lowercases the query and trims leading and trailing spaces and control
                // characters, so "  Ann " becomes "ann".
                val filterPattern = constraint.toString().lowercase().trim { it <= ' ' }

                // Matches on either the user name or the last message text
                for (modal in originalList) {
                    val fullName = modal.username
                    // Both sides are lowercased, so matching ignores case. A query of only spaces
                    // trims to an empty pattern, which every string contains, so all items pass.
                    if (fullName.lowercase().contains(filterPattern) || modal.lastMessage.lowercase().contains(filterPattern)) {
                        filteredList.add(modal)
                    }
                }
            }

            // A fresh copy is published because filteredList is cleared at the start of the next
            // run.
            results.values = ArrayList(filteredList)
            results.count = filteredList.size
            return results
        }

        override fun publishResults(
            constraint: CharSequence,
            results: Filter.FilterResults
        ) {
            adapter.filteredChatList.clear()
            // Replaces the shown rows wholesale and redraws them all.
            adapter.filteredChatList.addAll(results.values as ArrayList<ChatList>)
            adapter.notifyDataSetChanged()
        }

    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivOnline: ImageView = itemView.findViewById(R.id.ivOnline)
        val tvName: TextView = itemView.findViewById(R.id.tvTitle)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val relativeMain: ConstraintLayout = itemView.findViewById(R.id.relativeMain)
    }

    /**
     * Binds the click handling, avatar, name, message preview, time, unread dot and background for
     * the row at position in filteredChatList. The handlers capture position at bind time.
     */
    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.setOnClickListener {
            if (!isSelected) {
                // The listener indexes the unfiltered list, so the row's place in it is passed.
                listener.onClick(holder.itemView, itemList.indexOf(filteredChatList[position]))
            } else {
                // In selection mode a tap toggles the item's selection
                filteredChatList[position].isSelected = !filteredChatList[position].isSelected
                if (filteredChatList[position].isSelected) {
                    count++
                    holder.relativeMain.setBackgroundColor(context?.resources?.getColor(R.color.colorGrey)!!)
                } else {
                    count--
                    holder.relativeMain.setBackgroundColor(Color.WHITE)
                }

                // Unmarking the last row leaves multi-select mode, so the next tap opens a chat
                // again.
                if (count <= 0) {
                    isSelected = false
                }

            }
        }

        // A null or empty image URL, or a failed load, falls back to the default round user icon.
        if (filteredChatList[position].userProfileImage != null) {
            if (filteredChatList[position].userProfileImage.isNotEmpty()) {
                val image = filteredChatList[position].userProfileImage
                Picasso.get()
                    .load(image.updateUrl())
                    .fit()
                    .error(R.drawable.ic_user_round)
                    .centerInside()
                    .into(holder.ivImage)
            } else {
                Picasso.get()
                    .load(R.drawable.ic_user_round)
                    .fit()
                    .centerInside()
                    .into(holder.ivImage)
            }
        } else {
            Picasso.get()
                .load(R.drawable.ic_user_round)
                .fit()
                .centerInside()
                .into(holder.ivImage)
        }

        // That exact name is shown as stored; every other name is lowercased with the device
        // locale.
        if (filteredChatList[position].username == "Mr.President") {
            holder.tvName.text = filteredChatList[position].username
        } else {
            holder.tvName.text = filteredChatList[position].username.lowercase(Locale.getDefault())
        }

        // type selects the preview: 0 shows the last message text, and 1 to 7 each show a fixed
        // label string.
        if (filteredChatList[position].type == 0) {
            holder.tvMessage.text = filteredChatList[position].lastMessage
        } else if (filteredChatList[position].type == 1) {
            holder.tvMessage.text = context?.getString(R.string.image)
        } else if (filteredChatList[position].type == 2) {
            holder.tvMessage.text = context?.getString(R.string.video)
        } else if (filteredChatList[position].type == 3) {
            holder.tvMessage.text = context?.getString(R.string.audio)
        } else if (filteredChatList[position].type == 4) {
            holder.tvMessage.text = context?.getString(R.string.file_lable)
        } else if (filteredChatList[position].type == 5) {
            holder.tvMessage.text = context?.getString(R.string.location)
        } else if (filteredChatList[position].type == 6) {
            holder.tvMessage.text = context?.getString(R.string.post)
        } else if (filteredChatList[position].type == 7) {
            holder.tvMessage.text = context?.getString(R.string.shared_profile)
        }

        // A missing timestamp is shown as the current time in milliseconds.
        holder.tvTime.text = Util.parseDate(
            if (filteredChatList[position].timestamp == null) {
                Date().time
            } else {
                filteredChatList[position].timestamp.toLong()
            }, context
        )

        if (!filteredChatList[position].isRead) {
            holder.ivOnline.visibility = View.VISIBLE
        } else {
            holder.ivOnline.visibility = View.GONE
        }

        // Repaints from the item's own flag so a recycled view does not keep another row's grey
        // background.
        holder.relativeMain.setBackgroundColor(if (filteredChatList[position].isSelected) context?.resources?.getColor(R.color.colorGrey)!! else Color.WHITE)

        // A long press always enters selection mode and toggles this row; returning true consumes
        // the event, so the click handler does not also fire.
        holder.relativeMain.setOnLongClickListener {
            isSelected = true
            filteredChatList[position].isSelected = !filteredChatList[position].isSelected
            if (filteredChatList[position].isSelected) {
                count++
                holder.relativeMain.setBackgroundColor(context?.resources?.getColor(R.color.colorGrey)!!)
            } else {
                count--
                holder.relativeMain.setBackgroundColor(Color.WHITE)
            }
            if (count <= 0) {
                isSelected = false
            }
            true
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_user_message, parent, false)
        context = parent.context
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return filteredChatList.size
    }

    /**
     * Appends to itemList and refreshes the filter's copy, but neither refilters nor notifies, so
     * the new items show only after the next filter call.
     */
    internal fun addItems(items: List<ChatList>) {
        (itemList as MutableList<ChatList>).addAll(items)
        chatListFilter?.originalList = LinkedList(itemList)
    }

    /**
     * Empties only the shown rows; itemList and the filter's copy keep their data, so a later
     * filter run brings the rows back.
     */
    internal fun clearItems() {
        filteredChatList.clear()
        notifyDataSetChanged()
    }

    /**
     * Enters or leaves selection mode directly without changing count.
     */
    internal fun setSelectedMode(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    /**
     * Returns the ids of marked rows among those shown. It returns null when no rows are shown,
     * and an empty list when rows are shown but none is marked.
     */
    fun getSelectedIds(): ArrayList<Long>? {
        if (filteredChatList.size > 0) {
            val idList = ArrayList<Long>()
            for (list: ChatList in filteredChatList) {
                if (list.isSelected) {
                    idList.add(list.id)
                }
            }
            return idList
        }
        return null
    }

    /**
     * Works like getSelectedIds but collects chatId values.
     */
    fun getSelectedChat(): ArrayList<String>? {
        if (filteredChatList.size > 0) {
            val idList = ArrayList<String>()
            for (list: ChatList in filteredChatList) {
                if (list.isSelected) {
                    idList.add(list.chatId)
                }
            }
            return idList
        }
        return null
    }

    /**
     * If no filter exists yet, the filter call below creates one from this new list; the empty
     * query then publishes every item.
     */
    fun setItems(userList: List<ChatList>) {
        this.itemList = userList
        if (chatListFilter != null) {
            chatListFilter?.originalList = LinkedList(itemList)
        }
        filter.filter("")
    }

    /**
     * The filter is built once from the current itemList; later lists reach it only through the
     * originalList assignments in setItems and addItems.
     */
    override fun getFilter(): Filter {
        if (chatListFilter == null) {
            chatListFilter = ChatListFilter(this, itemList)
        }
        return chatListFilter as ChatListFilter
    }

}
