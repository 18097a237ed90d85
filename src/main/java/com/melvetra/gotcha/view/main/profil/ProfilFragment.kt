package com.melvetra.gotcha.view.main.profil

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MActivity
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import retrofit2.Response

class ProfilFragment : Fragment(), ProfilView.profil {

    private var rvGallery: RecyclerView? = null
    private var isLoaded = false
    private var isNoMoreData = false
    private var viewLayout: View? = null
    var userGalleryData: Response<UserGalleryData>? = null
    private var profilPresenter: ProfilPresenter.profil? = null
    var adapterGallery: AGalleryAll? = null
    var adapterFriend: AFriendsAll? = null
    var adapterVisit: AVisit? = null
    private var layoutManager: GridLayoutManager? = null
    private var layoutManagerVisit: LinearLayoutManager? = null
    private lateinit var rvFriend: RecyclerView
    var isOwn = ""
    var from = ""
    var forValue = ""
    var isUpload = false
    var isShow = false
    private var allLikes = 0
    var TAG = "ProfileFragment"
    companion object {
        var instance: ProfilFragment? = null
    }
    private var userData = UserData()
    private var itemListFanslist = mutableListOf<UserFriend>()
    private var isUserExist = false
    private var itemList = mutableListOf<UserGallery>()

    private var itemListVisit = mutableListOf<MainItem>()
    private var mActivity : MActivity? = null
    override fun onSuccessUpdateProfile() {
        Helper.hideDialog()
        userData.lastActivity = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY,"")
        userData.lastActivityUpdate = SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)
        // "0" hides the status line. Any other value goes through toLong(), which throws
        // NumberFormatException on empty or non-numeric text.
        if(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE)=="0"){
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.GONE
        }else {
            view?.findViewById<TextView>(R.id.tvActivityStatus)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvActivityStatus)
                ?.text = Helper.getCustoDate(SPManager.getStringValueFromPref(SPManager.SP_LAST_ACITIVITY_UPDATE).toLong())

        }
        if(!userData.lastActivity.isNullOrEmpty()){
            // These are exact, case-sensitive matches on the stored activity text. Anything that
            // does not match is shown as stored.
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
     * 2678400000 ms is 31 days (31 × 24 × 3600 × 1000). It is computed once when the fragment is
     * constructed, so it does not move forward while the instance lives.
     */
    private val monthAgoTime = System.currentTimeMillis() - 2678400000
    override fun onSuccessSingleValue(mUser: UserData, type: String) {
        when(type){
            "quote"-> {
                viewLayout?.findViewById<TextView>(R.id.tvQuote)?.setText(mUser.quote)
                // The !! throws NullPointerException if the response left this field null. The
                // same applies to each branch below.
                SPManager.saveSPString(SPManager.SP_USER_QUOTE,mUser.quote!!)
            }
            "location"-> {
                SPManager.saveSPString(SPManager.SP_USER_LOCATION_VISIBILITY,mUser.locVisibility!!)
            }
            "chat"-> {
                SPManager.saveSPString(SPManager.SP_USER_CHAT_AVAILABILITY,mUser.chatAvail!!)
            }
            "city"-> {
                // The city is shown with a " : " prefix, but it is saved without one.
                viewLayout?.findViewById<TextView>(R.id.tvLocation)?.setText(" : "+mUser.city)
                SPManager.saveSPString(SPManager.SP_USER_CITY,mUser.city!!)
            }
        }
        Helper.hideDialog()
    }

    override fun onResume() {
        super.onResume()
        if(getArguments() != null) {
            // This throws if arguments exist without a "from" entry.
            from = getArguments()?.getString("from")!!

            // isOwn is overwritten only by a non-empty argument, so an earlier value survives a
            // missing or empty one.
            if(!getArguments()?.getString("isOwn").isNullOrEmpty())
                isOwn = getArguments()?.getString("isOwn")!!
        }
        // This re-reads the saved image on every resume, so a picture changed elsewhere shows up
        // on return.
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

    override fun onSuccessUpdateHeader(mUser: UserData) {
        Helper.hideDialog()
        // The header comes from userData.header; mUser is not read here.
        if (userData.header != null) {
            // The !! on context throws if this callback arrives after the fragment is detached.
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
        // Same rule as in onSuccessUpdateProfile: "0" hides the line, and any other value must
        // parse as a Long.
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

    override fun onSuccessUpdate(mUser: UserData) {
        Helper.hideDialog()
    }

    override fun onFailure() {
        Helper.hideDialog()
        context?.let { Helper.onFailureConn(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lists are emptied and the adapters dropped, so the next onCreateView starts with
        // fresh ones instead of the old view's data.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profil, container, false)
        if(getArguments() != null) {
            if (!getArguments()?.getString("isOwn").isNullOrEmpty())
                isOwn = getArguments()?.getString("isOwn", "false")!!
        }
        // The back button is hidden when MainActivity reports its first open.
        if(MainActivity.isFirastOpen()){
            view.findViewById<ImageView>(R.id.ivBack).visibility=View.GONE
        }
        initRvGallery(view)
        initRvFriends(view)
        loadProfile(view)
        // viewLayout is set only after the init calls above. Until then it still holds the
        // previous view, or null.
        viewLayout = view
        // isUpload is consumed once. The first view created after an upload keeps isShow, and
        // later creations reset it to false.
        if (!isUpload)
            isShow = false
        else
            isUpload = false
        // The static instance is replaced on each view creation. onDestroyView does not clear it.
        instance = this
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
