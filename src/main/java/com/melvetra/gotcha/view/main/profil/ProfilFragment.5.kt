package com.melvetra.gotcha.view.main.profil

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.message.FriendListActivity
import com.squareup.picasso.Picasso
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

// Profile screen fragment: fills the profile views from the user data and opens the fan list.
class ProfilFragment  : Fragment(), ProfilView.profil {

    companion object {
        private var instance: ProfilFragment? = null
    }


    private var viewLayout: View? = null

    private var userData: UserData = UserData()

    private var allLikes: Int = 0


    private var isOwn: String = ""

    private var isLoaded: Boolean = false

    private var itemListFanslist: List<UserFriend> = ArrayList()



    private fun showPrivacySettingClick(dialog: Dialog, layoutContainerPrivacy: View?) {
        dialog.dismiss()
    }

    fun showFanlist() {
        val bundle = Bundle()
        // The cast holds for the initial java.util.ArrayList. A list assigned to this field later
        // must also be Serializable, or the cast throws.
        bundle.putSerializable("list", itemListFanslist as Serializable)
        // This forwards the raw fragment argument, not the isOwn field, so the two can differ if
        // the field is set elsewhere.
        bundle.putString("isOwn", arguments?.getString("isOwn"))

        val intent = Intent(context, FriendListActivity::class.java)
        intent.putExtra("bundle", bundle)

        // isLoaded is set before startActivity, so the flag is already true when the new activity
        // starts.
        isLoaded = true
        startActivity(intent)
    }

    private fun initEvent(view: View?) {
        // The comparison is against the string "true", not a Boolean; any other text counts as
        // false.
        if (isOwn == "true") {
            view?.findViewById<TextView>(R.id.lastSeenTV)?.hide()
            view?.findViewById<TextView>(R.id.lastSeenValueTV)?.hide()
        }

        view?.findViewById<TextView>(R.id.tvName)?.text = userData.username
        view?.findViewById<TextView>(R.id.etFullname)?.text = userData.fullname
        // "0" is treated as an unset value and shown as an empty field. The same rule applies to
        // childhoodName below.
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



        if (userData.activeDate.isNullOrEmpty().not()) {

            // activeDate must be numeric text. toLong throws NumberFormatException for anything
            // else, including whitespace.
            view?.findViewById<TextView>(R.id.lastSeenValueTV)?.text =
                Util.parseDateForLastSeenProfile(userData.activeDate!!.toLong(), activity)
        }



        // "0" means no birthday. Any other value must be a millisecond timestamp string: null
        // fails at the !! and non-numeric text fails at toLong.
        if (userData.birthday != "0") {

            val cal: Calendar = Calendar.getInstance()
            cal.timeInMillis = userData.birthday!!.toLong()
            view?.findViewById<TextView>(R.id.etBirthday)
                ?.setText(Helper.getBirtday(cal, activity!! as Context))


        }

        // The image is loaded only when the URL is non-empty; otherwise ivProfile keeps its
        // current drawable.
        if (userData.image != null && userData.image!!.length > 0) {
            Picasso.get().load(userData.image?.updateUrl())
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .fit()
                .centerInside()
                .into(view?.findViewById<PorterShapeImageView>(R.id.ivProfile))
        }

        // Only null is skipped here, so an empty header string still goes to Glide. context!!
        // throws if the fragment is detached.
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


        // This assignment runs unconditionally and overwrites the guarded one earlier, so a null
        // or empty quote ends up clearing tvQuote.
        view?.findViewById<TextView>(R.id.tvQuote)?.text = userData.quote






        // When schoolShow is not the string "true", the whole education section is hidden.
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


            // The section is hidden only when all four school fields are null or empty.
            if (userData.middleSchool.isNullOrEmpty() && userData.highSchool.isNullOrEmpty() && userData.primarySchool.isNullOrEmpty() && userData.university.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.educationLayout)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.educationLayout)?.visibility = View.GONE
        }






        // A value containing both words shows Friends, because it is checked first. A non-null
        // value matching neither word leaves etInterests unchanged. A null value clears
        // tvInterest, which is a different view.
        if (userData.interest != null) {
            if (userData.interest!!.contains("Friends"))
                view?.findViewById<TextView>(R.id.etInterests)?.text =
                    context!!.resources.getString(R.string.friends)
            else if (userData.interest!!.contains("Relations"))
                view?.findViewById<TextView>(R.id.etInterests)?.text =
                    context!!.resources.getString(R.string.relations)
        } else
            view?.findViewById<TextView>(R.id.tvInterest)?.text = ""

        // These are substring checks, and the first match wins. A status matching none of them
        // leaves etStatus unchanged.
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




        view?.findViewById<TextView>(R.id.tvLike)?.text =
            "0 " + context!!.resources.getString(R.string.like)


        // Only a count of 0 or 1 replaces the default text set just above; any other count leaves
        // that default text in place.
        if (allLikes == 0 || allLikes == 1)
            view?.findViewById<TextView>(R.id.tvLike)?.text =
                allLikes.toString() + " " + context!!.resources.getString(R.string.like)


    }
}
