/*
 * Shows a vertical list of gallery posts, which arrive as a JSON string in the fragment arguments,
 * and opens it at a chosen row. onCreateView reads the arguments first, then initView builds the
 * AFanlist adapter over itemList and scrolls to that row. The adapter calls back through
 * FanListInterface so each row can observe live like and comment counts from FanListViewModel. On
 * resume, like changes recorded in MyConstants are written into itemList and the adapter is
 * redrawn.
 */
package com.melvetra.gotcha.view.main.profil

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.home.fanlist.AFanlist
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListInterface
import com.melvetra.gotcha.view.main.home.fanlist.live.FanListViewModel

class JourneyFragment : Fragment(), FanListInterface {

    private lateinit var viewLayout: View
    private lateinit var viewModel: FanListViewModel
    /**
     * Replaced by the parsed argument list before the adapter is built. onResume edits these same
     * objects, so those edits appear after notifyDataSetChanged.
     */
    private var itemList: MutableList<UserGallery> = ArrayList()
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Index of the row to show first. It stays 0 when the argument is absent.
     */
    private var position = 0
    private var isOwn = ""
    private var adapter: AFanlist? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewLayout = inflater.inflate(R.layout.fragment_journey, container, false)
        viewModel = ViewModelProviders.of(this).get(FanListViewModel::class.java)
        mLayoutManager = LinearLayoutManager(this.context)
        // Arguments must be read before initView, because the adapter and the scroll target depend
        // on itemList and position.
        if (arguments != null) {
            if (!arguments?.getString("isOwn").isNullOrEmpty()) this.isOwn =
                arguments?.getString("isOwn")!!
            position = arguments?.getInt("position", 0)!!
            // The TypeToken keeps the generic List<UserGallery> type, so Gson builds UserGallery
            // elements rather than untyped maps.
            val listType = object :
                TypeToken<List<UserGallery>?>() {}.type
            itemList =
                Gson().fromJson(arguments?.getString("list"), listType)
            Log.d("TAG", "onCreateView: ${itemList.size}")
        }
        initView()

        val pullToRefresh = viewLayout.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Refreshing loads nothing. It only hides the spinner after 1000 ms.
        pullToRefresh.setOnRefreshListener {
            val handler = Handler()
            handler.postDelayed({
                viewLayout.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }, 1000)
        }

        MainActivity.setBackCount(0)
        return viewLayout
    }

    private fun initView() {
        viewLayout.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        val listener = object : ItemTouchListener {
            override fun onClick(view: View?, position: Int) {
                val fan = itemList[position]
            }
        }
        // A tap opens the tapped item's profile through MainActivity. The index passed with it is
        // not used.
        adapter =
            AFanlist(context!!, itemList, this@JourneyFragment, { fan, i ->
                MainActivity.getMainActivity()?.openProfil(fan)
            })

        viewLayout.findViewById<RecyclerView>(R.id.rvNewUpdates).apply {
            layoutManager = mLayoutManager
            adapter = this@JourneyFragment.adapter
        }
        // The offset is half the RecyclerView width minus half the root width. For example, with
        // widths of 1080 and 1080 it is 540 - 540 = 0, so the row lines up at the top.
        val screenWidth = viewLayout.findViewById<RecyclerView>(R.id.rvNewUpdates).width / 2
        val scrollValue = screenWidth - (viewLayout.width / 2)
        mLayoutManager.scrollToPositionWithOffset(position, scrollValue)
        // The scroll to position is applied again after 500 ms.
        viewLayout.findViewById<RecyclerView>(R.id.rvNewUpdates).postDelayed({
            viewLayout.findViewById<RecyclerView>(R.id.rvNewUpdates).scrollToPosition(position)
        }, 500)
    }

    override fun countTotalLikeCommentRealTime(
        id: String,
        likeTv: TextView,
        itemPosition: Int,
        ivLikeBtn: ImageView,
        tvCommentCount: TextView,
    ) {
        // The fragment is the lifecycle owner, so updates reach the row's views only while the
        // fragment is active. Each call adds another observer.
        viewModel.getTotalLikesCommentsData(
            id,
            SPManager.spUserId
        ).observe(this,
            { model ->
                likeTv.text = model?.postComments?.likes
                // isLiked is compared as a string. A null model or field shows the plain heart.
                if ("true" == model?.postComments?.isLiked) ivLikeBtn.setImageResource(
                    R.drawable.like_pink
                ) else ivLikeBtn.setImageResource(R.drawable.ic_heart_new)
                // Counts "1" and "0" use the singular string and any other value uses the plural.
                // For example, "5" becomes "5 " followed by the comments string.
                tvCommentCount.text =
                    model?.postComments?.comments + " " + (if (model?.postComments?.comments == "1") resources.getString(
                        R.string.comment
                    ) else if (model?.postComments?.comments == "0") resources.getString(R.string.comment) else resources.getString(
                        R.string.comments
                    ))
            })
    }

    override fun showTopCommentsRealtime(
        position: Int,
        holder: AFanlist.ViewHolder,
        postId: String,
        from: String
    ) {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
        // The liked index is checked first. If both indexes are set, the disliked one waits for a
        // later resume.
        if (MyConstants.likedPositionFromCommentActivity != -1) {
            itemList[MyConstants.likedPositionFromCommentActivity].setLiked("true")
            // Resetting to -1 keeps the change from being applied again on the next resume.
            MyConstants.likedPositionFromCommentActivity = -1
        } else if (MyConstants.dislikedPositionFromCommentActivity != -1) {
            itemList[MyConstants.dislikedPositionFromCommentActivity].setLiked("false")
            MyConstants.dislikedPositionFromCommentActivity = -1
        }
        adapter?.notifyDataSetChanged()
    }
}
