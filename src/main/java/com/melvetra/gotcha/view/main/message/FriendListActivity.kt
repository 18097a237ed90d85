/*
 * Lists friends from a serialized list passed in the "bundle" extra, with a search box that
 * filters through the adapter's filter; tapping an entry only closes the screen. The fromMessage
 * flag picks which UserListAdapter configuration is built. An empty or missing list shows the
 * empty text instead of the list.
 */
package com.melvetra.gotcha.view.main.message

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.ItemTouchListener

class FriendListActivity : AppCompatActivity() {

    private var adapter: UserListAdapter? = null
    private var itemListFanslist: MutableList<UserFriend>? = mutableListOf<UserFriend>()
    private var fromMessage = false
    private var isOwn: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fanlist_message)
        // Without the bundle, the list stays empty and the empty text is shown.
        intent.getBundleExtra("bundle")?.let {
            isOwn = it.getString("isOwn", "")
            fromMessage = it.getBoolean("fromMessage", false)
            // "list" must hold a serialized MutableList of UserFriend, or this cast throws.
            itemListFanslist = it.getSerializable("list") as MutableList<UserFriend>
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.editTextFriends).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke runs the adapter's filter with the whole current text.
                adapter?.filter?.filter(s)
            }

        })
        findViewById<RecyclerView>(R.id.rvFanlist).layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )

        var listener = object : ItemTouchListener {
            override fun onClick(view: View, position: Int) {
                finish()
            }
        }
        // Mode 2 with isOwn and true is used unless fromMessage is set; otherwise mode 1 with null
        // and false.
        adapter = if (!fromMessage)
            UserListAdapter(this, 2, listener,isOwn,true)
        else
            UserListAdapter(this, 1, listener,null,false)

        if (itemListFanslist.isNullOrEmpty()) {
            findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.GONE
        } else {
            adapter?.setItems(itemListFanslist!!)
            // An empty query is run once after setItems, just as the text watcher would run it for
            // a cleared box.
            adapter?.filter?.filter("")
            findViewById<TextView>(R.id.textView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvFanlist).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.rvFanlist).adapter = adapter
    }
}
