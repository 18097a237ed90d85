package com.melvetra.gotcha.view.main.profil

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.customviews.GridSpacingItemDecoration
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File

class ProfilFragment : Fragment(), ProfilView.profil {
    private var adapterGallery: AGalleryAll?=null
    private var adapterFriend: AFriendsAll?=null
    private var adapterVisit:AVisit?=null
    private var layoutManager: GridLayoutManager? = null
    private var layoutManagerVisit:LinearLayoutManager? = null
    private var profilPresenter: ProfilPresenter.profil?=null
    private var rvGallery:RecyclerView?=null
    private var rvFriend:RecyclerView?=null
    var allLikes:Int=0
    private var mForValue:String = ""
    private var mUser: UserData =
            UserData()
    private var itemListFanslist:MutableList<UserFriend>? = mutableListOf()
    private var itemList:MutableList<UserGallery>? = mutableListOf()
    private var itemListVisit: MutableList<MainItem>? = mutableListOf()
    var viewLayout: View?=null
    private var isLoaded=false
    companion object{
        /**
         * A static reference that stays alive until a caller sets it back to null.
         */
        private var instance: ProfilFragment? = null

        fun getInstance():ProfilFragment?{
            return instance
        }

        fun setInstance(mInstance:ProfilFragment?){
            instance = mInstance
        }

    }

    private fun initRvGallery(view:View){
        layoutManager = GridLayoutManager(context,3)
        adapterGallery = AGalleryAll(object : AGalleryAll.AGalleryClickListener {
            override fun onClickListener(userGallery: UserGallery, position: Int) {

                // Requires an "isOwn" fragment argument and a non-null gallery list, or the tap
                // throws.
                MainActivity.getMainActivity()?.openJourney(arguments?.getString("isOwn")!!,position,itemList!!)
            }

            override fun listsize(size: Int, type: String) {

            }

        })
        rvGallery = view.findViewById(R.id.rvGallery)
        rvGallery?.layoutManager = layoutManager
        // The span count of 3 must match the grid's column count.
        rvGallery?.addItemDecoration(GridSpacingItemDecoration(3,resources.getInteger(R.integer.grid_spacing_for_profile_tabs),false))
        rvGallery?.adapter = adapterGallery

    }

    private fun initRvFriends(view: View){
        // Each RecyclerView gets a new GridLayoutManager because one instance can't be attached to
        // two lists; the field keeps only the latest.
        layoutManager = GridLayoutManager(context,3)
        adapterFriend = AFriendsAll(object : AFriendsAll.AFriendClickListener{
            override fun onClickListener(userFriend: UserFriend, position: Int) {
                isLoaded=true
                MainActivity.getMainActivity()?.getSingleUserProfile(userFriend.friendId!!,"",1)
                // Scrolls back to the top so the next profile's friend grid starts at its first
                // item.
                rvFriend?.scrollToPosition(0)

            }

            override fun listSize(size: Int) {
                // The number comes from the adapter, but the singular or plural word is picked
                // from this fragment's list: 0 or 1 gives the singular.
                viewLayout?.findViewById<TextView>(R.id.tvFollower)?.text="$size"+" "+
                        (if(itemListFanslist?.size==1 || itemListFanslist?.size==0) context?.resources?.getString(R.string.friend) else context?.resources?.getString(R.string.friends))
            }

            override fun listsize(size: Int, type: String) {

            }

        })
        adapterFriend!!.setFragment(this)
        rvFriend = view.findViewById(R.id.rvFriends)
        rvFriend?.layoutManager = layoutManager
        rvFriend?.addItemDecoration(GridSpacingItemDecoration(3,resources.getInteger(R.integer.grid_spacing_for_profile_tabs),false))
        rvFriend?.adapter = adapterFriend

    }

    private fun initRvVisit(view: View) {
        layoutManagerVisit = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        val itemTouch = object:ItemTouchListener{
            override fun onClickItem(v: View, pos: Int) {
                // Tapping the current user's own visit item opens their own profile instead of
                // loading it as another user.
                if(itemListVisit!![pos].firebaseId== SPManager.spUserId){
                    MainActivity.getMainActivity()?.changeProfileFragment()
                }else{
                    MainActivity.getMainActivity()?.getSingleUserProfile(itemListVisit!![pos].firebaseId!!,"",1)
                }
            }

        }
        adapterVisit = itemListVisit?.let {
            AVisit(
                    it, itemTouch,
                    context!!
            )
        }
        view.findViewById<RecyclerView>(R.id.rvVisit).adapter = adapterVisit
        view.findViewById<RecyclerView>(R.id.rvVisit).layoutManager = layoutManagerVisit

    }

    private fun getPermission() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        // Continuing the request lets the system dialog appear again instead of
                        // leaving the request pending.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // The cropper only opens when storage and camera are both granted; a
                        // partial or full denial does nothing.
                        if (report.areAllPermissionsGranted()) {


                            // Header crops use a 3:2 ratio; profile crops are a fixed square
                            // scaled to 500x500.
                            if(getForValue()=="header"){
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            when (resultCode) {
                Activity.RESULT_OK -> {
                    val resultUri: Uri = result.uri
                    // An empty target means no crop was requested from this screen, so the
                    // returned image is ignored.
                    if(mForValue.isNotEmpty()){
                        // "header" sends the image as the cover; any other non-empty value treats
                        // it as the profile picture.
                        if(mForValue=="header"){
                            check(resultUri,mUser)
                        }else {
                            Picasso.get().load(resultUri).placeholder(R.drawable.icon_pro_set).error(R.drawable.icon_pro_set).fit().centerInside().into(viewLayout?.findViewById<PorterShapeImageView>(R.id.ivProfile))
                            // The local URI is stored before the upload finishes, so the saved
                            // image already shows the new picture even if the upload later fails.
                            SPManager.saveSPString(SPManager.SP_USER_IMAGE, resultUri.toString())
                            context?.let { Helper.showDialog(getString(R.string.loading_update_profil), it) }
                            profilPresenter?.uploadProfile(
                                File(Uri.parse(resultUri.toString()).path),
                                SPManager.spUserId
                            )
                        }
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    result.error
                }
            }

            // Cleared after every crop result, whether it succeeded, failed or was cancelled, so a
            // later crop is never routed by an earlier target.
            mForValue = ""
        }

    }

    private fun check(value:Uri, mUser: UserData) {

        context?.let { Helper.showDialog(getString(R.string.loading_update_profil), it) }
        mUser.header=value.toString()
        profilPresenter?.updateHeader(mUser, SPManager.spUserId)
    }

}
