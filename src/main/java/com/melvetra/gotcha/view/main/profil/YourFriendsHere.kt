/*
 * Shows the nearby friends passed in through the launching intent. getData must run before
 * setData. getData reads the list from the "list" entry of the "bundle" extra, and setData chooses
 * a singular or plural subtitle from its size and shows the list in a RecyclerView. Tapping a row
 * closes this screen and asks the main activity to show only that friend, using their firebase id.
 */
package com.melvetra.gotcha.view.main.profil

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserNearByList
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.notification.AFriendIsHere
import kotlinx.android.synthetic.main.activity_your_friends_here.*

class YourFriendsHere : AppCompatActivity() {
    // Set only in getData, so the intent must carry the bundle before setData reads this.
    private lateinit var userNearByList : ArrayList<UserNearByList>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_friends_here)

        cvToolbar?.setBackgroundResource(R.drawable.toolbar_drawable)

        getData()
        setData()

        ivBack.setOnClickListener {
            finish()
        }
    }
    private fun getData() {
        val bundle = intent.getBundleExtra("bundle")
        bundle?.let {
            userNearByList = it.getSerializable("list") as ArrayList<UserNearByList>
        }
    }

    private fun setData() {
        // Zero friends and one friend both get the singular title.
        if(userNearByList.size <= 1)
            subTitleTv.text = "Nearby Friend"
        else
            subTitleTv.text = "Nearby Friends"

        val listener = ItemTouchListener { _, i->
            finish()
            // i is the tapped position, an index into the same userNearByList the adapter
            // displays.
            MainActivity.mainActivity?.showOnlyOneFriendInArea(userNearByList[i].firebaseId)
        }
        val adapter = AFriendIsHere(userNearByList, listener)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
    }
}
