/*
 * Singleton holding mutable state shared across screens: the current user, sign-up fields, friend
 * and user lists, report details, filters and remembered list positions. Nothing here is
 * synchronised. Any caller can overwrite these values, and they last until the process ends.
 * Because of that, a screen reading a field sees the value left by whichever code wrote it last,
 * not a per-screen copy.
 */
package com.melvetra.gotcha

import androidx.lifecycle.MutableLiveData

import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.allmentioneduserlist.UserAll

object MyConstants {
    var mUser: MUser? = MUser()
    @get:JvmName("getMUserAlias") @set:JvmName("setMUserAlias")
    var MUser by ::mUser
    var pass: String = ""
    var country_name: String = ""
    var country_code: String = ""
    var city_name: String = ""
    var birthdayStr: String = ""
    var itemListOnline: MutableList<UserFriend>? = ArrayList()
    var itemListFriend: MutableList<UserFriend>? = ArrayList()
    var itemListAllUser:MutableList<UserAll>? = ArrayList()
    var itemPosition: Int = 0
    var reportedUserName:String = ""
    var reportedFirebaseId:String = ""
    var reportedComment:String = ""
    var commentId:String = ""
    var from:String = ""
    var onlineFirebase:Boolean = false
    var selected_position_Like_RecyCler: Int = 0
    var previousLongClickPosition: Int = 0
    var filterValue:String = ""
    var filterValueForAvailAbleChat:String = ""
    var filterValueForGender:String = ""
    var updateJourneyFragmentForTheFirstTimeOpen:Boolean = true
    var addDataFirstTime:Boolean = true
    /**
     * This starts with no value, so observers receive nothing until someone sets or posts one.
     */
    var FragmentDestroy:MutableLiveData<String> = MutableLiveData<String>()
    var Medialength:Int = 0
    var journeyAtwTopRecentType:String = "normal"
    var journeyFriendsCategoryType:String = "recent"
    var profileSettingsStatus: String? = null
    var undoCount: Int = 0
    /**
     * The value -1 means no position is stored, because 0 is a valid list index.
     */
    var likedPositionFromCommentActivity: Int = -1
    var dislikedPositionFromCommentActivity: Int = -1
    var topCommentPosition: Int = -1
    var callJourneyAroundTheWorld: Int = 0
}
