/*
 * Fills a user search-result card from a Retrofit response for a username lookup. onResponseAb
 * reads the response body and either shows the card or hides it and shows the empty-state views.
 * When the card is shown, it carries the profile image, name, gender, distance, country and
 * interest. Whether the add button appears depends on whether the found user's email matches the
 * stored email, and on the second "#" field of responseMsg. A click on it passes the found user's
 * firebaseId to activity.sendFriendRequest.
 */
package com.melvetra.gotcha.view.main

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserByUserNameData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl

import retrofit2.Call
import retrofit2.Response

/**
 * Only sets text, images and visibility on views it is handed. activity goes to the base class and
 * also serves as the Glide context and the friend-request target; context, used for strings below,
 * is not declared in this class.
 */
class UserByUserNameCallback (private val pgLoading: ProgressBar,
                              private val linearFound: LinearLayout,
                              private val linearMain: CardView,
                              private val ivBlankImage: ImageView,
                              private val activity: MainActivity,
                              private val ivImage: ImageView,
                              private val tvUserName: TextView,
                              private val genderTV: TextView,
                              private val tvJarak: TextView,
                              private val addressTV: TextView,
                              private val relationTV: TextView,
                              private val btnAdd: Button,
                              private val llNoResultTextView: TextView,

) : RetroCustomCallBack<UserByUserNameData>(activity) {

    /**
     * onResponseAb also hides the spinner at its end, so it is hidden whether or not the base
     * class calls this.
     */
    override fun onComplete() {
        pgLoading.visibility = View.GONE
    }

    override fun onResponseAb(call: Call<UserByUserNameData>, response: Response<UserByUserNameData>) {
        // Any exception below, such as a null body reaching a !! or a distance that fails to parse
        // as a double, is caught and printed. The views then keep whatever state they reached
        // before it.
        try {
            Log.e("main", "onResponseAb:main code"+response.body()!!.responseCode)

            // Only responseCode "1" fills the card; any other value goes to the empty state
            // further down.
            if (response.body()!!.responseCode =="1") {
                if (response.body() != null && response.body()!!.userByUserName != null) {
                    linearFound.visibility = View.VISIBLE
                    linearMain.visibility = View.VISIBLE
                    ivBlankImage.visibility = View.GONE
                    // A null or empty image path loads the placeholder drawable; otherwise the
                    // path goes through updateUrl before Glide loads it.
                    if (response.body()!!.userByUserName.userProfileImage.isNullOrEmpty()) {
                        Glide.with(activity).load(R.drawable.ic_user).into(ivImage)

                    } else {
                        Glide.with(activity).load(updateUrl(response.body()!!.userByUserName.userProfileImage)).into(ivImage)
                    }
                        tvUserName.text = response.body()!!.userByUserName.username
                        genderTV.text = response.body()!!.userByUserName.gender


                        // The comparison is case-insensitive, and any other value, such as "male"
                        // or "other", gets the male icon and label. The localized string replaces
                        // the raw gender set just above.
                        if (response.body()!!.userByUserName.gender!!.lowercase() == "female") {
                            linearMain.findViewById<ImageView>(R.id.genderIV).setImageResource(R.drawable.ic_gender_female)
                            genderTV.text = context.resources.getString(R.string.female)

                        } else {
                            linearMain.findViewById<ImageView>(R.id.genderIV).setImageResource(R.drawable.ic_gender_male)
                            genderTV.text = context.resources.getString(R.string.male)

                        }


                        // This raw distance is overwritten by one of the formatted branches below.
                        tvJarak.text = response.body()!!.userByUserName.distance
                        // A country longer than 10 characters is cut to its first 10 plus "...",
                        // so "Netherlands" (11) shows as "Netherland..."; 10 or fewer are shown
                        // whole.
                        if(response.body()!!.userByUserName.country!!.length>10){
                            addressTV.text=response.body()!!.userByUserName.country!!.substring(0,10)+"..."
                        }else{
                            addressTV.text=response.body()!!.userByUserName.country
                        }

                        relationTV.text = response.body()!!.userByUserName.interest
                        // Either coordinate equal to the string "0" counts as no location and
                        // shows not_available.
                        if (!response.body()!!.userByUserName.latitude.equals("0") && !response.body()!!
                                .userByUserName.longitude.equals("0")
                        ) {
                            // Above 100 uses decimalFormatterDigits with "km". Below 1 is
                            // multiplied by 1000 and shown in m, so 0.25 becomes 250 passed to
                            // decimalFormatterDigitsM. Values from 1 to 100 inclusive use
                            // decimalSingleFormatterDigits with "km".
                            if (response.body()!!.userByUserName.distance?.toDouble()!! > 100) {
                                tvJarak.text = Helper.decimalFormatterDigits(
                                    response.body()!!.userByUserName.distance!!
                                ) + "km"
                            } else if (response.body()!!.userByUserName.distance?.toDouble()!! < 1) {
                                tvJarak.text = Helper.decimalFormatterDigitsM(
                                    response.body()!!.userByUserName.distance!!.toDouble() * 1000
                                ) + "m"
                            } else {
                                tvJarak.text = Helper.decimalSingleFormatterDigits(
                                    response.body()!!.userByUserName.distance!!
                                ) + "km"
                            }
                        } else {
                            tvJarak.text = context.getString(R.string.not_available)
                        }











                    // A match with the stored SP_USER_EMAIL (default "") means the result is the
                    // signed-in user, so the card stays but the add button is hidden; INVISIBLE
                    // keeps its layout space.
                    if (SPManager.getStringValueFromPref(SPManager.SP_USER_EMAIL, "") == response.body()!!.userByUserName.email) {


                        btnAdd.visibility = View.INVISIBLE
                        linearFound.visibility = View.VISIBLE
                        linearMain.visibility = View.VISIBLE
                        ivBlankImage.visibility = View.GONE
                        llNoResultTextView.visibility=View.GONE

                    }

                    else {

                        // responseMsg is "#"-separated; "0" in the second field shows the add button
                        if(response.body()?.responseMsg?.split("#")!!.get(1) == "0") {
                            btnAdd.visibility = View.VISIBLE
                            linearFound.visibility = View.VISIBLE
                            linearMain.visibility = View.VISIBLE
                            ivBlankImage.visibility = View.GONE
                            llNoResultTextView.visibility=View.GONE
                        }

                        else {
                            // Any other second field hides the card just filled and shows the
                            // empty-state views.
                            btnAdd.visibility = View.INVISIBLE
                            linearFound.visibility = View.GONE
                            linearMain.visibility = View.GONE
                            ivBlankImage.visibility = View.VISIBLE
                            llNoResultTextView.visibility=View.VISIBLE

                        }
                    }
                    // This is set in every branch where userByUserName is present, and the lambda
                    // captures this response. A click sends the request with "1" only when
                    // firebaseId is non-empty.
                    btnAdd.setOnClickListener {
                        if (!response.body()!!.userByUserName.firebaseId.isNullOrEmpty())
                            activity.sendFriendRequest(response.body()!!.userByUserName.firebaseId, "1")
                    }
                } else {
                    // The body has code "1" but no userByUserName, so the empty state is shown.
                    btnAdd.visibility = View.INVISIBLE
                    linearFound.visibility = View.GONE
                    linearMain.visibility = View.GONE
                    ivBlankImage.visibility = View.VISIBLE
                    llNoResultTextView.visibility=View.VISIBLE
                }

            }
            else {
                btnAdd.visibility = View.INVISIBLE
                linearFound.visibility = View.GONE
                linearMain.visibility = View.GONE
                ivBlankImage.visibility = View.VISIBLE
                llNoResultTextView.visibility=View.VISIBLE

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after both normal completion and a caught exception.
        pgLoading.visibility = View.GONE
    }
}
