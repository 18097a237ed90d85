package com.melvetra.gotcha.view.main.profil

import android.content.Context
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.melvetra.gotcha.R
import com.melvetra.gotcha.invisible
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserReviewsCountResponse
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import retrofit2.Call
import retrofit2.Response

class ProfilFragment : Fragment(), ProfilView.profil {

    private var viewLayout: View? = null
    private var userData = UserData()

    companion object {

        var instance: ProfilFragment? = null

    }

    private fun showPopup(v: View) {
        val menu = context?.let { PopupMenu(it, v) }
        // Must run while the fragment is attached: with no context the menu is null and !! throws.
        val inflater: MenuInflater = menu!!.menuInflater
        inflater.inflate(R.menu.menu_report_main, menu.menu)

        // Any item in the first menu opens the second, report-reason menu on the same anchor view.
        menu.setOnMenuItemClickListener {
            sendReport(v)
            return@setOnMenuItemClickListener true
        }

        menu.show()
    }

    private fun sendReport(v: View) {
        val menu = context?.let { PopupMenu(it, v) }
        val inflater: MenuInflater = menu!!.menuInflater
        inflater.inflate(R.menu.menu_report, menu.menu)

        menu.setOnMenuItemClickListener {
            // Yields two lines, e.g. "User Id = <id>" then "Username = <name>".
            val sb = "User Id = " + userData.firebaseId + "\n" +
                    "Username = " + userData.username
            // The tapped item's title is the report reason; the body carries the user's id and
            // username.
            Util.reportUser(activity as Context?, it?.title.toString(), sb)
            return@setOnMenuItemClickListener true
        }

        menu.show()
    }

    // Counts are only shown from 10 reviews on; below that the layout is hidden.
    private fun getUserReviewsCount() {
        val params = HashMap<String?, Any>()
        params["firebaseId"] = SPManager.spUserId
        ApiManager.apiManager
                ?.getUserReviewsCount(
                        Helper.printKeyHash(context!!)!!,
                        params, object :
                        RetroCustomCallBack<UserReviewsCountResponse?>(context!!) {
                    override fun onResponseAb(call: Call<UserReviewsCountResponse?>, response: Response<UserReviewsCountResponse?>) {
                        // bad arrives as text and goes through toInt(), so a non-numeric or null
                        // value throws; the catch then leaves every view unchanged.
                        try {
                            if (response.body()?.getUserReviewsCount != null) {
                                // For example, bad "12" shows "12 " plus the comments string,
                                // while "9" hides the layout.
                                if (response.body()!!.getUserReviewsCount!!.bad!!.toInt() >= 10) {
                                    getViewLayout()?.findViewById<TextView>(R.id.badUserTV)
                                            ?.let {
                                                it.text = response.body()!!.getUserReviewsCount!!.bad + " " + context.resources.getString(R.string.comments)
                                            }
                                } else {

                                    getViewLayout()?.findViewById<LinearLayout>(R.id.badUserLayout)!!.invisible()
                                }
                            }
                            if (response.body()?.getUserReviewsCount != null) {
                                if (response.body()!!.getUserReviewsCount!!.bad!!.toInt() >= 10) {
                                    getViewLayout()?.findViewById<TextView>(R.id.friendlyTV)
                                            ?.let {
                                                it.text = response.body()!!.getUserReviewsCount!!.friendly + " " + context.resources.getString(R.string.comments)
                                            }
                                } else {
                                    getViewLayout()?.findViewById<LinearLayout>(R.id.badUserLayout)!!.invisible()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onComplete() {
                    }
                })
    }

}
