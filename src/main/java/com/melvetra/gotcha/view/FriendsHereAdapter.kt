/*
 * Builds one ViewPager page per nearby user from the supplied list, filling in picture, name,
 * interest, gender, city, distance and a live online-status icon. The status icon comes from a
 * Firebase Realtime Database listener that instantiateItem registers on the user's status node and
 * stores in the page view's tag as a reference/listener pair. destroyItem reads that pair back to
 * unregister the listener before it removes the view. Clicks on the chat and map buttons are
 * passed to the ItemTouchListener together with the page position.
 */
package com.melvetra.gotcha.view

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserNearByList
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso

import java.util.Locale

class FriendsHereAdapter() : PagerAdapter() {
    private lateinit var activity:AppCompatActivity
    private lateinit var users:ArrayList<UserNearByList>
    private lateinit var inflater: LayoutInflater
    private lateinit var listener: ItemTouchListener
    /**
     * Only this constructor sets the four lateinit fields, so an adapter made with the empty
     * primary constructor alone throws on getCount or instantiateItem.
     */
    constructor(activity:AppCompatActivity,listener: ItemTouchListener,users:ArrayList<UserNearByList>):this(){
        this.activity=activity
        this.inflater= activity.layoutInflater
        this.listener=listener
        this.users=users
    }
    override fun getCount(): Int {
        return users.size
    }

    /**
     * instantiateItem returns the page view itself as its key, so a plain equality check is enough
     * here.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view==obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without attaching it and then added explicitly, because the pager
        // expects the adapter to put each page into the container.
        val view: View =inflater.inflate(R.layout.dialog_your_friend_is_here_single_item, container, false)
        container.addView (view)
        val list=users[position]
        //database reference pointing to root of database
        val rootRef= FirebaseDatabase.getInstance().getReference()
        //database reference pointing to this user's online status node
        val onlineStatusRef= rootRef.child(MainActivity.userOnlineStatusNode)
        // A user whose firebaseId is null makes this throw, and no page is built.
        val userStatusRef= onlineStatusRef.child(list.firebaseId!!)

        // Fires once with the current value and again on every change, repainting this page's
        // status icon, until destroyItem removes it using the ref and listener kept in the tag.
        view.tag = Pair(userStatusRef, userStatusRef.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("onCancelled", "onCancelled")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("onDataChange", "onDataChange")
                // A missing status node gives a null value and shows the offline icon.
                if (dataSnapshot.getValue() != null) {
                    val userIsOnlineMap = dataSnapshot.getValue() as HashMap<*, *>
                    val userIsOnline  = userIsOnlineMap["isOnline"] as Boolean?
                    try
                    {
                        if ((userIsOnline != null)) {
                            // The online icon needs both isOnline true and visibilityStatus
                            // "visible". For example, isOnline true with any other visibility
                            // still shows the offline icon.
                            if (userIsOnline && list.visibilityStatus.equals("visible")) {
                                view.findViewById<ImageView>(R.id.ivAvailableToChat).setImageResource(
                                    R.drawable.ic_online_status)
                            } else {
                                view.findViewById<ImageView>(R.id.ivAvailableToChat).setImageResource(
                                    R.drawable.ic_offline)
                            }
                        } else {
                            view.findViewById<ImageView>(R.id.ivAvailableToChat).setImageResource(
                                R.drawable.ic_offline)
                        }
                    }

                    catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }


                }
                else {
                    view.findViewById<ImageView>(R.id.ivAvailableToChat).setImageResource(
                        R.drawable.ic_offline)
                }
            }
        }))
        // A null or empty image URL shows the round user placeholder. A non-empty URL is first
        // rewritten by updateUrl, and the same placeholder is shown if loading fails.
        if (list.userProfileImage!=null) {
            if (list.userProfileImage!!.length!=0) {

                Picasso.get().load(list.userProfileImage.updateUrl()).fit().error(R.drawable.ic_user_round)
                    .centerInside().into(view.findViewById<ImageView>(R.id.ivProfilNearby))
            }
            else {
                Picasso.get().load(R.drawable.ic_user_round).fit().centerInside()
                    .into(view.findViewById<ImageView>(R.id.ivProfilNearby))
            }
        } else {
            Picasso.get().load(R.drawable.ic_user_round).fit().centerInside()
                .into(view.findViewById<ImageView>(R.id.ivProfilNearby))
        }

        // This exact username is shown unchanged, while every other name is lowercased with the
        // default locale.
        if (list.username=="Mr.President") {
            view.findViewById<TextView>(R.id.userNameTV)?.text = list.username
        }
        else {
            view.findViewById<TextView>(R.id.userNameTV)?.text = list.username!!.lowercase(Locale.getDefault())
        }
        view.findViewById<TextView>(R.id.relationTV)?.text = list.interest
        if (list.gender!!.lowercase(Locale.getDefault()) == "female") {
            view.findViewById<ImageView>(R.id.genderIV)
                .setImageResource(R.drawable.ic_gender_female)
            view.findViewById<TextView>(R.id.genderTV)?.text = activity.resources.getString(R.string.female)
        } else {
            view.findViewById<ImageView>(R.id.genderIV).setImageResource(R.drawable.ic_gender_male)
            view.findViewById<TextView>(R.id.genderTV)?.text = activity.resources.getString(R.string.male)
        }
        // Cities longer than 10 characters are cut to 10 and given an ellipsis. For example,
        // "Jakarta Selatan" (15 characters) becomes "Jakarta Se...".
        if (list.city!!.length > 10) {
            val data = list.city!!.substring(0, 10)
            view.findViewById<TextView>(R.id.addressTV).text = "$data..."
        } else {
            view.findViewById<TextView>(R.id.addressTV).text = list.city
        }
        // A latitude or longitude stored as the string "0" is treated as unknown, so no distance
        // is shown.
        if (list.latitude == "0" || list.longitude == "0") {
            view.findViewById<TextView>(R.id.tvJarak).text = activity.getString(R.string.not_available)
        } else {
            // Distances are treated as kilometres. Values above 100 and values from 1 to 100 use
            // different formatters. Values below 1 are shown in metres, so 0.25 becomes 250 before
            // formatting and gets an "m" suffix.
            if (list.distance.toDouble() > 100) {
                view.findViewById<TextView>(R.id.tvJarak).text =
                    Helper.decimalFormatterDigits(list.distance!!)+"km"
            }
            else if (list.distance.toDouble() < 1) {
                view.findViewById<TextView>(R.id.tvJarak).text =
                    Helper.decimalFormatterDigitsM(list.distance!!.toDouble() * 1000)+"m"
            } else {
                view.findViewById<TextView>(R.id.tvJarak).text =
                    Helper.decimalSingleFormatterDigits(list.distance!!)+"km"
            }
        }
        // Both buttons report the same position, so the listener has to tell them apart by the
        // clicked view's id.
        view.findViewById<MaterialButton>(R.id.chatButton).setOnClickListener {
            listener.onClick(it,position)
        }
        view.findViewById<MaterialButton>(R.id.viewMapButton).setOnClickListener {
            listener.onClick(it,position)
        }
        return view
    }

    /**
     * Removing the listener stops Firebase from updating a page that has been discarded. A tag
     * that is not a Pair is skipped.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        ((obj as View).tag as? Pair<*, *>)?.let { (it.first as DatabaseReference).removeEventListener(it.second as ValueEventListener) }
        container.removeView((obj as View?)!!)
    }

}
