/*
 * Shows the signed-in user's reviews in a vertical list and loads them once each time the view is
 * created. onCreateView runs in a fixed order: inflate, initialise SPManager, wire the back
 * button, build the adapter over the fragment's own itemList, then request reviews. The response
 * appends to that same list through the adapter, and onComplete hides the progress bar.
 * onDestroyView empties the list, so a recreated view refetches from an empty state.
 */
package com.melvetra.gotcha.view.main.userreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserReview
import com.melvetra.gotcha.model.UserReviewsData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity
import retrofit2.Call
import retrofit2.Response

class UserReviewsFragment : Fragment() {
    private val itemList: MutableList<UserReview> = ArrayList()
    lateinit var rootView: View
    var adapter: AUserReview? = null
    private var progressBar: ProgressBar? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_user_review, container, false)
        progressBar = rootView.findViewById(R.id.pb_notification)
        rootView.findViewById<CardView>(R.id.topLayoutUserReview)
            .setBackgroundResource(R.drawable.toolbar_drawable)
        // This must run before getUserReviews reads SPManager.spUserId.
        SPManager.SPManager(context)

        (rootView.findViewById(R.id.ivBack) as ImageView).setOnClickListener {
            MainActivity.mainActivity?.backFragment()
        }
        // The adapter has to exist before the request starts, because the callback dereferences it
        // with !!.
        initView(rootView)
        getUserReviews()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter shares itemList, so this clears the fragment's list. This keeps a later
        // onCreateView from showing the old reviews plus the refetched ones twice.
        adapter!!.clearItems()
        adapter = null
    }


    private fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.rvNotif).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // itemList is a non-null val, so an adapter is always created here.
        adapter = if (itemList == null) null else AUserReview(itemList)
        view.findViewById<RecyclerView>(R.id.rvNotif).adapter = adapter

    }

    private fun getUserReviews() {
        val map = HashMap<String, String>()
        map["firebaseId"] = SPManager.spUserId
        ApiManager.getApiManager()?.getUserReviews(Helper.printKeyHash(context!!)!!,
            map,
            object : RetroCustomCallBack<UserReviewsData>(context!!) {
                override fun onResponseAb(
                    call: Call<UserReviewsData>,
                    response: Response<UserReviewsData>,
                ) {

                    try {
                        // A null body or null userNotifications leaves the list unchanged.
                        if (response.body() != null && response.body()!!.userNotifications != null) {
                            adapter!!.addItems(response.body()!!.userNotifications!!)
                            adapter!!.notifyDataSetChanged()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                override fun onComplete() {
                    // The progress bar is hidden here rather than in onResponseAb.
                    progressBar!!.visibility = View.INVISIBLE
                }
            })
    }

}
