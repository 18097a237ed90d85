package com.melvetra.gotcha.view.main.profil

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager.spUserId
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.message.FullImageActivity
import kotlinx.android.synthetic.main.fragment_profil.view.*

class ProfilFragment : Fragment(), ProfilView.profil {

    companion object {
        var instance : ProfilFragment? = null
    }

    private var isOwn:String = ""
    private var userData:UserData = UserData()
    private var itemListFanslist: List<UserFriend> = mutableListOf()

    // Location is shown to everyone for "0", to the owner and fans for "1",
    // and only to the owner for "2" or no setting.
    @SuppressLint("SetTextI18n")
    fun setDynLocActivity(view: View?, latitude: Double, longitude: Double, lastLocUp: String, lastActUp: String){
        // A null, empty or "2" setting shows the location only when the stored user id matches
        // this profile's firebaseId. Everyone else sees "-" and no timestamp.
        if (userData.locVisibility.isNullOrEmpty() || userData.locVisibility == "2") {
            if (userData.firebaseId == spUserId){
                // context!! throws if the fragment is no longer attached when this runs.
                view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                // lastLocUp must be a numeric string. A non-numeric value makes toLong() throw
                // NumberFormatException.
                view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
            } else {
                view?.tvLocationAt?.text = "-"
                view?.tvLocationAtStatus?.visibility = View.GONE
            }
        } else {
            // Any non-empty value other than "0", "1" or "2" leaves both location labels as they
            // were.
            if (userData.locVisibility == "0") {
                view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
            } else if (userData.locVisibility == "1") {
                if (userData.firebaseId == spUserId){
                    view?.tvLocationAt?.text = Helper.getAddress(context!!, LatLng(latitude, longitude))
                    view?.tvLocationAtStatus?.text = Helper.getCustoDate(lastLocUp.toLong())
                } else {
                    // A viewer counts as a fan when their stored user id appears as a friendId in
                    // this profile's fan list. An empty list always hides the location.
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

        // The city and country line is filled for every viewer, whatever locVisibility says.
        val cityProfile = Helper.getCityProfile(activity!!, LatLng(latitude, longitude))
        view?.tvLocation?.text = ": ${cityProfile["city"]}, ${cityProfile["country"]}"

        // "0" means there is no activity timestamp, so the label is hidden. Any other value must
        // parse as a Long.
        if (lastActUp == "0"){
            view?.tvActivityStatus?.visibility = View.GONE
        } else {
            view?.tvActivityStatus?.visibility = View.VISIBLE
            view?.tvActivityStatus?.text = Helper.getCustoDate(lastActUp.toLong())
        }

        // Only these three exact English texts are replaced by localized strings. Any other text
        // is shown as stored, and a null or empty value leaves tvActivity unchanged.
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

    // Wires every click handler on the inflated profile view. It ends by opening the gallery tab,
    // so that tab is the first state shown.
    private fun initClick(view : View?) {

        view?.ivBack?.setOnClickListener {
            requireActivity().finish()
        }

        // All four review controls open the same reviews screen.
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

        view?.ivProfile?.setOnClickListener {
            // The "fileImage" and "type" extra keys must match what FullImageActivity reads.
            val intent = Intent(context, FullImageActivity::class.java)
            intent.putExtra("fileImage", userData.image)
            intent.putExtra("type", "3")
            context!!.startActivity(intent)
        }

        view?.ivHeader?.setOnClickListener {
            setForValue("header")
            getPermission()
        }

        view?.gotToGalleryIV?.setOnClickListener {
            goToGalleryClick()
        }

        // Indexes 0 to 3 follow the on-screen order of the four thumbnails.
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

        view?.tvFollower?.setOnClickListener {
            showFanlist()
        }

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

        view?.lnGalleryRv?.setOnClickListener {
            userData.username
            if (!userData.fullname.isNullOrEmpty()){
                userData.fullname
            }
            // isOwn() returns a string, so the check compares against "true". On someone else's
            // profile the "friendId" argument must be present, or !! throws.
            if (isOwn() == "true"){
                MainActivity.mainActivity?.changeGallery(spUserId, userData.username, userData.image,
                    userData.fullname, itemListFanslist)
            } else {
                MainActivity.mainActivity?.changeGallery(arguments?.getString("friendId")!!,
                    userData.username, userData.image,
                    userData.fullname, itemListFanslist)
            }
        }

        view?.gotToVisitIV?.setOnClickListener {
        }
        view?.gotToVisitIVFlipped?.setOnClickListener {
        }

        view?.tvLike?.setOnClickListener {
        }

        // Each of the three tab handlers sets the full set of shared views, so any tab can follow
        // any other. A view added to one tab must be set in all three.
        view?.btnGallery?.setOnClickListener {
            view.galleryRecyclerView.isVisible = false
            view.gotToGalleryIV.isVisible = true
            view.gotoGalleryIVGot.isVisible = false
            view.galleryImage1.isVisible = true
            view.galleryImage2.isVisible = true
            view.galleryImage3.isVisible = true
            view.galleryImage4.isVisible = true
            view.galleryImage11.isVisible = false
            view.galleryImage12.isVisible = false
            view.galleryImage13.isVisible = false
            view.galleryImage14.isVisible = false
            view.btnGallery.background = resources.getDrawable(R.drawable.yellow_rounded_left, null)
            view.btnGallery.setTextColor(Color.WHITE)
            view.btnFullProfile.background = resources.getDrawable(R.drawable.white_rounded_right, null)
            view.btnFullProfile.setTextColor(Color.BLACK)
            view.split2.isVisible = true
            view.split3.isVisible = false
            view.visitCardSecondary.isVisible = false
            view.visitCard.isVisible = true
            view.visitCardFlipped.isVisible = false
            view.btnFriends.background = resources.getDrawable(R.drawable.white_rounded_right, null)
            view.btnFriends.setTextColor(Color.BLACK)
            view.rlFan.isVisible = false
            view.tvNoFriends.isVisible = false
            view.tvFanCount.isVisible = false
            view.split4.isVisible = true
            view.tvLike.isVisible = false
            view.glid3.isVisible = false
        }

        view?.btnFullProfile?.setOnClickListener {
            view.galleryRecyclerView.isVisible = false
            view.gotToGalleryIV.isVisible = false
            view.gotoGalleryIVGot.isVisible = true
            view.galleryImage1.isVisible = true
            view.galleryImage2.isVisible = true
            view.galleryImage3.isVisible = true
            view.galleryImage4.isVisible = true
            view.galleryImage11.isVisible = true
            view.galleryImage12.isVisible = true
            view.galleryImage13.isVisible = true
            view.galleryImage14.isVisible = true
            view.btnGallery.background = resources.getDrawable(R.drawable.white_rounded_left, null)
            view.btnGallery.setTextColor(Color.BLACK)
            view.btnFullProfile.background = resources.getDrawable(R.drawable.yellow_fill, null)
            view.btnFullProfile.setTextColor(Color.WHITE)
            view.split2.isVisible = false
            view.split3.isVisible = true
            view.visitCardSecondary.isVisible = true
            view.visitCard.isVisible = false
            view.visitCardFlipped.isVisible = false
            view.btnFriends.background = resources.getDrawable(R.drawable.white_rounded_right, null)
            view.btnFriends.setTextColor(Color.BLACK)
            view.rlFan.isVisible = false
            view.tvNoFriends.isVisible = false
            // Exactly one fan uses the singular string and more than one uses the plural. For
            // example, 3 fans show "3 " followed by the plural string. An empty list hides the
            // count.
            if (!itemListFanslist.isNullOrEmpty()){
                view.tvFanCount.text = if (itemListFanslist!!.size > 1) {"${itemListFanslist.size} ${getString(R.string.message_friends)}"} else {"${itemListFanslist.size} ${getString(R.string.message_friend)}"}
            }
            view.tvFanCount.isVisible = !itemListFanslist.isNullOrEmpty()
            view.tvLike.isVisible = true
            view.split4.isVisible = false
            view.glid3.isVisible = true
        }

        view?.btnFriends?.setOnClickListener {
            view.galleryRecyclerView.isVisible = false
            view.gotToGalleryIV.isVisible = false
            view.gotoGalleryIVGot.isVisible = true
            view.galleryImage1.isVisible = true
            view.galleryImage2.isVisible = true
            view.galleryImage3.isVisible = true
            view.galleryImage4.isVisible = true
            view.galleryImage11.isVisible = true
            view.galleryImage12.isVisible = true
            view.galleryImage13.isVisible = true
            view.galleryImage14.isVisible = true
            view.btnGallery.background = resources.getDrawable(R.drawable.white_rounded_left, null)
            view.btnGallery.setTextColor(Color.BLACK)
            view.btnFullProfile.background = resources.getDrawable(R.drawable.white_rounded_right, null)
            view.btnFullProfile.setTextColor(Color.BLACK)
            view.split2.isVisible = true
            view.split3.isVisible = false
            view.visitCard.isVisible = false
            view.visitCardSecondary.isVisible = false
            view.visitCardFlipped.isVisible = false
            view.btnFriends.background = resources.getDrawable(R.drawable.yellow_fill, null)
            view.btnFriends.setTextColor(Color.WHITE)
            view.rlFan.isVisible = true
            // The "no friends" text appears only when the fan list is empty.
            view.tvNoFriends.isVisible = itemListFanslist.isNullOrEmpty()
            view.tvFanCount.isVisible = false
            view.split4.isVisible = false
            view.glid3.isVisible = false
            view.tvLike.isVisible = false
        }

        view?.swipeContainer?.setOnRefreshListener {
            // A new presenter is created for each pull-to-refresh.
            ProfilPresenter(this).swipeReffresh()
        }

        // If view is null, every listener above is skipped and view!! throws here.
        openGalleryTab(view!!)

    }

}
