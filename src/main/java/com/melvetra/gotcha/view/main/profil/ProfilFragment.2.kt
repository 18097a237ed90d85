package com.melvetra.gotcha.view.main.profil

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.MActivity
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.show

// Profile screen: loads the profile data into the user model, sets up the views and lists,
// and clears the lists.
class ProfilFragment : Fragment(), ProfilView.profil {

    private var viewLayout: View? = null
    /**
     * Compared only against the string "true"; any other value, including this initial empty
     * string, takes the branch for another user's profile.
     */
    private var isOwn :String="";
    var mActivity: MActivity? = null
    private var profilPresenter: ProfilPresenter.profil? = null

    private var TAG = "ProfileFragment"
    private var itemListVisit: MutableList<MainItem> = arrayListOf()
    private var itemList: MutableList<UserGallery> = arrayListOf()
    private var userData: UserData = UserData()
    private var itemListFanslist: MutableList<UserFriend> = arrayListOf()

    /**
     * Fills the user model from saved preferences for the own profile. Otherwise it loads the
     * profile named by the "friendId" argument, falling back to the own id. Both paths end on the
     * gallery tab.
     */
    private fun loadProfile(view: View) {

         if (isOwn=="true"){
        Log.e(TAG, "loadProfile: "+SPManager.getStringValueFromPref(SPManager.SP_USER_ID,""))
        //Load data

        userData.firebaseId = SPManager.getStringValueFromPref(SPManager.SP_USER_ID,"")
        userData.fullname = SPManager.getStringValueFromPref(SPManager.SP_USER_FULL_NAME,"")
        userData.displayName = SPManager.getStringValueFromPref(SPManager.SP_USER_DISPLAY_NAME,"")
        userData.childhoodName = SPManager.getStringValueFromPref(SPManager.SP_USER_CHILDHOOD_NAME,"")
        userData.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME,"")
        // The default "0" means the value is empty only when an empty string was stored;
        // "".replace("", "0") then yields "0", so an empty birthday becomes "0".
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0").length==0) {
            userData.birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
                .replace("","0")
        }
        else {
            userData.birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
        }
        userData.status = SPManager.getStringValueFromPref(SPManager.SP_USER_STATUS,"Single")
        userData.interest = SPManager.getStringValueFromPref(SPManager.SP_USER_INTREST,"Friends")
        userData.schoolShow = SPManager.getStringValueFromPref(SPManager.SP_USER_SCHOOL_SHOW,"false")
        userData.middleSchool = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDLE_SCHOOL,"")

            // Set to the current time in milliseconds rather than read from preferences.
            userData.activeDate = System.currentTimeMillis().toString()



        // Same empty check as the birthday: a stored empty string becomes the R.string.year text,
        // and any other stored value is kept as is.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR,"0").length==0) {
            userData.middleSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR,getString(R.string.year))
                .replace("",getString(R.string.year))
        }
        else {
            userData.middleSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDEL_SCHOOL_YEAR,getString(R.string.year))
        }
        userData.primarySchool = SPManager.getStringValueFromPref(SPManager.SP_USER_PRIMARY_SCHOOL,"")
        userData.highSchool = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL,"")
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR,"0").length==0) {
            userData.highSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR,getString(R.string.year))
                .replace("",getString(R.string.year))
        }
        else {
            userData.highSchoolYear = SPManager.getStringValueFromPref(SPManager.SP_USER_HIGH_SCHOOL_YEAR,getString(R.string.year))
        }
        userData.university = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY,"")
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR,"0").length==0) {
            userData.universityYear = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR,getString(R.string.year))
                .replace("",getString(R.string.year))
        }
        else {
            userData.universityYear = SPManager.getStringValueFromPref(SPManager.SP_USER_UNIVERSITY_YEAR,getString(R.string.year))
        }
        userData.work = SPManager.getStringValueFromPref(SPManager.SP_USER_WORK,"")
        userData.workShow = SPManager.getStringValueFromPref(SPManager.SP_USER_WORK_SHOW,"false")
        userData.email = SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL,"")
        userData.gender = SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER,"")
        userData.phone = SPManager.getStringValueFromPref(SPManager.SP_USER_PHONE,"")
        userData.token = SPManager.getStringValueFromPref(SPManager.SP_USER_TOKEN,"")
        userData.language = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE,"")
        userData.image = SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE,"")
        userData.quote = SPManager.getStringValueFromPref(SPManager.SP_USER_QUOTE,"")
        userData.city = SPManager.getStringValueFromPref(SPManager.SP_USER_CITY,"")
        userData.country = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY,"")
        userData.lastActivity = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY,"")
        // These reads pass no default, so an unset key yields whatever the one-argument overload
        // returns.
        userData.lastActivityUpdate = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        userData.header= SPManager.getStringValueFromPref(SPManager.SP_USER_HEADER)
        userData.locVisibility = SPManager.getStringValueFromPref(SPManager.SP_USER_LOCATION_VISIBILITY)
        userData.visibilityStatus = SPManager.getStringValueFromPref(SPManager.SP_USER_ONLINE_VISIBILITY)
        userData.chatAvail = SPManager.getStringValueFromPref(SPManager.SP_USER_CHAT_AVAILABILITY)
        userData.lockGallery= SPManager.getStringValueFromPref(SPManager.SP_LOCK_GALLERY,"0")
        userData.lockProfile = SPManager.getStringValueFromPref(SPManager.SP_LOCK_PROFILE,"0")
        userData.lockFriends = SPManager.getStringValueFromPref(SPManager.SP_LOCK_FRIENDS,"0")


        viewLayout=view

        // The presenter stays null when the fragment has no context.
        profilPresenter = context?.let { ProfilPresenter.profil(this, it) }
        SPManager.SPManager(context)

        // Empties all three lists so items from an earlier load are not kept alongside new ones.
        clear()
        if (isOwn=="true") {
            getUserReviewsCount()

        }
        initEvent(view)
        initClick(view)
        initRvVisit(view)
        //get gallery
        getGallery(0,SPManager.spUserId)
        //get friends
        getFriends(
            SPManager.spUserId,
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE).toDouble(),
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE).toDouble(),
            SPManager.getStringValueFromPref(SPManager.SP_LAST_LOC_UPDATE),
            SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        )

        getStatistic(SPManager.spUserId)
        // The statistics row is shown only on the own profile and hidden otherwise.
        view.findViewById<ImageView>(R.id.ivMore).visibility=View.GONE
        view.findViewById<LinearLayout>(R.id.linearStatistic).visibility=View.VISIBLE
    }
    else{
        view.findViewById<ImageView>(R.id.ivMore).visibility=View.GONE
        view.findViewById<LinearLayout>(R.id.linearStatistic).visibility=View.GONE

        view.findViewById<ImageView>(R.id.ivMore).setOnClickListener{ val view =view.findViewById<ImageView>(R.id.ivMore)
            showPopup(view) }
        // A "friendId" argument selects whose profile and gallery are loaded. Without it the own
        // user id is used.
        if (arguments?.getString("friendId") != null) {
            var friendId = arguments?.getString("friendId") as String
            Log.e(TAG, "friendId: "+friendId )
            getUserData(friendId,view )
            getGallery(0,friendId)
        }
        else{
        getUserData(SPManager.spUserId,view )
        getGallery(0,SPManager.spUserId)

         }
    }
        // Opens on the gallery tab. Safe calls skip any of these layouts that are missing from the
        // view.
        view.findViewById<LinearLayout>(R.id.galleryLayout)?.show()
        view.findViewById<LinearLayout>(R.id.profileLayout)?.hide()
        view.findViewById<LinearLayout>(R.id.friendsLayout)?.hide()
    }

    private fun clear() {
        itemListVisit.clear()
        itemList.clear()
        itemListFanslist.clear()
    }

}
