package com.melvetra.gotcha.view.main.profil

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.model.UserProfileData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.view.customviews.RoundRectCornerImageView
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import retrofit2.Call
import retrofit2.Response

// Loads a user's profile into userData, refreshes the profile views and wires the gallery
// and follower click handlers.
// Members used here and declared in other parts of the class:
//   private var instance: ProfilFragment?
//   fun isOwn(): String
//   fun getUserGalleryData(): Response<UserGalleryData>?
//   private fun clear()
//   private fun initClick(view: View)
//   fun showFanlist()
//   private fun initEvent(view: View)
//   private fun getFriends(spUserId: String, latitude: Double, longitude: Double, lastUpdate: String, lastActivityUpdate: String)
class ProfilFragment : Fragment(), ProfilView.profil {

    /**
     * Single mutable holder for the shown profile. It keeps default UserData values until the
     * first successful getUserData response fills it.
     */
    private var userData = UserData()

    private var userGalleryData: Response<UserGalleryData>? = null
    /**
     * Kept as text, not a Boolean. Own-profile checks compare against the exact string "true".
     */
    private var isOwn: String = ""
    /**
     * Starts empty. changeGallery receives whatever this list holds at the moment of the tap, so a
     * gallery opened earlier gets an empty list.
     */
    private var itemListFanslist: List<UserFriend> = ArrayList()

    /**
     * One shared reference for the whole process. It is replaced or cleared only through
     * setInstance, and getInstance returns null until one is set.
     */
    companion object {
        private var instance: ProfilFragment? = null

        fun getInstance(): ProfilFragment? {
            return instance
        }

        fun setInstance(profilFragment: ProfilFragment?) {
            instance = profilFragment
        }
    }


    /**
     * Fetches the profile of friendId as seen by the signed-in user. On responseCode "1" it copies
     * the profile into userData, rebinds the visitor layout, sets the gallery and follower
     * handlers and then loads friends. Needs the fragment attached, because context is read with
     * !!.
     */
    private fun getUserData(friendId: String, view: View) {

        // firebaseId names the profile being loaded; visitingUserId is the signed-in user stored
        // in SPManager.
        val makeParam = HashMap<String, String>()
        makeParam.put("firebaseId", friendId)
        makeParam.put(
            "visitingUserId",
            SPManager.spUserId
        )

        // The first argument is whatever Helper.printKeyHash returns for this context. Both it and
        // the callback read context with !!, so the call must start while the fragment is
        // attached.
        AppApplication.apiManager.getUserProfile(Helper.printKeyHash(context!!)!!, makeParam,
            object :
                RetroCustomCallBack<UserProfileData>(context!!) {

                override fun onResponseAb(
                    call: Call<UserProfileData>,
                    response: Response<UserProfileData>
                ) {
                    // Everything from reading the body to calling getFriends sits in this try. A
                    // null body, a detached fragment in getString, or a null or non-numeric
                    // latitude or longitude all end in the catch below. In that case the steps
                    // after the failing one are skipped.
                    try {
                        // Only responseCode "1" is treated as success. Any other code leaves
                        // userData and the views as they were, and only onComplete hides the
                        // dialog on that path.
                        if (response.body()!!.responseCode == "1") {
                            response.let {
                                if (it.body() != null) {
                                    // This is a plain let, not ?.let, so the block also runs when
                                    // userProfile is null. The null check on the next line is what
                                    // stops a missing profile from being copied.
                                    it.body()?.userProfile.let {
                                        if (it != null) {
                                            // The existing userData object is updated field by
                                            // field rather than replaced, so any reference to it
                                            // taken earlier sees the new values. Most fields are
                                            // copied even when null, so they can be blanked by the
                                            // response.
                                            userData.firebaseId = it.firebaseId
                                            userData.fullname = it.fullname
                                            userData.username = it.username
                                            userData.activeDate = it.activeDate
                                            // Birthday is the exception: a null or empty value
                                            // keeps whatever userData already held instead of
                                            // overwriting it.
                                            if (!it.birthday.isNullOrEmpty()) {
                                                userData.birthday = it.birthday
                                            }
                                            userData.status = it.status
                                            userData.interest = it.interest
                                            userData.schoolShow = it.schoolShow
                                            userData.middleSchool = it.middleSchool
                                            // A null or empty school year becomes the
                                            // R.string.year text, so the field shows that label
                                            // rather than nothing. For example, "" gives
                                            // getString(R.string.year), while "2010" stays "2010".
                                            // getString needs the fragment attached.
                                            if (it.yearMiddleSchool.isNullOrEmpty()) {
                                                userData.middleSchoolYear = getString(R.string.year)
                                            } else {
                                                userData.middleSchoolYear = it.yearMiddleSchool
                                            }

                                            userData.highSchool = it.highSchool
                                            userData.primarySchool = it.primarySchool
                                            // Same rule as the middle school year: null or empty
                                            // falls back to the R.string.year text.
                                            if (it.yearHighSchool.isNullOrEmpty()) {
                                                userData.highSchoolYear = getString(R.string.year)
                                            } else {
                                                userData.highSchoolYear = it.yearHighSchool
                                            }

                                            userData.university = it.university
                                            // Same fallback to the R.string.year text for an empty
                                            // university year.
                                            if (it.yearUniversity.isNullOrEmpty()) {
                                                userData.universityYear = getString(R.string.year)
                                            } else {
                                                userData.universityYear = it.yearUniversity
                                            }

                                            userData.work = it.work
                                            userData.workShow = it.workShow
                                            userData.email = it.email
                                            userData.gender = it.gender
                                            userData.phone = it.phone
                                            userData.token = it.token
                                            userData.language = it.language
                                            userData.photos = it.photo
                                            userData.image = it.userProfileImage
                                            userData.quote = it.quote
                                            userData.city = it.city
                                            userData.country = it.country
                                            userData.lastActivity = it.lastActivity
                                            userData.lastActivityUpdate = it.lastActivityUpdate
                                            userData.header = it.header
                                            userData.locVisibility = it.locationVisibility
                                            userData.chatAvail = it.chatAvailability
                                            userData.displayName = it.displayName
                                            userData.childhoodName = it.childhoodName
                                            userData.lockGallery = it.lockGallery
                                            userData.lockProfile = it.lockProfile
                                            userData.lockFriends = it.lockFriends
                                            Helper.log("onResponseAb", "onResponseAb")
                                            // clear(), initEvent and initClick run before the view
                                            // changes below, so those changes win over anything
                                            // the three calls set on the same views.
                                            clear()
                                            initEvent(view)
                                            initClick(view)
                                            // Zero for all four sides removes every compound
                                            // drawable from the quote text.
                                            view.findViewById<TextView>(R.id.tvQuote)
                                                ?.setCompoundDrawablesWithIntrinsicBounds(
                                                    0,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            // This is the visitor layout: back is shown and
                                            // settings hidden. INVISIBLE still takes layout space,
                                            // while GONE on the about image frees it.
                                            view.findViewById<ImageView>(R.id.ivBack)
                                                ?.visibility = View.VISIBLE
                                            view.findViewById<ImageView>(R.id.ivSettings)
                                                ?.visibility = View.INVISIBLE
                                            view.findViewById<TextView>(R.id.lastSeenTV).show()
                                            view.findViewById<TextView>(R.id.lastSeenValueTV).show()
                                            view.findViewById<ImageView>(R.id.imageViewAbout)?.visibility =
                                                View.GONE
                                            view.findViewById<TextView>(R.id.tvPrivacyPolicy)?.visibility =
                                                View.INVISIBLE
                                            view.findViewById<ImageView>(R.id.ivPrivacyPolicy)?.visibility =
                                                View.INVISIBLE
                                            // Gallery handlers are attached only after a
                                            // successful profile load. Before that, taps do only
                                            // whatever initClick set up. This handler,
                                            // gotToGalleryIV and lnGalleryRv all open the gallery
                                            // the same way.
                                            view.findViewById<LinearLayout>(R.id.lnGallery)
                                                ?.setOnClickListener {

                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    // Only the exact text "true" counts as the own
                                                    // profile. The own profile opens the gallery for
                                                    // SPManager.spUserId. Any other value uses the
                                                    // "friendId" fragment argument, which must be
                                                    // present because of !!. changeGallery is called
                                                    // only while MainActivity.mainActivity is set;
                                                    // otherwise the tap does nothing.
                                                    if (isOwn() == "true") {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                SPManager.spUserId,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    } else {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                arguments?.getString("friendId")!!,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    }
                                                }
                                            // Tiles galleryImage1 to galleryImage4 map to gallery
                                            // entries 0 to 3. The gallery is read through
                                            // getUserGalleryData() at tap time, not at bind time,
                                            // so a tap uses the latest stored response. Tapping
                                            // tile n expects the gallery list to be non-null and
                                            // hold at least n entries.
                                            view.findViewById<ImageView>(R.id.galleryImage1)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    // All four tile handlers put the same eleven extras
                                                    // in the same order. Only the list index differs, so
                                                    // a key added or renamed here has to be changed in
                                                    // all four.
                                                    intent.putExtra(
                                                        "postId",
                                                        getUserGalleryData()?.body()?.userGallery!![0].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        getUserGalleryData()?.body()?.userGallery!![0].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        getUserGalleryData()?.body()?.userGallery!![0].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        getUserGalleryData()?.body()?.userGallery!![0].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        getUserGalleryData()?.body()?.userGallery!![0].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        getUserGalleryData()?.body()?.userGallery!![0].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        getUserGalleryData()?.body()?.userGallery!![0].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        getUserGalleryData()?.body()?.userGallery!![0].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        getUserGalleryData()?.body()?.userGallery!![0].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        getUserGalleryData()?.body()?.userGallery!![0].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        getUserGalleryData()?.body()?.userGallery!![0].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Same behaviour as the lnGallery handler above: own
                                            // profile uses spUserId, anyone else uses the friendId
                                            // argument.
                                            view.findViewById<ImageView>(R.id.gotToGalleryIV)
                                                ?.setOnClickListener {

                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    if (isOwn() == "true") {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                SPManager.spUserId,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    } else {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                arguments?.getString("friendId")!!,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    }
                                                }
                                            // Second tile, gallery entry 1. Needs at least two
                                            // entries in the stored gallery response.
                                            view.findViewById<ImageView>(R.id.galleryImage2)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        getUserGalleryData()?.body()?.userGallery!![1].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        getUserGalleryData()?.body()?.userGallery!![1].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        getUserGalleryData()?.body()?.userGallery!![1].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        getUserGalleryData()?.body()?.userGallery!![1].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        getUserGalleryData()?.body()?.userGallery!![1].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        getUserGalleryData()?.body()?.userGallery!![1].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        getUserGalleryData()?.body()?.userGallery!![1].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        getUserGalleryData()?.body()?.userGallery!![1].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        getUserGalleryData()?.body()?.userGallery!![1].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        getUserGalleryData()?.body()?.userGallery!![1].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        getUserGalleryData()?.body()?.userGallery!![1].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Third tile, gallery entry 2. Needs at least three
                                            // entries.
                                            view.findViewById<RoundRectCornerImageView>(R.id.galleryImage3)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        getUserGalleryData()?.body()?.userGallery!![2].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        getUserGalleryData()?.body()?.userGallery!![2].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        getUserGalleryData()?.body()?.userGallery!![2].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        getUserGalleryData()?.body()?.userGallery!![2].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        getUserGalleryData()?.body()?.userGallery!![2].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        getUserGalleryData()?.body()?.userGallery!![2].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        getUserGalleryData()?.body()?.userGallery!![2].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        getUserGalleryData()?.body()?.userGallery!![2].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        getUserGalleryData()?.body()?.userGallery!![2].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        getUserGalleryData()?.body()?.userGallery!![2].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        getUserGalleryData()?.body()?.userGallery!![2].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Fourth tile, gallery entry 3. Needs at least four
                                            // entries.
                                            view.findViewById<RoundRectCornerImageView>(R.id.galleryImage4)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        getUserGalleryData()?.body()?.userGallery!![3].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        getUserGalleryData()?.body()?.userGallery!![3].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        getUserGalleryData()?.body()?.userGallery!![3].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        getUserGalleryData()?.body()?.userGallery!![3].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        getUserGalleryData()?.body()?.userGallery!![3].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        getUserGalleryData()?.body()?.userGallery!![3].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        getUserGalleryData()?.body()?.userGallery!![3].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        getUserGalleryData()?.body()?.userGallery!![3].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        getUserGalleryData()?.body()?.userGallery!![3].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        getUserGalleryData()?.body()?.userGallery!![3].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        getUserGalleryData()?.body()?.userGallery!![3].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Third entry point to the same gallery screen, with
                                            // the same own-or-friend rule as lnGallery.
                                            view.findViewById<LinearLayout>(R.id.lnGalleryRv)
                                                ?.setOnClickListener {
                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    if (isOwn() == "true") {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                SPManager.spUserId,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    } else {
                                                        if (MainActivity.mainActivity != null) {
                                                            MainActivity.mainActivity!!.changeGallery(
                                                                arguments?.getString("friendId")!!,
                                                                userData.username,
                                                                userData.image,
                                                                userData.fullname,
                                                                itemListFanslist
                                                            )
                                                        }
                                                    }
                                                }
                                            // Tapping the follower count opens the fan list. The
                                            // handler is set only after a successful profile load.
                                            view.findViewById<TextView>(R.id.tvFollower)
                                                ?.setOnClickListener {
                                                    showFanlist()
                                                }

                                            getFriends(
                                                friendId,
                                                it.latitude?.toDouble()!!,
                                                it.longitude?.toDouble()!!,
                                                it.lastUpdate!!,
                                                it.lastActivityUpdate!!
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure anywhere in parsing or binding lands here. The dialog is
                        // hidden so it does not stay on screen after a partial update.
                        e.printStackTrace()
                        Helper.hideDialog()
                    }
                }

                // Hides the progress dialog when the callback reports completion, whatever the
                // response code.
                override fun onComplete() {
                    Helper.hideDialog()
                }
            })

    }


}
