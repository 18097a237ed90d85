/*
 * Shows the archived chats stored on the device, lets the user unarchive the selected ones from a
 * popup menu, and opens a chat when one is tapped. onCreateView keeps the root view in viewHead
 * and builds the adapter and the menu icon. onResume reloads the list from
 * DbHelper.getArchivedChatList every time the fragment comes back. getChatList replaces
 * itemUserArchivedMessage with the database result, resets the adapter's count and selection mode,
 * and switches between the list and the empty text. Tap positions index into
 * itemUserArchivedMessage, which getChatList hands to the adapter in the same call.
 */
package com.melvetra.gotcha.view.main.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.DbHelper
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener

import dbmodel.ChatList

class ArchiveFragment : Fragment() {

    /**
     * Nullable so onDestroyView can drop it; initEvent puts an empty list back if it is null, and
     * getChatList later replaces it with the database result.
     */
    private var itemUserArchivedMessage: MutableList<ChatList>? = mutableListOf<ChatList>()
    var adapter: AUserMessage? = null
    var viewHead: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_archive, container, false)
        // Kept so that getChatList, which also runs later from onResume and the menu, can switch
        // the empty text and the list on and off.
        viewHead = view
        initEvent(view)
        initClick(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is emptied and released here; the next onCreateView builds a new one in
        // initEvent.
        adapter?.clearItems()
        adapter = null
        itemUserArchivedMessage = null
    }

    override fun onResume() {
        super.onResume()
        // The old rows are cleared before reloading, so an empty database result leaves nothing
        // stale in the adapter.
        itemUserArchivedMessage?.clear()
        adapter?.let {
            adapter?.clearItems()
        }
        getChatList()
    }

    private fun initClick(view: View) {
        view.findViewById<ImageView>(R.id.ivOptionMenu).setOnClickListener {
            showPopup(it)
        }
    }

    fun showPopup(v: View) {
        val popup = context?.let { PopupMenu(it, v) }
        val inflater: MenuInflater = popup!!.menuInflater
        inflater.inflate(R.menu.menu_archive, popup.menu)
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {

                // The checks run in order: adapter and list present, list not empty, at least one
                // selected id. The first one that fails shows its toast instead, e.g. 3 archived
                // chats and none selected gives the "no chat selected" toast.
                if (adapter != null && itemUserArchivedMessage != null) {

                    val totalCount = itemUserArchivedMessage?.size

                    if (totalCount!! > 0) {

                        val list = adapter?.getSelectedIds()

                        if (list != null && list.size > 0) {
                            when (item.itemId) {
                                R.id.mnAchive -> {

                                    // unarchive every selected chat
                                    for (i in 0 until list!!.size) {

                                        // Each selected id is passed to
                                        // DbHelper.updateArchiveStatus with false, one call per
                                        // id.
                                        DbHelper.updateArchiveStatus(list!![i], false)

                                    }

                                    // Reloading rereads the archived chats and turns selection
                                    // mode off, so the unarchived rows drop out of the list.
                                    getChatList()
                                }

                            }

                        } else {
                            Helper.toastCustom(
                                context!!,
                                getString(R.string.message_no_chat_selected)
                            )
                        }

                    } else {
                        Helper.toastCustom(context!!, getString(R.string.no_chats_found))
                    }

                } else {
                    Helper.toastCustom(context!!, getString(R.string.no_chats_found))
                }

                // Returning true consumes the click for every menu item, including any item the
                // when does not handle.
                return true
            }

        })
        popup!!.show()
    }

    private fun initEvent(view: View) {

        val listener = object : ItemTouchListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(context, ChattingActivity::class.java)
                // username and firebaseId are asserted non-null; the extras name, userProfileImage
                // and friendId are the ones ChattingActivity reads.
                intent.putExtra("name", itemUserArchivedMessage!![position].username!!)
                intent.putExtra("userProfileImage", itemUserArchivedMessage!![position].userProfileImage)
                intent.putExtra("friendId", itemUserArchivedMessage!![position].firebaseId!!)
                startActivity(intent)

            }

        }
        view.findViewById<RecyclerView>(R.id.rvUserMessage).layoutManager = LinearLayoutManager(context)
        if (itemUserArchivedMessage == null) {
            itemUserArchivedMessage = ArrayList()
        }
        adapter = AUserMessage(listener)
        view.findViewById<RecyclerView>(R.id.rvUserMessage).adapter = adapter
    }

    private fun getChatList() {

        // The reference is replaced rather than filled, so a null or empty result takes the else
        // branch and shows the empty text.
        itemUserArchivedMessage = DbHelper.getArchivedChatList()

        if (itemUserArchivedMessage != null && itemUserArchivedMessage!!.size > 0) {
            if (adapter != null) {
                adapter?.let {
                    adapter?.clearItems()
                }
                // The count is reset and selection mode is turned off, so a selection made before
                // the reload does not carry over to the new rows.
                adapter?.count = 0
                adapter?.setSelectedMode(false)
                adapter?.setItems(itemUserArchivedMessage!!)
                adapter!!.notifyDataSetChanged()
            }
            viewHead?.findViewById<TextView>(R.id.textView)?.visibility = View.GONE
            viewHead?.findViewById<RecyclerView>(R.id.rvUserMessage)?.visibility = View.VISIBLE
        } else {
            viewHead?.findViewById<TextView>(R.id.textView)?.visibility = View.VISIBLE
            viewHead?.findViewById<RecyclerView>(R.id.rvUserMessage)?.visibility = View.GONE
        }
    }

}
