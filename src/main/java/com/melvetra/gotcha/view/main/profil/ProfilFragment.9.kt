package com.melvetra.gotcha.view.main.profil

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import retrofit2.Call
import retrofit2.Response

class ProfilFragment(
) : Fragment(), ProfilView.profil{
//region Data members / Adapter / View

    companion object {
        var instance: ProfilFragment? = null
    }

    private var userData: UserData = UserData()

    var adapterFriend: AFriendsAll? = null

    private var rvFriend: RecyclerView? = null

    var isOwn: String = ""

    private var itemListFanslist: MutableList<UserFriend>? = ArrayList()

    var viewLayout: View? = null

    var isUserExist: Boolean = false

//endregion


    private fun getFriends(
        firebase_id: String,
        latitu: Double,
        longitu: Double,
        lastupdate: String,
        lastupdateacti: String
    ) {
        val map: HashMap<String, String> = HashMap()
        map["firebaseId"] = firebase_id
        map["ownUserId"] = SPManager.getStringValueFromPref(SPManager.SP_USER_ID)

        ApiManager.getApiManager()?.getFriends(
            Helper.printKeyHash(context!!)!!,
            map,
            object : RetroCustomCallBack<UserFriendsData>(context!!) {
                override fun onResponseAb(
                    call: Call<UserFriendsData>,
                    response: Response<UserFriendsData>
                ) {
                    try {
                        Log.d("friends_res", response.body().toString())

                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null &&
                                response.body()!!.userFriends != null
                            ) {
                                itemListFanslist = ArrayList()
                                itemListFanslist?.addAll(response.body()!!.userFriends!!)

                                viewLayout?.findViewById<TextView>(R.id.tvFollower)
                                    ?.text = itemListFanslist?.size.toString() +
                                        if (itemListFanslist?.size == 1)
                                            " ${context.resources.getString(R.string.friend)}"
                                        else if (itemListFanslist?.size == 0)
                                            " ${context.resources.getString(R.string.friend)}"
                                        else
                                            " ${context.resources.getString(R.string.friends)}"

                                if (response.body() != null &&
                                    response.body()!!.userFriends != null &&
                                    response.body()!!.userFriends!!.isNotEmpty()
                                ) {
                                    adapterFriend!!.setItems(
                                        response.body()!!.userFriends!!,
                                        firebase_id
                                    )
                                    adapterFriend?.notifyDataSetChanged()

                                    // Check whether the signed-in user is one of this profile's friends
                                    for (friend in itemListFanslist as ArrayList<UserFriend>) {
                                        if (friend.friendId == SPManager.getSpUserId()) {
                                            isUserExist = true
                                            break
                                        }
                                    }

                                    view?.findViewById<View>(R.id.noFriendsItemsLayout)!!.hide()

                                    if (isUserExist) {
                                        view?.findViewById<LinearLayout>(R.id.lockFriendsLayout)
                                            ?.hide()
                                        view?.findViewById<View>(R.id.fullProfileLayout)!!.show()
                                        rvFriend?.show()
                                    } else if (isOwn == "true") {
                                        view?.findViewById<LinearLayout>(R.id.lockFriendsLayout)
                                            ?.hide()
                                        view?.findViewById<View>(R.id.fullProfileLayout)!!.show()
                                        rvFriend?.show()
                                    } else {
                                        if (userData.lockFriends.equals("1")) {
                                            view?.findViewById<View>(R.id.lockFriendsLayout)!!.show()
                                            rvFriend?.hide()
                                        } else {
                                            view?.findViewById<LinearLayout>(R.id.lockFriendsLayout)
                                                ?.hide()
                                            rvFriend?.show()
                                        }

                                        if (userData.lockProfile.equals("1")) {
                                            view?.findViewById<View>(R.id.lockProfileLayout)!!.show()
                                            view?.findViewById<View>(R.id.fullProfileLayout)!!
                                                .hide()
                                        } else {
                                            view?.findViewById<View>(R.id.lockProfileLayout)!!.hide()
                                            view?.findViewById<View>(R.id.fullProfileLayout)!!.show()
                                        }
                                    }
                                } else showEmptyFriends()
                            } else showEmptyFriends()

                            setDynLocActivity(viewLayout, latitu, longitu, lastupdate, lastupdateacti)
                        } else if (response.body()!!.responseCode == "2") {
                            viewLayout?.findViewById<TextView>(R.id.tvFollower)
                                ?.text = "0 " + context.resources.getString(R.string.friend)
                            showEmptyFriends()
                        }
                    } catch (e: Exception) {
                    }

                    Helper.hideDialog()
                }

                override fun onComplete() {
                    Helper.hideDialog()
                }
            })
    }

    private fun showEmptyFriends() {
        rvFriend?.hide()

        if (isOwn == "true") {
            view?.findViewById<View>(R.id.noFriendsItemsLayout)!!.show()
            getView()?.findViewById<View>(R.id.fullProfileLayout)!!.show()
            getView()?.findViewById<ImageView>(R.id.ivNoFriends)!!.setImageResource(R.drawable.friends)
            getView()?.findViewById<TextView>(R.id.tvNoFriends)!!.text =
                context?.getText(R.string.empty_friend_list_own) ?: ""
        } else {
            if (userData.lockFriends.equals("1")) {
                getView()?.findViewById<View>(R.id.lockFriendsLayout)!!.show()
                getView()?.findViewById<View>(R.id.noFriendsItemsLayout)!!.hide()
            } else {
                getView()?.findViewById<View>(R.id.lockFriendsLayout)!!.hide()
                getView()?.findViewById<View>(R.id.noFriendsItemsLayout)!!.show()
                getView()?.findViewById<View>(R.id.ivNoFriends)!!.hide()

                getView()?.findViewById<TextView>(R.id.tvNoFriends)!!.let { textview ->
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.topMargin = 100
                    layoutParams.bottomMargin = 100
                    textview.layoutParams = layoutParams
                }

                getView()?.findViewById<TextView>(R.id.tvNoFriends)!!.text =
                    "${userData.username} ${context?.getText(R.string.empty_friend_list_other)}"
            }

            if (userData.lockProfile.equals("1")) {
                getView()?.findViewById<View>(R.id.lockProfileLayout)!!.show()
                getView()?.findViewById<View>(R.id.fullProfileLayout)!!.hide()
            } else {
                getView()?.findViewById<View>(R.id.lockProfileLayout)!!.hide()
                getView()?.findViewById<View>(R.id.fullProfileLayout)!!.show()
            }
        }
    }

}
