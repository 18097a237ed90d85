package com.melvetra.gotcha.view.main.profil

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import java.text.DecimalFormat
import kotlin.math.ln
import kotlin.math.pow
import retrofit2.Call
import retrofit2.Response

class ProfilFragment : Fragment(), ProfilView.profil {


    companion object {
        /**
         * Held statically and returned as-is; null until setInstance is called.
         */
        private var instance: ProfilFragment? = null

        fun getInstance(): ProfilFragment? {

            return instance
        }

        fun setInstance(instance: ProfilFragment?) {
            ProfilFragment.instance = instance
        }
    }

    var allLikes = 0
    var userGalleryData: Response<UserGalleryData?>? = null
    private var itemList = listOf<UserGallery>()
    var from = ""
    var isShow = false
    var adapterGallery: AGalleryAll? = null
    var viewLayout: View? = null



    private var rvGallery: RecyclerView? = null

    var isOwn = ""
    var isUserExist = false

    private var userData: UserData = UserData()

    private var isNoMoreData = false

    private fun getGallery(pageNumberNew: Int, spUserId: String) {
        // The list is cleared before the request. It stays empty unless the response carries a
        // non-empty gallery.
        itemList = listOf()
        val data = HashMap<String?, String>()
        SPManager.SPManager(context)
        data["firebaseId"] = spUserId
        data["appUserId"] = SPManager.spUserId
        // The page number is sent under list_count.
        data["list_count"] = pageNumberNew.toString()
        data["type"] = "profile"
        AppApplication.apiManager.getUserGallery(
            Helper.printKeyHash(
                context!!
            )!!, data, object : RetroCustomCallBack<UserGalleryData>(context!!) {
                public override fun onResponseAb(
                    call: Call<UserGalleryData?>?,
                    response: Response<UserGalleryData?>
                ) {
                    // Stops the pull-to-refresh spinner as soon as any response arrives, before
                    // parsing.
                    viewLayout?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing =
                        false
                    userGalleryData = response
                    try {


                        // Response code "1" is the only path that can fill the list. Any other
                        // code, or a missing body, shows the empty or locked state instead.
                        if (response.body() != null && response.body()
                            ?.responseCode.equals(
                                "1",
                                ignoreCase = false
                            )
                        ) {
                            if (response.body() != null && response.body()?.userGallery != null) {

                                // Reset before summing, so a reload or refresh does not add to the
                                // previous total.
                                allLikes = 0
                                userGalleryData!!.body()!!.userGallery?.forEach {
                                    // A null or non-numeric likes value throws here. The catch
                                    // below only prints it, so the like total and the gallery
                                    // state are then left unchanged.
                                    allLikes += it.likes!!.toInt()
                                }
                                // Counts of 0 and 1 are shown in full with the singular string.
                                // Larger totals use the plural string and the short form, e.g.
                                // 1500 -> "1.5K likes".
                                view!!.findViewById<TextView>(R.id.tvLike).text = if (allLikes == 0 || allLikes == 1) "$allLikes ${
                                    resources.getString(
                                        R.string.like
                                    )
                                }" else "${likeNumberFormat(allLikes.toLong())} ${
                                    resources.getString(
                                        R.string.likes
                                    )
                                }"


                                if (response.body() != null && response.body()!!.userGallery != null) {
                                    if (!response.body()!!.userGallery!!.isEmpty()) {

                                        itemList = response.body()!!.userGallery!!.toMutableList()
                                        // The adapter gets the response list itself, while
                                        // itemList holds a separate mutable copy.
                                        adapterGallery!!.items = response.body()!!.userGallery!!
                                        adapterGallery!!.notifyDataSetChanged()

                                        // The list is shown for an existing user and for the own
                                        // profile. Otherwise it is shown only when lockGallery is
                                        // not "1"; when it is "1", the lock layout replaces the
                                        // list.
                                        if (isUserExist) {
                                            view?.findViewById<View>(R.id.noGalleryItemsLayout)!!
                                                .hide()
                                            rvGallery?.show()
                                            view?.findViewById<View>(R.id.lockGalleryLayout)!!
                                                .hide()
                                        } else {
                                            if (isOwn == "true") {

                                                view?.findViewById<View>(R.id.noGalleryItemsLayout)!!
                                                    .hide()
                                                rvGallery?.show()
                                                view?.findViewById<View>(R.id.lockGalleryLayout)!!
                                                    .hide()

                                            } else {

                                                if (userData.lockGallery == "1") {
                                                    view?.findViewById<View>(R.id.noGalleryItemsLayout)!!
                                                        .hide()
                                                    rvGallery?.hide()
                                                    view?.findViewById<View>(R.id.lockGalleryLayout)!!
                                                        .show()
                                                } else {
                                                    view?.findViewById<View>(R.id.noGalleryItemsLayout)!!
                                                        .hide()
                                                    rvGallery?.show()
                                                    view?.findViewById<View>(R.id.lockGalleryLayout)!!
                                                        .hide()
                                                }
                                            }
                                        }
                                        // Returning here skips the empty-state handling and the
                                        // upload prompt below, which apply only when no items came
                                        // back.
                                        return

                                    }
                                }
                                showEmptyGallery()

                                if (isOwn == "true") {
                                    // isShow makes the upload prompt appear at most once per
                                    // fragment instance. It appears only on the own profile, right
                                    // after sign-in or sign-up.
                                    if (!isShow) {
                                        isShow = true
                                        if (from == "signIn" || from == "signUp") {
                                            showUploadDialog(context)
                                        }
                                    }

                                }

                            } else {

                                showEmptyGallery()
                                if (isOwn == "true") {
                                    if (!isShow) {
                                        isShow = true
                                        if (from == "signIn" || from == "signUp") {
                                            showUploadDialog(context)
                                        }
                                    }

                                }
                            }
                        } else {
                            // Code "2" also marks that there is no more data. The empty state is
                            // shown for every non-"1" code.
                            if (response.body()?.responseCode
                                    .equals("2", ignoreCase = false)
                            ) {
                                isNoMoreData = true
                            }
                            showEmptyGallery()
                            if (isOwn == "true") {
                                if (!isShow) {
                                    isShow = true
                                    if (from == "signIn" || from == "signUp") {
                                        showUploadDialog(context)
                                    }
                                }

                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                public override fun onComplete() {
                    viewLayout?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing =
                        false
                    // Unlike the refresh spinner, the progress bar is looked up with !!, so this
                    // needs viewLayout to be set.
                    viewLayout?.findViewById<ProgressBar>(R.id.pgPolish)!!.visibility = View.GONE
                }
            })
    }


    // Short form of a count, e.g. 1500 -> "1.5K".
    private fun likeNumberFormat(count: Long): String {
        if (count < 1000) return "" + count
        // Number of thousand-groups in count, e.g. 1500 gives ln 1500 / ln 1000 ≈ 1.06, so 1, and
        // 2,500,000 gives 2. Only reached for counts of 1000 and up, so exp is at least 1 and exp
        // - 1 indexes "KMBTPE" from 'K'.
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        // Divides by 1000^exp and keeps at most one decimal: 1500 -> "1.5K", 2,500,000 -> "2.5M",
        // 12,000 -> "12K".
        return String.format(
            "%s%c",
            DecimalFormat("0.#").format(count / 1000.0.pow(exp.toDouble())),
            "KMBTPE"[exp - 1]
        )
    }

    // Shows the empty or locked gallery state instead of the list.
    private fun showEmptyGallery() {
        // The list is hidden in every branch. Each branch then decides between the lock layout and
        // the empty message.
        rvGallery?.hide()
        // When isUserExist is true, lockGallery is never consulted, so the lock layout is always
        // hidden here.
        if (isUserExist) {
            if (isOwn == "true") {
                view?.findViewById<View>(R.id.lockGalleryLayout)!!.hide()
                view?.findViewById<View>(R.id.noGalleryItemsLayout)!!.show()
                view?.findViewById<ImageView>(R.id.ivNoGalleryItems)!!
                    .setImageResource(R.drawable.gallery_new)
                view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.text =
                    context?.getText(R.string.empty_gallery_own)
            } else {
                view?.findViewById<View>(R.id.lockGalleryLayout)!!.hide()
                view?.findViewById<View>(R.id.noGalleryItemsLayout)!!.show()
                view?.findViewById<ImageView>(R.id.ivNoGalleryItems)!!.hide()

                // For another user's profile the image is hidden and the text fills the container.
                // The 100 margins are raw pixels, not dp.
                view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                        topMargin = 100
                        bottomMargin = 100
                    }
                view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.text =
                    "${userData.username} ${context?.getText(R.string.empty_gallery_other)}"
            }
        } else {
            if (isOwn == "true") {
                view?.findViewById<View>(R.id.lockGalleryLayout)!!.hide()
                view?.findViewById<View>(R.id.noGalleryItemsLayout)!!.show()
                view?.findViewById<ImageView>(R.id.ivNoGalleryItems)!!
                    .setImageResource(R.drawable.gallery_new)
                view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.text =
                    context?.getText(R.string.empty_gallery_own)
            } else {
                // The lock layout is shown only for another user's profile with isUserExist false
                // and lockGallery "1".
                if (userData.lockGallery == "1") {
                    view?.findViewById<View>(R.id.lockGalleryLayout)!!.show()
                    view?.findViewById<View>(R.id.noGalleryItemsLayout)!!.hide()
                } else {
                    view?.findViewById<View>(R.id.lockGalleryLayout)!!.hide()
                    view?.findViewById<View>(R.id.noGalleryItemsLayout)!!.show()
                    view?.findViewById<ImageView>(R.id.ivNoGalleryItems)!!.hide()

                    view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            topMargin = 100
                            bottomMargin = 100
                        }
                    view?.findViewById<TextView>(R.id.tvNoGalleryItems)!!.text =
                        "${userData.username} ${context?.getText(R.string.empty_gallery_other)}"
                }
            }
        }
    }
}
