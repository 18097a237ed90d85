/*
 * Shows a user profile screen: the signed-in user's own profile when the "isOwn" argument is
 * "true", another user's profile otherwise. onCreateView sets up the gallery and friends grids,
 * then loadProfile fills the shared userData, either from preferences through SPManager for the
 * own profile or from the getUserProfile request for another user, and starts the gallery,
 * friends, statistics and review-count requests. Each callback writes into fields such as
 * userGalleryData, itemListFanslist and isUserExist and then switches the gallery, friends and
 * lock layouts, so the order in which responses arrive decides which layout shows. Profile
 * picture, header and privacy edits go through ProfilPresenter and come back through the
 * ProfilView.profil callbacks.
 */
package com.melvetra.gotcha.view.main.profil

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.invisible
import com.melvetra.gotcha.model.MActivity
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.model.UserProfileData
import com.melvetra.gotcha.model.UserReviewsCountResponse
import com.melvetra.gotcha.model.UserStatisticDataResponse
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.SPManager.spUserId
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.customviews.GridSpacingItemDecoration
import com.melvetra.gotcha.view.customviews.RoundRectCornerImageView
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import com.melvetra.gotcha.view.main.message.FriendListActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.io.Serializable
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.math.ln
import kotlin.math.pow
import kotlinx.android.synthetic.main.fragment_profil.view.*
import retrofit2.Call
import retrofit2.Response

/**
 * Implements ProfilView.profil so the presenter can report results back. Each presenter callback
 * shown here hides the shared progress dialog that the matching request path opened with
 * Helper.showDialog, so a new presenter call should open that dialog first.
 */
class ProfilFragment : Fragment(), ProfilView.profil {


    /**
     * Three-column gallery grid, set in initRvGallery. The gallery response handling and
     * showEmptyGallery show or hide it.
     */
    private var rvGallery: RecyclerView? = null
    private var isLoaded = false
    private var isNoMoreData = false
    /**
     * Root view from onCreateView. The network callbacks look their views up through it because
     * they run after the method that started them has returned.
     */
    var viewLayout: View? = null
    /**
     * Last getUserGallery response, stored whatever its code. The gallery tile handlers read its
     * list at tap time, so tile n needs a stored response whose list holds more than n entries.
     */
    var userGalleryData: Response<UserGalleryData>? = null
    /**
     * Created only in the own-profile branch of loadProfile. On another user's profile every
     * presenter call here, which all use ?., is skipped.
     */
    private var profilPresenter: ProfilPresenter.profil? = null
    var adapterGallery: AGalleryAll? = null
    var adapterFriend: AFriendsAll? = null
    var adapterVisit: AVisit? = null
    private var layoutManager: GridLayoutManager? = null
    private var layoutManagerVisit: LinearLayoutManager? = null
    private var rvFriend: RecyclerView? = null
    /**
     * Holds the string "true" for the signed-in user's own profile. Any other value, including the
     * empty default when the argument is missing, is treated as another user's profile, because
     * every check compares against "true".
     */
    var isOwn = ""
    /**
     * Copied from the "from" argument in onResume. getGallery offers the upload dialog only when
     * it is "signIn" or "signUp".
     */
    var from = ""
    /**
     * Set to "header" when the header image is tapped. getPermission and onActivityResult read it
     * to pick the crop shape and the upload path, and onActivityResult resets it to an empty
     * string after every crop result.
     */
    var forValue = ""
    /**
     * Set by the upload dialog's OK button before AddGalleryActivity starts. The next onCreateView
     * sees it, clears it and leaves isShow as it was, so the dialog does not come back when the
     * view is rebuilt after the new post.
     */
    var isUpload = false
    /**
     * Limits the upload dialog to one showing per view. getGallery sets it just before offering
     * the dialog, and onCreateView resets it to false unless isUpload was set.
     */
    var isShow = false
    /**
     * Sum of the like counts in the last successful gallery response, recomputed from zero in
     * getGallery. initEvent reads it to write the singular label.
     */
    private var allLikes = 0
    var TAG = "ProfileFragment"
    companion object {
        /**
         * Points to the fragment whose view was created last. onCreateView overwrites it on every
         * call.
         */
        var instance: ProfilFragment? = null
    }
    /**
     * Profile shown on screen. loadProfile fills it from preferences for the own profile and
     * getUserData fills it from the server for another user. The privacy dialog edits it in place
     * before the server answers.
     */
    private var userData = UserData()
    /**
     * Friends of the shown profile from the last getFriends response. setDynLocActivity searches
     * it for the signed-in user's id, and it is passed on to the gallery screen and to
     * FriendListActivity.
     */
    private var itemListFanslist = mutableListOf<UserFriend>()
    /**
     * Set to true by getFriends when the signed-in user appears in the shown profile's friend
     * list. Nothing in this class sets it back to false. The gallery and friends lock checks treat
     * such a viewer like the owner and skip the lock layouts.
     */
    private var isUserExist = false
    /**
     * Gallery entries from the last non-empty gallery response. The grid click handler in
     * initRvGallery passes it to openJourney.
     */
    private var itemList = mutableListOf<UserGallery>()

    /**
     * Visit entries from the statistics response. getStatistic replaces it with a new list, while
     * the adapter only receives the entries newer than monthAgoTime.
     */
    private var itemListVisit = mutableListOf<MainItem>()
    private var mActivity : MActivity? = null
    /**
     * Refreshes the activity line from the values saved in preferences after a profile picture
     * upload. An SP_LAST_ACITIVITY_UPDATE value of "0" hides the status time. Any other value must
     * parse as a Long, or toLong throws here.
     */
    override fun onSuccessUpdateProfile() {
        Helper.hideDialog()
        userData.lastActivity = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY,"")
        userData.lastActivityUpdate = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        if(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)=="0"){
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.GONE
        }else {
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvActivityStatus)
                ?.text = Helper.getCustoDate(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE).toLong())

        }
        // The three fixed English texts are replaced by localized strings, and any other activity
        // text is shown as received. The same mapping also appears in onSuccessUpdateHeader and
        // setDynLocActivity, so a new known text has to be added in all three places.
        if(!userData.lastActivity.isNullOrEmpty()){
            if(userData.lastActivity.equals("Just uploaded new profile picture.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_profile_picture))
            }else if(userData.lastActivity.equals("Just uploaded new header picture.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_header_picture))
            }else if(userData.lastActivity.equals("Just uploaded a new post in the gallery.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_new_photo))
            }else{
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(userData?.lastActivity)
            }
        }


    }

    /**
     * Cutoff for the visit list. 2678400000 ms is 31 days, counted back from the moment this
     * fragment object was created, not from each getStatistic call, so a long-lived fragment keeps
     * the older cutoff.
     */
    private val monthAgoTime = System.currentTimeMillis() - 2678400000
    /**
     * Applies a result of ProfilPresenter.updateSingleValue. type is the string the caller passed;
     * the privacy dialog sends "chat" and "location". The matching field of mUser must be
     * non-null, because !! throws before the preference is saved. An unknown type only hides the
     * dialog.
     */
    override fun onSuccessSingleValue(mUser: UserData, type: String) {
        when(type){
            "quote"-> {
                viewLayout?.findViewById<TextView>(R.id.tvQuote)?.setText(mUser.quote)
                SPManager.saveSPString(SPManager.SP_USER_QUOTE,mUser.quote!!)
            }
            "location"-> {
                SPManager.saveSPString(SPManager.SP_USER_LOCATION_VISIBILITY,mUser.locVisibility!!)
            }
            "chat"-> {
                SPManager.saveSPString(SPManager.SP_USER_CHAT_AVAILABILITY,mUser.chatAvail!!)
            }
            "city"-> {
                viewLayout?.findViewById<TextView>(R.id.tvLocation)?.setText(" : "+mUser.city)
                SPManager.saveSPString(SPManager.SP_USER_CITY,mUser.city!!)
            }
        }
        Helper.hideDialog()
    }

    /**
     * Runs on every return to the fragment, after onCreateView on the first show.
     */
    override fun onResume() {
        super.onResume()
        // When arguments exist, "from" must be among them, because getString("from")!! throws
        // otherwise. isOwn changes only when its argument is non-empty.
        if(getArguments() != null) {
            from = getArguments()?.getString("from")!!

            if(!getArguments()?.getString("isOwn").isNullOrEmpty())
                isOwn = getArguments()?.getString("isOwn")!!
        }
        // For the own profile, the picture is reloaded from SP_USER_IMAGE on every resume.
        // onActivityResult saves the local crop URI there, so a new picture shows without a new
        // request.
        if (isOwn.equals("true")) {
            userData.image =  SPManager.getStringValueFromPref(SPManager.SP_USER_IMAGE,"")
            if (userData?.image != null) {
                if (userData?.image!!.isNotEmpty()) {
                    Picasso.get().load(userData.image?.updateUrl()).placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user).fit().centerInside().into(view?.findViewById<PorterShapeImageView>(R.id.ivProfile))
                }
            }

        }
    }

    /**
     * Called after updateHeader succeeds. userData.header already holds the cropped image URI set
     * by check(), so Glide loads the local crop result, not a server copy. context!! and the
     * ivHeader lookup with !! need the fragment attached with its view built.
     */
    override fun onSuccessUpdateHeader(mUser: UserData) {
        Helper.hideDialog()
        if (userData.header != null) {
            Glide.with(context!!)
                .load(userData.header?.updateUrl()).apply(
                    RequestOptions()
                        .placeholder(R.color.colorPrimary)
                        .error(R.color.colorPrimary)
                        .centerCrop()
                )
                .into(
                    viewLayout?.findViewById<ImageView>(R.id.ivHeader)!!
                )
        }
        userData.lastActivity = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY,"")
        userData.lastActivityUpdate = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        if(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)=="0"){
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.GONE
        }else {
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvActivityStatus)
                ?.text = Helper.getCustoDate(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE).toLong())

        }
        if(!userData?.lastActivity.isNullOrEmpty()){
            if(userData.lastActivity.equals("Just uploaded new profile picture.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_profile_picture))
            }else if(userData.lastActivity.equals("Just uploaded new header picture.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_header_picture))
            }else if(userData.lastActivity.equals("Just uploaded a new post in the gallery.")){
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(getString(R.string.message_activity_upload_new_photo))
            }else{
                view?.findViewById<TextView>(R.id.tvActivity)?.setText(userData?.lastActivity)
            }
        }

    }

    /**
     * Only closes the progress dialog; no views are refreshed here.
     */
    override fun onSuccessUpdate(mUser: UserData) {
        Helper.hideDialog()
    }

    /**
     * Shared failure path for presenter requests. It closes the dialog first, then reports the
     * connection failure only while a context is attached.
     */
    override fun onFailure() {
        Helper.hideDialog()
        context?.let { Helper.onFailureConn(it) }
    }

    /**
     * Clears the gallery and visit lists and drops their adapters. The next onCreateView builds a
     * new gallery adapter in initRvGallery, and the own-profile branch of loadProfile builds a new
     * visit adapter in initRvVisit. adapterFriend is not cleared here; initRvFriends replaces it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (adapterGallery != null) {
            itemList.clear()
            adapterGallery!!.clearItems()
            adapterGallery = null
        }
        if (adapterVisit != null) {
            itemListVisit.clear()
            adapterVisit!!.clearItems()
            adapterVisit = null
        }
    }

    /**
     * Builds the view and starts loading. The two grids are set up before loadProfile because the
     * gallery and friends callbacks it starts use adapterGallery and adapterFriend with !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profil, container, false)
        // isOwn keeps its previous value when the argument is missing or empty, so a reused
        // fragment instance stays in its last mode.
        if(getArguments() != null) {
            if (!getArguments()?.getString("isOwn").isNullOrEmpty())
                isOwn = getArguments()?.getString("isOwn", "false")!!
        }
        // The back arrow is hidden when MainActivity reports the first open. getUserData shows it
        // again for another user's profile.
        if(MainActivity.isFirastOpen()){
            view.findViewById<ImageView>(R.id.ivBack).visibility=View.GONE
        }
        initRvGallery(view)
        initRvFriends(view)
        loadProfile(view)
        // For the own profile loadProfile has already set viewLayout. For another user's profile
        // it is set here, after the requests have been started.
        viewLayout = view
        // Consumes the isUpload flag. A rebuild that follows the upload dialog keeps isShow as it
        // was; any other rebuild allows the dialog again.
        if (!isUpload)
            isShow = false
        else
            isUpload = false
        instance = this
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Picks the data source by isOwn. For the own profile, userData comes from preferences and
     * four requests start at once (review counts, gallery, friends, statistics), each updating its
     * own part of the view when it answers. For another user, only the profile and gallery
     * requests start here; getFriends runs from the profile response, which carries that user's
     * location.
     */
    fun loadProfile(view: View) {

         if (isOwn=="true"){
        Log.e(TAG, "loadProfile: "+SPManager.getStringValueFromPref(SPManager.SP_USER_ID,""))
        //Load data

        userData.firebaseId = SPManager.getStringValueFromPref(SPManager.SP_USER_ID,"")
        userData.fullname = SPManager.getStringValueFromPref(SPManager.SP_USER_FULL_NAME,"")
        userData.displayName = SPManager.getStringValueFromPref(SPManager.SP_USER_DISPLAY_NAME,"")
        userData.childhoodName = SPManager.getStringValueFromPref(SPManager.SP_USER_CHILDHOOD_NAME,"")
        userData.username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME,"")
        // This branch is taken only when the stored birthday has length zero. initEvent treats "0"
        // as no birthday and parses any other value with toLong.
        if (SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0").length==0) {
            userData.birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
                .replace("","0")
        }
        else {
            userData.birthday = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY,"0")
        }
        // Defaults apply when a key is missing: status "Single", interest "Friends", and "false"
        // for both schoolShow and workShow.
        userData.status = SPManager.getStringValueFromPref(SPManager.SP_USER_STATUS,"Single")
        userData.interest = SPManager.getStringValueFromPref(SPManager.SP_USER_INTREST,"Friends")
        userData.schoolShow = SPManager.getStringValueFromPref(SPManager.SP_USER_SCHOOL_SHOW,"false")
        userData.middleSchool = SPManager.getStringValueFromPref(SPManager.SP_USER_MIDDLE_SCHOOL,"")

            // The own profile always counts as active now. initEvent formats this as the last-seen
            // time, though it hides the last-seen row for the own profile.
            userData.activeDate = System.currentTimeMillis().toString()



        // Each year field falls back to the R.string.year text, the same placeholder getUserData
        // uses when the server sends no year.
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
        userData.lastActivityUpdate = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        userData.header= SPManager.getStringValueFromPref(SPManager.SP_USER_HEADER)
        userData.locVisibility = SPManager.getStringValueFromPref(SPManager.SP_USER_LOCATION_VISIBILITY)
        userData.visibilityStatus = SPManager.getStringValueFromPref(SPManager.SP_USER_ONLINE_VISIBILITY)
        userData.chatAvail = SPManager.getStringValueFromPref(SPManager.SP_USER_CHAT_AVAILABILITY)
        // Lock flags use "1" for locked. The gallery, friends and profile lock checks compare
        // against "1" only, so the default "0" means unlocked.
        userData.lockGallery= SPManager.getStringValueFromPref(SPManager.SP_LOCK_GALLERY,"0")
        userData.lockProfile = SPManager.getStringValueFromPref(SPManager.SP_LOCK_PROFILE,"0")
        userData.lockFriends = SPManager.getStringValueFromPref(SPManager.SP_LOCK_FRIENDS,"0")


        viewLayout=view

        // The presenter is created here only (see profilPresenter). SPManager.SPManager(context)
        // runs before the requests below read SPManager.spUserId.
        profilPresenter = context?.let { ProfilPresenter.profil(this, it) }
        SPManager.SPManager(context)

        // Empties the lists left by a previous load before the requests refill them.
        clear()
        if (isOwn=="true") {
            getUserReviewsCount()

        }
        // initEvent binds userData to the views and initClick attaches the listeners. Both run
        // before any request answers, so the first screen shows the stored values.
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
        // On the own profile the report button is hidden and the statistics section is shown.
        view.findViewById<ImageView>(R.id.ivMore).visibility=View.GONE
        view.findViewById<LinearLayout>(R.id.linearStatistic).visibility=View.VISIBLE
    }
    else{
        // Another user's profile: statistics are hidden and the report popup is attached to
        // ivMore.
        view.findViewById<ImageView>(R.id.ivMore).visibility=View.GONE
        view.findViewById<LinearLayout>(R.id.linearStatistic).visibility=View.GONE

        view.findViewById<ImageView>(R.id.ivMore).setOnClickListener{ val view =view.findViewById<ImageView>(R.id.ivMore)
            showPopup(view) }
        // With no "friendId" argument, the signed-in user's own id is loaded from the server
        // through this other-user path.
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
        // Both branches end on the gallery tab, matching openGalleryTab, which initClick also
        // calls.
        view.findViewById<LinearLayout>(R.id.galleryLayout)?.show()
        view.findViewById<LinearLayout>(R.id.profileLayout)?.hide()
        view.findViewById<LinearLayout>(R.id.friendsLayout)?.hide()
    }

    /**
     * Empties the visit, gallery and friend lists held by this fragment. The adapters are not told
     * here.
     */
    private fun clear() {
        itemListVisit.clear()
        itemList.clear()
        itemListFanslist.clear()
    }

    // Location is shown to everyone for "0", to the owner and fans for "1",
    // and only to the owner for "2" or no setting.
    @SuppressLint("SetTextI18n")
    fun setDynLocActivity(view: View?, latitude: Double, longitude: Double, lastLocUp: String, lastActUp: String){
        // Called from getFriends after itemListFanslist has been refreshed, so the friend check
        // below sees the current list. For example, with locVisibility "1" a viewer who is not the
        // owner but is listed as a friend gets the address from Helper.getAddress and the update
        // time, while an unlisted viewer gets "-" and the time view is hidden. Any value other
        // than empty, "0", "1" or "2" leaves both location views unchanged.
        if (userData.locVisibility.isNullOrEmpty() || userData.locVisibility == "2") {
            if (userData.firebaseId == spUserId){
                // The owner always sees the address and the time of the last location update.
                view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
            } else {
                view?.tvLocationAt?.text = "-"
                view?.tvLocationAtStatus?.visibility = View.GONE
            }
        } else {
            if (userData.locVisibility == "0") {
                view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
            } else if (userData.locVisibility == "1") {
                if (userData.firebaseId == spUserId){
                    view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                    view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
                } else {
                    // itemListFanslist holds the friends of the shown profile; the viewer
                    // qualifies by appearing as a friendId in it.
                    if (!itemListFanslist.isNullOrEmpty() && itemListFanslist.any { it.friendId == spUserId }){
                        view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                        view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
                    } else {
                        view?.tvLocationAt?.text = "-"
                        view?.tvLocationAtStatus?.visibility = View.GONE
                    }
                }
            }
        }

        // tvLocation is set outside the visibility checks above, from the same coordinates, as ":
        // city, country" read from the map that Helper.getCityProfile returns. activity!! needs
        // the fragment attached.
        val cityProfile = Helper.getCityProfile(activity!!, LatLng(latitude, longitude))
        view?.tvLocation?.text = ": ${cityProfile["city"]}, ${cityProfile["country"]}"

        // A lastActUp of "0" hides the activity time. Otherwise it must parse as a Long; a parse
        // error here ends in the catch in getFriends, which logs it.
        if (lastActUp == "0"){
            view?.tvActivityStatus?.visibility = View.GONE
        } else {
            view?.tvActivityStatus?.visibility = View.VISIBLE
            view?.tvActivityStatus?.text = Helper.getCustoDate(lastActUp.toLong())
        }

        if (!userData.lastActivity.isNullOrEmpty()){
            if (userData.lastActivity == "Just uploaded new profile picture."){
                view?.tvActivity?.text = getString(R.string.message_activity_upload_profile_picture)
            } else if (userData.lastActivity == "Just uploaded new header picture."){
                view?.tvActivity?.text = getString(R.string.message_activity_upload_header_picture)
            } else if (userData.lastActivity == "Just uploaded a new post in the gallery."){
                view?.tvActivity?.text = getString(R.string.message_activity_upload_new_photo)
            } else {
                view?.tvActivity?.text = userData.lastActivity
            }
        }
    }

    /**
     * Attaches the listeners for the profile screen. It runs from loadProfile for the own profile
     * and from getUserData for another user, and getUserData then replaces several of these
     * listeners. setOnClickListener keeps only the last listener on each view, so repeated runs do
     * not stack handlers.
     */
    private fun initClick(view : View?) {

        // Closes the whole host activity, not only this fragment.
        view?.ivBack?.setOnClickListener {
            requireActivity().finish()
        }

        // Each review count label and icon opens the reviews screen through the static
        // MainActivity.mainActivity reference; nothing happens when it is null.
        view?.friendlyUserIV?.setOnClickListener {
            MainActivity.mainActivity?.openUserReviews()
        }
        view?.friendlyTV?.setOnClickListener {
            MainActivity.mainActivity?.openUserReviews()
        }
        view?.badUserIV?.setOnClickListener {
            MainActivity.mainActivity?.openUserReviews()
        }
        view?.badUserTV?.setOnClickListener {
            MainActivity.mainActivity?.openUserReviews()
        }

        // The avatar opens the full-image screen with the current userData.image and type "3"; it
        // does not start the crop flow.
        view?.ivProfile?.setOnClickListener {
            val intent = Intent(context, FullImageActivity::class.java)
            intent.putExtra("fileImage", userData.image)
            intent.putExtra("type", "3")
            context!!.startActivity(intent)
        }

        // Only the header starts the crop flow. forValue must be set before getPermission because
        // the permission callback reads it.
        view?.ivHeader?.setOnClickListener {
            forValue = "header"
            getPermission()
        }

        // Opens the full gallery of the shown profile through goToGalleryClick.
        view?.gotToGalleryIV?.setOnClickListener {
            goToGalleryClick()
        }

        // Tiles 1 to 4 open the post at index 0 to 3 of the last gallery response. getUserData
        // replaces these listeners with its own copies that read the same data.
        view?.galleryImage1?.setOnClickListener {
            galleryClick(0)
        }
        view?.galleryImage2?.setOnClickListener {
            galleryClick(1)
        }
        view?.galleryImage3?.setOnClickListener {
            galleryClick(2)
        }
        view?.galleryImage4?.setOnClickListener {
            galleryClick(3)
        }

        // Opens FriendListActivity with the current itemListFanslist.
        view?.tvFollower?.setOnClickListener {
            showFanlist()
        }

        // Both privacy controls open the same dialog on userData. getUserData makes them invisible
        // for another user's profile.
        view?.tvPrivacyPolicy?.setOnClickListener {
            showPrivacySetting(userData)
        }

        view?.ivPrivacyPolicy?.setOnClickListener {
            showPrivacySetting(userData)
        }

        view?.lnSetting?.setOnClickListener {
            startActivity(Intent(context, ProfilSettingActivity::class.java))
        }

        view?.ivSettings?.setOnClickListener {
            startActivity(Intent(context, ProfilSettingActivity::class.java))
        }

        // Opens the signed-in user's gallery on the own profile, otherwise the gallery of the
        // "friendId" argument, which must then be present because of !!.
        view?.lnGalleryRv?.setOnClickListener {
            userData.username
            if (!userData.fullname.isNullOrEmpty()){
                userData.fullname
            }
            if (isOwn == "true"){
                MainActivity.mainActivity?.changeGallery(spUserId, userData.username, userData.image,
                    userData.fullname, itemListFanslist)
            } else {
                MainActivity.mainActivity?.changeGallery(arguments?.getString("friendId")!!,
                    userData.username, userData.image,
                    userData.fullname, itemListFanslist)
            }
        }

        // Wires up the visitor list scroll arrows and the profile tab buttons.
        if (view != null) {
            view.findViewById<ImageView>(R.id.gotToVisitIV)?.setOnClickListener {
                // post() defers the scroll to the next frame on the UI thread, after any pending
                // layout of rvVisit. Each arrow press moves the list 500 px right, or left for
                // gotToVisitIVFlipped.
                view.findViewById<RecyclerView>(R.id.rvVisit)?.post {
                    view.findViewById<RecyclerView>(R.id.rvVisit)
                        ?.smoothScrollBy(500, 0)
                }
            }

            view.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.setOnClickListener {
                view.findViewById<RecyclerView>(R.id.rvVisit)?.post {
                    view.findViewById<RecyclerView>(R.id.rvVisit)
                        ?.smoothScrollBy(-500, 0)
                }
            }

            // btnGallery and btnProfA both return to the gallery tab.
            view.findViewById<TextView>(R.id.btnGallery)?.setOnClickListener {
                openGalleryTab(view)
            }

            view.findViewById<TextView>(R.id.btnProfA)?.setOnClickListener {
                openGalleryTab(view)
            }

            // Selects the full-profile tab. All three buttons get their background and text style
            // together, then only profileLayout is shown. setTextAppearance(int) exists from API
            // 23 on; older versions need the form that takes a Context.
            view.findViewById<TextView>(R.id.btnFullProfile).setOnClickListener {
                view.findViewById<TextView>(R.id.btnGallery).setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFullProfile)
                    .setBackgroundResource(R.drawable.bg_rounded_button_select)
                view.findViewById<TextView>(R.id.btnFriends)
                    .setBackgroundResource(R.drawable.bg_rounded_button_deselect)

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(R.style.SelectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                } else {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                }

                view.findViewById<LinearLayout>(R.id.galleryLayout).hide()
                view.findViewById<LinearLayout>(R.id.profileLayout).show()
                view.findViewById<LinearLayout>(R.id.friendsLayout).hide()
            }

            // Same pattern for the friends tab, which also scrolls the friends grid back to its
            // first item.
            view.findViewById<TextView>(R.id.btnFriends).setOnClickListener {
                view.findViewById<TextView>(R.id.btnGallery).setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFullProfile)
                    .setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFriends)
                    .setBackgroundResource(R.drawable.bg_rounded_button_select)

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(R.style.SelectBorderTransButtonStyle)
                } else {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
                }

                view.findViewById<LinearLayout>(R.id.galleryLayout).hide()
                view.findViewById<LinearLayout>(R.id.profileLayout).hide()
                view.findViewById<LinearLayout>(R.id.friendsLayout).show()
                rvFriend?.scrollToPosition(0)
            }
        }

        view?.tvLike?.setOnClickListener {
        }

        // Pull-to-refresh goes to a new ProfilPresenter built from this fragment. The spinner is
        // turned off in the response handler and in onComplete of getGallery.
        view?.swipeContainer?.setOnRefreshListener {
            ProfilPresenter(this).swipeReffresh()
        }

        // Each run of initClick resets the screen to the gallery tab. view!! means initClick needs
        // a non-null view here, despite the ?. calls above.
        openGalleryTab(view!!)

    }

    /**
     * Marks btnGallery as selected and the other two as not, shows only galleryLayout, and scrolls
     * the gallery grid to the top.
     */
    private fun openGalleryTab(view: View) {
        view.findViewById<TextView>(R.id.btnGallery)
            .setBackgroundResource(R.drawable.bg_rounded_button_select)
        view.findViewById<TextView>(R.id.btnFullProfile)
            .setBackgroundResource(R.drawable.bg_rounded_button_deselect)
        view.findViewById<TextView>(R.id.btnFriends)
            .setBackgroundResource(R.drawable.bg_rounded_button_deselect)

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            view.findViewById<TextView>(R.id.btnGallery)
                .setTextAppearance(R.style.SelectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFullProfile)
                .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFriends)
                .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
        } else {
            view.findViewById<TextView>(R.id.btnGallery)
                .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFullProfile)
                .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFriends)
                .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
        }

        view.findViewById<LinearLayout>(R.id.galleryLayout).show()
        view.findViewById<LinearLayout>(R.id.profileLayout).hide()
        view.findViewById<LinearLayout>(R.id.friendsLayout).hide()

        rvGallery?.scrollToPosition(0)
    }

    /**
     * Builds the CommentActivity extras from entry index of the stored gallery response. Nothing
     * happens before the first gallery response. After it, the list must be non-null and hold more
     * than index entries, or the !! or the index access throws.
     */
    private fun galleryClick(index: Int) {
        if (userGalleryData != null) {
            val intent = Intent(activity, CommentActivity::class.java)
            intent.putExtra("postId", userGalleryData?.body()?.userGallery!![index].id)
            intent.putExtra("city", userGalleryData?.body()?.userGallery!![index].city)
            intent.putExtra("userName", userGalleryData?.body()?.userGallery!![index].username)
            intent.putExtra(
                "userProfileImage",
                userGalleryData?.body()?.userGallery!![index].userProfileImage
            )
            intent.putExtra("postType", userGalleryData?.body()?.userGallery!![index].type)
            intent.putExtra(
                "createdDate",
                userGalleryData?.body()?.userGallery!![index].createdDate
            )
            intent.putExtra("caption", userGalleryData?.body()?.userGallery!![index].caption)
            intent.putExtra("filepath", userGalleryData?.body()?.userGallery!![index].filepath)
            intent.putExtra("firebaseId", userGalleryData?.body()?.userGallery!![index].firebaseId)
            intent.putExtra("likes", userGalleryData?.body()?.userGallery!![index].likes)
            intent.putExtra("isLiked", userGalleryData?.body()?.userGallery!![index].isLiked)

            startActivity(intent)
        }
    }

    /**
     * Reads isOwn again from the arguments before choosing whose gallery to open. The "friendId"
     * argument must be present for another user's profile because of !!.
     */
    private fun goToGalleryClick() {
        if (arguments != null && !arguments?.getString("isOwn").isNullOrEmpty()) {
            isOwn = arguments?.getString("isOwn")!!
        }

        val username = userData.username
        val image = userData.image
        val fullname = userData.fullname

        // Own profile opens the gallery of the logged-in user, otherwise the gallery of the viewed friend
        if (isOwn == "true") {
            MainActivity.mainActivity?.changeGallery(
                SPManager.spUserId,
                username,
                image,
                fullname,
                itemListFanslist
            )
        } else {
            MainActivity.mainActivity?.changeGallery(
                arguments?.getString("friendId")!!,
                username,
                image,
                fullname,
                itemListFanslist
            )
        }
    }

    /**
     * getGallery shows this dialog for an empty own gallery right after sign-in or sign-up.
     */
    fun showUploadDialog(context: Context?) {
        val dialog = Dialog(context, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_upload_info)

        dialog.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            dialog.dismiss()
            // isUpload = true runs before AddGalleryActivity is started, and the dialog is
            // dismissed first.
            isUpload = true

            startActivity(Intent(context, AddGalleryActivity::class.java))
        }

        dialog.findViewById<Button>(R.id.buttonSkip).setOnClickListener {
            dialog.dismiss()
        }

        // Clears the window background so only the dialog layout is drawn.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Every call shown here passes userData as mUser, so the dialog edits the on-screen profile
     * directly, before the server confirms. requireContext throws if the fragment is detached.
     */
    private fun showPrivacySetting(mUser: UserData) {
        val dialog = Dialog(requireContext(), R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_privacy)
        dialog.show()

        // The stored values are checked into the groups before the change listeners are attached,
        // so opening the dialog sends no update. A non-numeric value makes toInt throw; null or
        // any other number leaves the group unchecked.
        when (userData.chatAvail?.toInt()) {
            0 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatOne).id)
            1 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatTwo).id)
            2 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatThree).id)
        }

        when (userData.locVisibility?.toInt()) {
            0 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationOne).id)
            1 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationTwo).id)
            2 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationThree).id)
        }

        // The saved value is the position of the checked button among the group's children: the
        // first button gives "0", the second "1", the third "2". Any other view placed in the
        // group before a button shifts these values. Each change shows the loading dialog and
        // sends one update of type "chat", which onSuccessSingleValue saves to preferences.
        dialog.findViewById<RadioGroup>(R.id.rgChatVail).setOnCheckedChangeListener { group, i ->
            val selectedCheckButtonId = dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .indexOfChild(
                    dialog.findViewById(
                        dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                            .checkedRadioButtonId
                    )
                )

            mUser.chatAvail = selectedCheckButtonId.toString()

            context?.let {
                val message = getString(R.string.loading_update_profil)
                Helper.showDialog(message, it)
            }
            profilPresenter?.updateSingleValue(mUser, SPManager.spUserId, "chat")
        }

        // Same scheme for location. The index becomes locVisibility with the meanings
        // setDynLocActivity uses, and type "location" saves it to SP_USER_LOCATION_VISIBILITY on
        // success.
        dialog.findViewById<RadioGroup>(R.id.rgLocation).setOnCheckedChangeListener { group, i ->
            val selectedCheckButtonId = dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .indexOfChild(
                    dialog.findViewById(
                        dialog.findViewById<RadioGroup>(R.id.rgLocation)
                            .checkedRadioButtonId
                    )
                )

            mUser.locVisibility = selectedCheckButtonId.toString()

            context?.let {
                val message = getString(R.string.loading_update_profil)
                Helper.showDialog(message, it)
            }
            profilPresenter?.updateSingleValue(mUser, SPManager.spUserId, "location")
        }

        // OK only dismisses the dialog; each change was already sent when it was made.
        dialog.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun showPrivacySettingClick(dialog: Dialog, layoutContainerPrivacy: View?) {
        dialog.dismiss()
    }

    /**
     * The cast to Serializable works because each list this class assigns to itemListFanslist is
     * an ArrayList. "isOwn" is forwarded from the arguments as received, not from the isOwn field.
     */
    fun showFanlist() {
        val bundle = Bundle()
        bundle.putSerializable("list", itemListFanslist as Serializable)
        bundle.putString("isOwn", arguments?.getString("isOwn"))

        val intent = Intent(context, FriendListActivity::class.java)
        intent.putExtra("bundle", bundle)

        isLoaded = true
        startActivity(intent)
    }

    /**
     * Writes userData into the profile views. It runs from loadProfile on stored data and again
     * from getUserData once another user's profile has arrived. Most views keep their previous
     * text when the matching field is null or empty.
     */
    private fun initEvent(view: View?) {
        if (isOwn == "true") {
            // The own profile hides the last-seen row; getUserData shows it again for another
            // user.
            view?.findViewById<TextView>(R.id.lastSeenTV)?.hide()
            view?.findViewById<TextView>(R.id.lastSeenValueTV)?.hide()
        }

        view?.findViewById<TextView>(R.id.tvName)?.text = userData.username
        view?.findViewById<TextView>(R.id.etFullname)?.text = userData.fullname
        // A display name or childhood name of "0" is shown as empty.
        view?.findViewById<TextView>(R.id.etDisplayName)?.text =
            if (userData.displayName == "0") "" else userData.displayName
        view?.findViewById<TextView>(R.id.etChildhoodName)?.text =
            if (userData.childhoodName == "0") "" else userData.childhoodName

        if (userData.quote.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(R.id.tvQuote)?.text = userData.quote
        }

        if (userData.city.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(R.id.cityNameTV)?.text = userData.city
        }

        if (userData.country.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(R.id.countryNameTV)?.text = userData.country
        }



        // activeDate must be numeric for toLong. For the own profile, loadProfile sets it to the
        // current time.
        if (userData.activeDate.isNullOrEmpty().not()) {

            view?.findViewById<TextView>(R.id.lastSeenValueTV)?.text =
                Util.parseDateForLastSeenProfile(userData.activeDate!!.toLong(), activity)
        }



        // A birthday of "0" means none. Any other value, null included, reaches !! and toLong, so
        // it must be a non-null numeric time.
        if (userData.birthday != "0") {

            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = userData.birthday!!.toLong()
            view?.findViewById<TextView>(R.id.etBirthday)
                ?.setText(Helper.getBirtday(cal, activity!!))


        }

        // Skipped for a null or empty image, which leaves the view as it was.
        if (userData.image != null && userData.image!!.length > 0) {
            Picasso.get().load(userData.image?.updateUrl())
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .fit()
                .centerInside()
                .into(view?.findViewById<PorterShapeImageView>(R.id.ivProfile))
        }

        // Runs for any non-null header. Placeholder and error both use colorPrimary, and the
        // ivHeader lookup through viewLayout must succeed because of !!.
        if (userData.header != null) {

            Glide.with(context!!)
                .load(userData.header?.updateUrl())
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorPrimary)
                        .error(R.color.colorPrimary)
                        .centerCrop()
                )
                .into(viewLayout?.findViewById<ImageView>(R.id.ivHeader)!!)
        }


        // Sets the quote again without the empty check above, so a null or empty quote clears the
        // text.
        view?.findViewById<TextView>(R.id.tvQuote)?.text = userData.quote






        // Education shows only when schoolShow is "true". Each school row is hidden when its name
        // is null or empty, and the whole section is hidden when all four are, so schoolShow
        // "true" with no schools shows nothing.
        if (userData.schoolShow == "true") {
            if (userData.middleSchool.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.llMiddleSchool)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etMiddleTV)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etMiddle)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.llMiddleSchool)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.etMiddleTV)?.show()
                view?.findViewById<TextView>(R.id.etMiddle)?.show()
                view?.findViewById<TextView>(R.id.etMiddle)?.text = userData.middleSchool
            }



            if (userData.highSchool.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.llHighScool)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etHighTV)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etHigh)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.llHighScool)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.etHighTV)?.show()
                view?.findViewById<TextView>(R.id.etHigh)?.show()
                view?.findViewById<TextView>(R.id.etHigh)?.text = userData.highSchool
            }




            if (userData.primarySchool.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.llPrimarySchool)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etPrimarySchool)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etPrimarySchoolTV)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.llPrimarySchool)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.etPrimarySchoolTV)?.show()
                view?.findViewById<TextView>(R.id.etPrimarySchool)?.show()
                view?.findViewById<TextView>(R.id.etPrimarySchool)?.text =
                    userData.primarySchool
            }

            if (userData.university.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.llUniversity)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etUniversityTV)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.etUniversity)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.llUniversity)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.etUniversityTV)?.show()
                view?.findViewById<TextView>(R.id.etUniversity)?.show()
                view?.findViewById<TextView>(R.id.etUniversity)?.text = userData.university
            }


            if (userData.middleSchool.isNullOrEmpty() && userData.highSchool.isNullOrEmpty() && userData.primarySchool.isNullOrEmpty() && userData.university.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.educationLayout)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.educationLayout)?.visibility = View.GONE
        }






        // Matches by substring. An interest containing neither word leaves etInterests unchanged,
        // while a null interest clears tvInterest, which is a different view from etInterests.
        if (userData.interest != null) {
            if (userData.interest!!.contains("Friends"))
                view?.findViewById<TextView>(R.id.etInterests)?.text =
                    context!!.resources.getString(R.string.friends)
            else if (userData.interest!!.contains("Relations"))
                view?.findViewById<TextView>(R.id.etInterests)?.text =
                    context!!.resources.getString(R.string.relations)
        } else
            view?.findViewById<TextView>(R.id.tvInterest)?.text = ""

        // Status also matches by substring, in the order Married, Single, In Relationship; no
        // match leaves etStatus unchanged.
        if (userData.status != null && userData.status!!.contains("Married"))
            view?.findViewById<TextView>(R.id.etStatus)?.text =
                context!!.resources.getString(R.string.married)
        else if (userData.status != null && userData.status!!.contains("Single"))
            view?.findViewById<TextView>(R.id.etStatus)?.text =
                context!!.resources.getString(R.string.single)
        else if (userData.status != null && userData.status!!.contains("In Relationship"))
            view?.findViewById<TextView>(R.id.etStatus)?.text =
                context!!.resources.getString(R.string.in_relationship)


        // "female" is checked first because it also contains "male"
        if (userData.gender != null && userData.gender!!.contains("female"))
            view?.findViewById<TextView>(R.id.etGender)?.text =
                context!!.resources.getString(R.string.female)
        else if (userData.gender != null && userData.gender!!.contains("male"))
            view?.findViewById<TextView>(R.id.etGender)?.text =
                context!!.resources.getString(R.string.male)




        // Placeholder like count. getGallery writes the real total when its response arrives.
        view?.findViewById<TextView>(R.id.tvLike)?.text =
            "0 " + context!!.resources.getString(R.string.like)


        // For a total of 0 or 1 the text is rewritten with the current total. Larger totals are
        // written only by getGallery.
        if (allLikes == 0 || allLikes == 1)
            view?.findViewById<TextView>(R.id.tvLike)?.text =
                allLikes.toString() + " " + context!!.resources.getString(R.string.like)


    }

    /**
     * Three-column grid. The click handler reads the "isOwn" argument with !!, so that argument is
     * required, and passes the position and itemList as they are at click time.
     */
    private fun initRvGallery(view:View){
        layoutManager = GridLayoutManager(context,3)
        adapterGallery = AGalleryAll(object : AGalleryAll.AGalleryClickListener {
            override fun onClickListener(userGallery: UserGallery, position: Int) {

                MainActivity.getMainActivity()?.openJourney(arguments?.getString("isOwn")!!,position,itemList!!)
            }

            override fun listsize(size: Int, type: String) {

            }

        })
        rvGallery = view.findViewById(R.id.rvGallery)
        rvGallery?.layoutManager = layoutManager
        // Spacing comes from R.integer.grid_spacing_for_profile_tabs, the same value the friends
        // grid uses.
        rvGallery?.addItemDecoration(GridSpacingItemDecoration(3,resources.getInteger(R.integer.grid_spacing_for_profile_tabs),false))
        rvGallery?.adapter = adapterGallery

    }

    /**
     * Reuses the layoutManager field. rvGallery already holds the instance from initRvGallery, so
     * each grid keeps its own manager, but the field now refers to the friends one.
     */
    private fun initRvFriends(view: View){
        layoutManager = GridLayoutManager(context,3)
        adapterFriend = AFriendsAll(object : AFriendsAll.AFriendClickListener{
            // Opens the tapped friend's profile through MainActivity, then scrolls this grid back
            // to its first item.
            override fun onClickListener(userFriend: UserFriend, position: Int) {
                isLoaded=true
                MainActivity.getMainActivity()?.getSingleUserProfile(userFriend.friendId!!,"",1)
                rvFriend?.scrollToPosition(0)

            }

            // The number is the adapter's size; the label is singular when itemListFanslist has 0
            // or 1 entries.
            override fun listSize(size: Int) {
                viewLayout?.findViewById<TextView>(R.id.tvFollower)?.text="$size"+" "+
                        (if(itemListFanslist?.size==1 || itemListFanslist?.size==0) context?.resources?.getString(R.string.friend) else context?.resources?.getString(R.string.friends))
            }

            override fun listsize(size: Int, type: String) {

            }

        })
        // The adapter keeps a reference to this fragment.
        adapterFriend!!.fragment = this
        rvFriend = view.findViewById(R.id.rvFriends)
        rvFriend?.layoutManager = layoutManager
        rvFriend?.addItemDecoration(GridSpacingItemDecoration(3,resources.getInteger(R.integer.grid_spacing_for_profile_tabs),false))
        rvFriend?.adapter = adapterFriend

    }

    /**
     * Horizontal list of visitors. A tap on the signed-in user's own entry switches to the own
     * profile, and a tap on any other entry opens that user's profile. pos indexes itemListVisit
     * as it is at tap time.
     */
    private fun initRvVisit(view: View) {
        layoutManagerVisit = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        val itemTouch = object:ItemTouchListener{
            override fun onClick(v: View, pos: Int) {
                if(itemListVisit!![pos].firebaseId== SPManager.spUserId){
                    MainActivity.getMainActivity()?.changeProfileFragment()
                }else{
                    MainActivity.getMainActivity()?.getSingleUserProfile(itemListVisit!![pos].firebaseId!!,"",1)
                }
            }

        }
        // AVisit receives the current itemListVisit and context!!. getStatistic later adds items
        // through addItems rather than building a new adapter.
        adapterVisit = itemListVisit?.let {
            AVisit(
                    it, itemTouch,
                    context!!
            )
        }
        view.findViewById<RecyclerView>(R.id.rvVisit).adapter = adapterVisit
        view.findViewById<RecyclerView>(R.id.rvVisit).layoutManager = layoutManagerVisit

    }

    /**
     * Asks for storage and camera together. The crop starts only when both are granted; a denial
     * ends the flow without a message. The rationale callback continues the request without
     * showing an explanation.
     */
    private fun getPermission() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {


                            // Header crops keep a 3:2 aspect ratio. Any other forValue gets a
                            // fixed-ratio crop requested at 500 by 500. Both start with this
                            // fragment, so the result arrives in this fragment's onActivityResult.
                            if(forValue=="header"){
                                context?.let { CropImage.activity().setAspectRatio(3, 2).start(it,this@ProfilFragment) }
                            }
                            else
                                CropImage.activity()
                                        .setFixAspectRatio(true)
                                        .setRequestedSize(500, 500)
                                        .start(context!!, this@ProfilFragment)

                        }
                    }
                }).check()



    }

    /**
     * Handles only the crop request code. On success a header result goes to check() and is
     * uploaded as the header. A result with any other non-empty forValue updates the avatar at
     * once, saves the local URI in SP_USER_IMAGE and uploads the file. An empty forValue ignores
     * the result. On error a toast shows the crop error or a generic text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri: Uri = result.uri
                    if(forValue.isNotEmpty()){
                        if(forValue=="header"){
                            check(resultUri,userData)
                        }else {
                            Picasso.get().load(resultUri).placeholder(R.drawable.icon_pro_set).error(R.drawable.icon_pro_set).fit().centerInside().into(viewLayout?.findViewById<PorterShapeImageView>(R.id.ivProfile))
                            SPManager.saveSPString(SPManager.SP_USER_IMAGE, resultUri.toString())
                            context?.let { Helper.showDialog(getString(R.string.loading_update_profil), it) }
                            // The file path is taken from the crop result URI.
                            // onSuccessUpdateProfile or onFailure closes the dialog opened just
                            // above.
                            profilPresenter?.uploadProfile(
                                File(Uri.parse(resultUri.toString()).path),
                                SPManager.spUserId
                            )
                        }
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    context?.let { Helper.toastCustom(it, result.error?.localizedMessage ?: it.getString(R.string.something_went_wrong)) }
                }
            }

            // Cleared after every crop result, including a cancel, so the next crop needs forValue
            // set again.
            forValue = ""
        }

    }

    /**
     * Stores the cropped URI in mUser.header before the request so onSuccessUpdateHeader can show
     * it. The presenter receives the whole user object.
     */
    private fun check(value:Uri, mUser: UserData) {

        // Opens the loading dialog; onSuccessUpdateHeader or onFailure closes it.
        context?.let { Helper.showDialog(getString(R.string.loading_update_profil), it) }
        mUser.header=value.toString()
        profilPresenter?.updateHeader(mUser, SPManager.spUserId)
    }

    /**
     * Fetches a user's gallery for the profile view. The parameter spUserId is the profile owner's
     * id and hides the imported SPManager.spUserId inside this method, so appUserId is set from
     * SPManager.spUserId by its full name. pageNumberNew goes out as list_count and is 0 at every
     * call in this class.
     */
    private fun getGallery(pageNumberNew: Int, spUserId: String) {
        // itemList becomes an empty list at once, so until the response arrives openJourney
        // receives no entries.
        itemList = mutableListOf()
        val data = HashMap<String?, String>()
        SPManager.SPManager(context)
        data["firebaseId"] = spUserId
        data["appUserId"] = SPManager.spUserId
        data["list_count"] = pageNumberNew.toString()
        data["type"] = "profile"
        // The key hash and the context are both taken with !!, so the fragment must be attached
        // when the request starts.
        AppApplication.apiManager.getUserGallery(
            Helper.printKeyHash(
                context!!
            )!!, data, object : RetroCustomCallBack<UserGalleryData>(context!!) {
                public override fun onResponseAb(
                    call: Call<UserGalleryData>,
                    response: Response<UserGalleryData>
                ) {
                    // The refresh spinner is stopped as soon as any response arrives.
                    viewLayout?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing =
                        false
                    // Stored before any check; the tile handlers read whatever response came last.
                    userGalleryData = response
                    try {


                        // Code "1" with a non-null body is the only success case; equals with
                        // ignoreCase false is an exact match.
                        if (response.body() != null && response.body()
                            ?.responseCode.equals(
                                "1",
                                ignoreCase = false
                            )
                        ) {
                            if (response.body() != null && response.body()?.userGallery != null) {

                                // Every entry's likes must be non-null and numeric; otherwise the
                                // exception is caught below and the rest, including the list
                                // update, is skipped. For example, likes "3", "0" and "1500" give
                                // 1503, shown as "1.5K" with the plural label. The tvLike lookup
                                // uses view!!, so the view must still exist.
                                allLikes = 0
                                userGalleryData!!.body()!!.userGallery?.forEach {
                                    allLikes += it.likes!!.toInt()
                                }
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

                                        // itemList gets a copy of the list through toMutableList,
                                        // while the adapter receives the response list itself.
                                        itemList = response.body()!!.userGallery!!.toMutableList()
                                        adapterGallery!!.setItems(response.body()!!.userGallery!!)
                                        adapterGallery!!.notifyDataSetChanged()

                                        // The owner, or a viewer found in the profile's friend
                                        // list, always sees the grid. Anyone else sees the lock
                                        // layout when lockGallery is "1". isUserExist is read at
                                        // this moment, so it reflects the friends list only if
                                        // getFriends answered first.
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
                                        // Returning here skips the empty-gallery handling below,
                                        // which would hide the grid again.
                                        return

                                    }
                                }
                                // An empty list falls through to here. For the own profile right
                                // after sign-in or sign-up the upload dialog is offered, once
                                // until isShow is reset.
                                showEmptyGallery()

                                if (isOwn == "true") {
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
                            // Code "2" sets isNoMoreData; every code other than "1" shows the
                            // empty state.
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

                // Runs after the response handling. The progress bar lookup through viewLayout
                // uses !!, so viewLayout must be set.
                public override fun onComplete() {
                    viewLayout?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing =
                        false
                    viewLayout?.findViewById<ProgressBar>(R.id.pgPolish)!!.visibility = View.GONE
                }
            })
    }

    // Short form of a count, e.g. 1500 -> "1.5K".
    private fun likeNumberFormat(count: Long): String {
        // Below 1000 the digits are returned unchanged. Otherwise exp is the whole number of
        // powers of a thousand: for 2500000, ln(2500000)/ln(1000) is about 2.13, so exp is 2, the
        // mantissa is 2.5 and the suffix is "KMBTPE"[1], giving "2.5M". DecimalFormat "0.#" keeps
        // at most one decimal.
        if (count < 1000) return "" + count
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        return String.format(
            "%s%c",
            DecimalFormat("0.#").format(count / 1000.0.pow(exp.toDouble())),
            "KMBTPE"[exp - 1]
        )
    }

    // Shows the empty or locked gallery state instead of the list.
    private fun showEmptyGallery() {
        // The own profile gets the own empty text and image in both branches. For another user's
        // empty gallery, a viewer found in the friend list gets the username plus the other-user
        // text. Any other viewer gets the same text, or the lock layout instead when lockGallery
        // is "1". The 100 margins are pixels, because LayoutParams margins are pixel values.
        rvGallery?.hide()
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

    // Loads the user's visit statistics and updates the visit list and its views
    private fun getStatistic(spUserId: String) {
        // itemListVisit is replaced by a new list; the adapter receives entries only through
        // addItems below.
        itemListVisit = ArrayList()
        val hash = HashMap<String, String>()
        SPManager.SPManager(context)
        hash["firebaseId"] = spUserId

        // apiManager is reached with ?. here, so a null manager skips the request.
        AppApplication.apiManager?.getUserStatisticData(
            Helper.printKeyHash(context!!)!!,
            hash,
            object : RetroCustomCallBack<UserStatisticDataResponse>(context!!){
                override fun onResponseAb(
                    call: Call<UserStatisticDataResponse>,
                    response: Response<UserStatisticDataResponse>
                ) {
                    // All view work is skipped once the fragment is detached.
                    if (isAdded) {
                        if (response.body()!!.responseCode.equals("1")) {
                            if (response.body() != null && response.body()?.userStatistic != null) {
                                viewLayout?.findViewById<RelativeLayout>(R.id.polishVisit)?.visibility =
                                    View.GONE
                                // The cast expects main to be a MutableList, and the next line
                                // requires it to be non-null.
                                val tmpListVisit = response.body()!!.userStatistic!!.main as MutableList<MainItem>?

                                itemListVisit = tmpListVisit!!
                                val listAdaper: MutableList<MainItem> = ArrayList()

                                itemListVisit?.forEach {
                                    // Only visits newer than monthAgoTime go to the adapter, and
                                    // each createdDate must be non-null and numeric. For example,
                                    // with 10 visits of which 3 are older than 31 days, the list
                                    // shows 7 while the title reads "(10)", and the arrows stay
                                    // because 10 is not below 4.
                                    if (it.createdDate!!.toLong() > monthAgoTime) {
                                        listAdaper.add(it)
                                    }
                                }
                                adapterVisit!!.addItems(listAdaper)
                                adapterVisit?.notifyDataSetChanged()
                                viewLayout?.findViewById<TextView>(R.id.tvTitleNullVsit)?.visibility =
                                    View.GONE
                                viewLayout?.findViewById<TextView>(R.id.peopleSeenYouTV)?.let {
                                    it.text =
                                        context!!.resources.getString(R.string.people_who_seen_me) + " (" + response.body()?.userStatistic?.main?.size + ")"
                                }

                                if (response.body() != null && response.body()?.userStatistic != null) {
                                    // The arrows are hidden for fewer than four visits in the full
                                    // response, counted before the 31-day filter.
                                    if (response.body()!!.userStatistic!!.main!!.size < 4) {
                                        viewLayout?.findViewById<ImageView>(R.id.gotToVisitIV)?.visibility =
                                            View.GONE
                                        viewLayout?.findViewById<ImageView>(R.id.gotToVisitIVFlipped)?.visibility =
                                            View.GONE
                                    }
                                }
                            } else {
                                // A "1" response without statistics, code "2" and any other code
                                // all show the empty title and hide the list and both arrows. Code
                                // "2" also sets isNoMoreData.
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

                // The progress bar is hidden only while the fragment is attached, and its lookup
                // uses !!, so viewLayout must be set.
                override fun onComplete() {
                    if(this@ProfilFragment.isAdded){
                        viewLayout?.findViewById<ProgressBar>(R.id.pgPolishVisit)!!.visibility =
                            View.GONE
                    }
                }
            })
    }

    /**
     * Loads the friends of firebase_id, sending the signed-in user as ownUserId. The location
     * arguments are only passed on to setDynLocActivity, which runs for code "1" after the friend
     * list and the lock layouts are set.
     */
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

        // Goes through ApiManager.getApiManager() rather than the AppApplication.apiManager that
        // the gallery and profile requests use. A null manager skips the request.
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

                        // A null body throws at body()!! into the catch below, where it is logged.
                        // Codes other than "1" and "2" change nothing except closing the dialog.
                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null &&
                                response.body()!!.userFriends != null
                            ) {
                                // Replaced before the label and the friend check below read it.
                                // Label example: 0 or 1 friend gives the singular text, 2 or more
                                // the plural.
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
                                    // The adapter also receives firebase_id, the id of the shown
                                    // profile.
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

                                    // With a non-empty list, a viewer found in it or the owner
                                    // sees the grid and the full profile. Anyone else sees the
                                    // friends lock when lockFriends is "1" and the profile lock
                                    // when lockProfile is "1". For example, a viewer not in the
                                    // list with lockFriends "1" and lockProfile "0" gets the
                                    // friends lock, a hidden grid and the full profile.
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

                            // Runs for every code "1" response, empty or not, after
                            // itemListFanslist has been refreshed whenever the list was present.
                            // An exception thrown from it lands in the catch below.
                            setDynLocActivity(viewLayout, latitu, longitu, lastupdate, lastupdateacti)
                        } else if (response.body()!!.responseCode == "2") {
                            viewLayout?.findViewById<TextView>(R.id.tvFollower)
                                ?.text = "0 " + context.resources.getString(R.string.friend)
                            showEmptyFriends()
                        }
                    } catch (e: Exception) {
                        // Any failure while binding is logged. Helper.hideDialog still runs after
                        // the catch, and onComplete calls it again.
                        Log.e(TAG, "getFriends: failed to bind friends response", e)
                    }

                    Helper.hideDialog()
                }

                override fun onComplete() {
                    Helper.hideDialog()
                }
            })
    }

    /**
     * Handles an empty or missing friend list. The own profile gets the own empty text and image
     * and the full profile. Another user's profile gets the friends lock when lockFriends is "1",
     * otherwise the username with the other-user text, and separately the profile lock when
     * lockProfile is "1". view and getView() refer to the same fragment view.
     */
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

    /**
     * Loads another user's profile into userData, or the signed-in user's own when no friendId was
     * given. It then rebuilds the views from it and starts getFriends with the location fields
     * from the same response.
     */
    private fun getUserData(friendId: String, view: View) {

        // firebaseId is the profile being loaded; visitingUserId is the signed-in user.
        val makeParam = HashMap<String, String>()
        makeParam.put("firebaseId", friendId)
        makeParam.put(
            "visitingUserId",
            SPManager.spUserId
        )

        // Both !! calls on context need the fragment attached when the request starts.
        AppApplication.apiManager.getUserProfile(Helper.printKeyHash(context!!)!!, makeParam,
            object :
                RetroCustomCallBack<UserProfileData>(context!!) {

                override fun onResponseAb(
                    call: Call<UserProfileData>,
                    response: Response<UserProfileData>
                ) {
                    // Everything from reading the body to calling getFriends sits in this try. A
                    // null body, a detached fragment in getString, or a non-numeric latitude or
                    // longitude all end in the catch below. In that case the steps after the
                    // failing one are skipped. A missing location counts as "0", as on the own
                    // profile.
                    try {
                        if (response.body()!!.responseCode == "1") {
                            response.let {
                                if (it.body() != null) {
                                    it.body()?.userProfile.let {
                                        if (it != null) {
                                            userData.firebaseId = it.firebaseId
                                            userData.fullname = it.fullname
                                            userData.username = it.username
                                            userData.activeDate = it.activeDate
                                            // A null or empty birthday keeps whatever userData
                                            // held before, so initEvent still sees the earlier
                                            // value.
                                            if (!it.birthday.isNullOrEmpty()) {
                                                userData.birthday = it.birthday
                                            }
                                            userData.status = it.status
                                            userData.interest = it.interest
                                            userData.schoolShow = it.schoolShow
                                            userData.middleSchool = it.middleSchool
                                            // Missing years fall back to the R.string.year text,
                                            // as in loadProfile.
                                            if (it.yearMiddleSchool.isNullOrEmpty()) {
                                                userData.middleSchoolYear = getString(R.string.year)
                                            } else {
                                                userData.middleSchoolYear = it.yearMiddleSchool
                                            }

                                            userData.highSchool = it.highSchool
                                            userData.primarySchool = it.primarySchool
                                            if (it.yearHighSchool.isNullOrEmpty()) {
                                                userData.highSchoolYear = getString(R.string.year)
                                            } else {
                                                userData.highSchoolYear = it.yearHighSchool
                                            }

                                            userData.university = it.university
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
                                            // userProfileImage becomes userData.image, and
                                            // locationVisibility becomes locVisibility, the value
                                            // setDynLocActivity and the privacy dialog read.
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
                                            // clear() empties the lists before initEvent and
                                            // initClick rebind everything from the new userData.
                                            clear()
                                            initEvent(view)
                                            initClick(view)
                                            view.findViewById<TextView>(R.id.tvQuote)
                                                ?.setCompoundDrawablesWithIntrinsicBounds(
                                                    0,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            // Settings for another user's profile: back arrow
                                            // shown, settings and privacy controls invisible but
                                            // still taking space, and the last-seen row shown.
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
                                            // These listeners replace the ones initClick attached
                                            // just before. The gallery opened is the signed-in
                                            // user's for the own profile, otherwise the one for
                                            // the "friendId" argument, which must be present.
                                            view.findViewById<LinearLayout>(R.id.lnGallery)
                                                ?.setOnClickListener {

                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    if (isOwn == "true") {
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
                                            // userGalleryData at tap time, not at bind time,
                                            // so a tap uses the latest stored response. Tapping
                                            // tile n expects the gallery list to be non-null and
                                            // hold at least n entries.
                                            view.findViewById<ImageView>(R.id.galleryImage1)
                                                ?.setOnClickListener {
                                                    // Same extras as galleryClick(0), read from
                                                    // userGalleryData when tapped.
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        userGalleryData?.body()?.userGallery!![0].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        userGalleryData?.body()?.userGallery!![0].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        userGalleryData?.body()?.userGallery!![0].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        userGalleryData?.body()?.userGallery!![0].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        userGalleryData?.body()?.userGallery!![0].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        userGalleryData?.body()?.userGallery!![0].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        userGalleryData?.body()?.userGallery!![0].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        userGalleryData?.body()?.userGallery!![0].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        userGalleryData?.body()?.userGallery!![0].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        userGalleryData?.body()?.userGallery!![0].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        userGalleryData?.body()?.userGallery!![0].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Same gallery target as the lnGallery listener above.
                                            view.findViewById<ImageView>(R.id.gotToGalleryIV)
                                                ?.setOnClickListener {

                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    if (isOwn == "true") {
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
                                            // Same as galleryImage1, for entry 1.
                                            view.findViewById<ImageView>(R.id.galleryImage2)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        userGalleryData?.body()?.userGallery!![1].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        userGalleryData?.body()?.userGallery!![1].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        userGalleryData?.body()?.userGallery!![1].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        userGalleryData?.body()?.userGallery!![1].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        userGalleryData?.body()?.userGallery!![1].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        userGalleryData?.body()?.userGallery!![1].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        userGalleryData?.body()?.userGallery!![1].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        userGalleryData?.body()?.userGallery!![1].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        userGalleryData?.body()?.userGallery!![1].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        userGalleryData?.body()?.userGallery!![1].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        userGalleryData?.body()?.userGallery!![1].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Same as galleryImage1, for entry 2.
                                            view.findViewById<RoundRectCornerImageView>(R.id.galleryImage3)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        userGalleryData?.body()?.userGallery!![2].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        userGalleryData?.body()?.userGallery!![2].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        userGalleryData?.body()?.userGallery!![2].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        userGalleryData?.body()?.userGallery!![2].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        userGalleryData?.body()?.userGallery!![2].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        userGalleryData?.body()?.userGallery!![2].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        userGalleryData?.body()?.userGallery!![2].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        userGalleryData?.body()?.userGallery!![2].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        userGalleryData?.body()?.userGallery!![2].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        userGalleryData?.body()?.userGallery!![2].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        userGalleryData?.body()?.userGallery!![2].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Same as galleryImage1, for entry 3.
                                            view.findViewById<RoundRectCornerImageView>(R.id.galleryImage4)
                                                ?.setOnClickListener {
                                                    val intent =
                                                        Intent(activity, CommentActivity::class.java)
                                                    intent.putExtra(
                                                        "postId",
                                                        userGalleryData?.body()?.userGallery!![3].id
                                                    )
                                                    intent.putExtra(
                                                        "city",
                                                        userGalleryData?.body()?.userGallery!![3].city
                                                    )
                                                    intent.putExtra(
                                                        "userName",
                                                        userGalleryData?.body()?.userGallery!![3].username
                                                    )
                                                    intent.putExtra(
                                                        "userProfileImage",
                                                        userGalleryData?.body()?.userGallery!![3].userProfileImage
                                                    )
                                                    intent.putExtra(
                                                        "postType",
                                                        userGalleryData?.body()?.userGallery!![3].type
                                                    )
                                                    intent.putExtra(
                                                        "createdDate",
                                                        userGalleryData?.body()?.userGallery!![3].createdDate
                                                    )
                                                    intent.putExtra(
                                                        "caption",
                                                        userGalleryData?.body()?.userGallery!![3].caption
                                                    )
                                                    intent.putExtra(
                                                        "filepath",
                                                        userGalleryData?.body()?.userGallery!![3].filepath
                                                    )
                                                    intent.putExtra(
                                                        "firebaseId",
                                                        userGalleryData?.body()?.userGallery!![3].firebaseId
                                                    )
                                                    intent.putExtra(
                                                        "likes",
                                                        userGalleryData?.body()?.userGallery!![3].likes
                                                    )
                                                    intent.putExtra(
                                                        "isLiked",
                                                        userGalleryData?.body()?.userGallery!![3].isLiked
                                                    )
                                                    startActivity(intent)
                                                }
                                            // Same gallery target as lnGallery and gotToGalleryIV
                                            // above.
                                            view.findViewById<LinearLayout>(R.id.lnGalleryRv)
                                                ?.setOnClickListener {
                                                    var ownGalleryName = userData.username.toString()
                                                    if (!userData.fullname.isNullOrEmpty()) {
                                                        ownGalleryName = userData.fullname.toString()
                                                    }
                                                    if (isOwn == "true") {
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
                                            // Attaches the friend list opener again.
                                            view.findViewById<TextView>(R.id.tvFollower)
                                                ?.setOnClickListener {
                                                    showFanlist()
                                                }

                                            // Missing coordinates and times become "0".
                                            // setDynLocActivity still resolves coordinates (0, 0)
                                            // when the visibility rules allow, and an activity
                                            // time of "0" hides the status.
                                            getFriends(
                                                friendId,
                                                (it.latitude ?: "0").toDouble(),
                                                (it.longitude ?: "0").toDouble(),
                                                it.lastUpdate ?: "0",
                                                it.lastActivityUpdate ?: "0"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The dialog is closed here because the exception may have skipped the
                        // normal path; onComplete closes it as well.
                        e.printStackTrace()
                        Helper.hideDialog()
                    }
                }

                override fun onComplete() {
                    Helper.hideDialog()
                }
            })

    }

    /**
     * Any item of menu_report_main opens the second report menu, anchored to the same view. menu!!
     * needs an attached context.
     */
    private fun showPopup(v: View) {
        val menu = context?.let { PopupMenu(it, v) }
        val inflater: MenuInflater = menu!!.menuInflater
        inflater.inflate(R.menu.menu_report_main, menu.menu)

        menu.setOnMenuItemClickListener {
            sendReport(v)
            return@setOnMenuItemClickListener true
        }

        menu.show()
    }

    /**
     * Passes the chosen item's title and a text with the shown user's id and username to
     * Util.reportUser.
     */
    private fun sendReport(v: View) {
        val menu = context?.let { PopupMenu(it, v) }
        val inflater: MenuInflater = menu!!.menuInflater
        inflater.inflate(R.menu.menu_report, menu.menu)

        menu.setOnMenuItemClickListener {
            val sb = "User Id = " + userData.firebaseId + "\n" +
                    "Username = " + userData.username
            Util.reportUser(activity as Context?, it?.title.toString(), sb)
            return@setOnMenuItemClickListener true
        }

        menu.show()
    }

    // Counts are only shown from 10 reviews on; below that the layout is hidden.
    private fun getUserReviewsCount() {
        // Called only for the own profile, with the signed-in user's id. Each count must be
        // numeric for toInt; a failure is caught and only printed.
        val params = HashMap<String?, Any>()
        params["firebaseId"] = SPManager.spUserId
        ApiManager.apiManager
                ?.getUserReviewsCount(
                        Helper.printKeyHash(context!!)!!,
                        params, object :
                        RetroCustomCallBack<UserReviewsCountResponse?>(context!!) {
                    override fun onResponseAb(call: Call<UserReviewsCountResponse?>, response: Response<UserReviewsCountResponse?>) {
                        try {
                            if (response.body()?.getUserReviewsCount != null) {
                                // For example, bad "12" shows "12" followed by the comments label,
                                // while bad "9" hides badUserLayout with invisible(). The friendly
                                // count follows the same rule on its own layout.
                                if (response.body()!!.getUserReviewsCount!!.bad!!.toInt() >= 10) {
                                    viewLayout?.findViewById<TextView>(R.id.badUserTV)
                                            ?.let {
                                                it.text = response.body()!!.getUserReviewsCount!!.bad + " " + context.resources.getString(R.string.comments)
                                            }
                                } else {

                                    viewLayout?.findViewById<LinearLayout>(R.id.badUserLayout)!!.invisible()
                                }
                            }
                            if (response.body()?.getUserReviewsCount != null) {
                                if (response.body()!!.getUserReviewsCount!!.friendly!!.toInt() >= 10) {
                                    viewLayout?.findViewById<TextView>(R.id.friendlyTV)
                                            ?.let {
                                                it.text = response.body()!!.getUserReviewsCount!!.friendly + " " + context.resources.getString(R.string.comments)
                                            }
                                } else {
                                    viewLayout?.findViewById<LinearLayout>(R.id.friendlyUserLayout)!!.invisible()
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
