package com.melvetra.gotcha.view.main.profil

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserStatisticDataResponse
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call
import retrofit2.Response

class ProfilFragment : Fragment(), ProfilView.profil {

    companion object {
        var instance: ProfilFragment? = null
    }

    private var viewLayout: View? = null

    private var adapterVisit: AVisit? = null
    private var itemListVisit: MutableList<MainItem>? = ArrayList()
    // Visits older than 31 days are not shown
    private val monthAgoTime = System.currentTimeMillis() - (1000L * 60 * 60 * 24) * 31
    private var isNoMoreData: Boolean = false
    var isUserExist = false

    // Loads the user's visit statistics and updates the visit list and its views
    private fun getStatistic(spUserId: String) {
        itemListVisit = ArrayList()
        val hash = HashMap<String, String>()
        SPManager.SPManager(context)
        // The statistics request is keyed by firebaseId, taken from spUserId.
        hash["firebaseId"] = spUserId

        AppApplication.apiManager?.getUserStatisticData(
            Helper.printKeyHash(context!!)!!,
            hash,
            object : RetroCustomCallBack<UserStatisticDataResponse>(context!!){
                override fun onResponseAb(
                    call: Call<UserStatisticDataResponse>,
                    response: Response<UserStatisticDataResponse>
                ) {
                    // The response can arrive after the fragment is detached; this check keeps
                    // context!! and the view lookups from running then.
                    if (isAdded) {
                        if (response.body()!!.responseCode.equals("1")) {
                            if (response.body() != null && response.body()?.userStatistic != null) {
                                viewLayout?.findViewById<RelativeLayout>(R.id.polishVisit)?.visibility =
                                    View.GONE
                                val tmpListVisit = response.body()!!.userStatistic!!.main as MutableList<MainItem>?

                                itemListVisit = tmpListVisit!!
                                val listAdaper: MutableList<MainItem> = ArrayList()

                                itemListVisit?.forEach {
                                    // createdDate is read as epoch milliseconds, and the check is
                                    // strict, so a visit stamped exactly at the cutoff is dropped.
                                    if (it.createdDate!!.toLong() > monthAgoTime) {
                                        listAdaper.add(it)
                                    }
                                }
                                adapterVisit!!.addItems(listAdaper)
                                adapterVisit?.notifyDataSetChanged()
                                viewLayout?.findViewById<TextView>(R.id.tvTitleNullVsit)?.visibility =
                                    View.GONE
                                viewLayout?.findViewById<TextView>(R.id.peopleSeenYouTV)?.let {
                                    // The count in the title is the size of the full server list,
                                    // so it includes visits older than the cutoff that the adapter
                                    // does not show.
                                    it.text =
                                        context!!.resources.getString(R.string.people_who_seen_me) + " (" + response.body()?.userStatistic?.main?.size + ")"
                                }

                                if (response.body() != null && response.body()?.userStatistic != null) {
                                    // With fewer than 4 visits in the unfiltered list, both
                                    // navigation arrows are hidden.
                                    if (response.body()!!.userStatistic!!.main!!.size < 4) {
                                        viewLayout?.findViewById<ImageView>(R.id.gotToVisitIV)?.visibility =
                                            View.GONE
                                        viewLayout?.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.visibility =
                                            View.GONE
                                    }
                                }
                            } else {
                                viewLayout?.findViewById<TextView>(R.id.tvTitleNullVsit)?.visibility =
                                    View.VISIBLE
                                viewLayout?.findViewById<ConstraintLayout>(R.id.clVisit)?.visibility =
                                    View.GONE
                                viewLayout?.findViewById<ImageView>(R.id.gotToVisitIV)?.visibility =
                                    View.GONE
                                viewLayout?.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.visibility =
                                    View.GONE
                            }
                        } else if (response.body()!!.responseCode.equals("2")) {
                            // Code "2" is the only branch that sets isNoMoreData; its visible
                            // result matches the empty and unknown-code cases.
                            this@ProfilFragment.isNoMoreData = true
                            viewLayout?.findViewById<TextView>(R.id.tvTitleNullVsit)?.visibility =
                                View.VISIBLE
                            viewLayout?.findViewById<ConstraintLayout>(R.id.clVisit)?.visibility =
                                View.GONE
                            viewLayout?.findViewById<ImageView>(R.id.gotToVisitIV)?.visibility =
                                View.GONE
                            viewLayout?.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.visibility =
                                View.GONE
                        } else {
                            viewLayout?.findViewById<TextView>(R.id.tvTitleNullVsit)?.visibility =
                                View.VISIBLE
                            viewLayout?.findViewById<ConstraintLayout>(R.id.clVisit)?.visibility =
                                View.GONE
                            viewLayout?.findViewById<ImageView>(R.id.gotToVisitIV)?.visibility =
                                View.GONE
                            viewLayout?.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.visibility =
                                View.GONE
                        }
                    }
                }

                override fun onComplete() {
                    // The progress bar is hidden only while the fragment is still attached,
                    // whichever response branch ran.
                    if(this@ProfilFragment.isAdded){
                        viewLayout?.findViewById<ProgressBar>(R.id.pgPolishVisit)!!.visibility =
                            View.GONE
                    }
                }
            })
    }
}
