/*
 * Fills the city spinner of ProfilSettingActivity from a cities response. On response code "1" it
 * replaces the activity's shared values list with the city names, gives that list to the city
 * spinner, and makes the city TextView and dropdown ImageView open the spinner when tapped. It
 * then attaches the activity's own item-selection listener. The progress dialog is hidden on
 * completion, on response and in the failure branches, and exceptions are caught and printed
 * instead of propagated.
 */
package com.melvetra.gotcha.view.main.profil

import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.AllCitiesResponse
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.customviews.SmartMaterialSpinner
import android.widget.ImageView
import android.widget.TextView
import retrofit2.Call
import retrofit2.Response

/**
 * The activity is kept so the callback can reach its values list, its views and its
 * itemSelectListener.
 */
class GetAllCitiesOfCountryCallback (private val activity: ProfilSettingActivity) : RetroCustomCallBack<AllCitiesResponse>(activity) {
    override fun onComplete() {
        Helper.hideDialog()
    }

    override fun onResponseAb(call: Call<AllCitiesResponse>, response: Response<AllCitiesResponse>) {
        Helper.hideDialog()
        try {
            // Any code other than "1" or "2" leaves the spinner as it was.
            if (response.body()!!.responseCode == "1") {
                if (response.body() != null) {
                    if (response.body()!!.countriesResponse != null) {
                        // The previous country's names are cleared first. A null item or name
                        // throws, and the catch below handles it.
                        activity.values.clear()
                        for (item in response.body()!!.countriesResponse!!) {
                            activity.values.add(item!!.name!!)
                        }
                        activity.findViewById<SmartMaterialSpinner>(R.id.cityNameSpinner).setItem(activity.values)
                        // The label and the arrow icon both forward taps to the spinner, so the
                        // whole row opens the list.
                        activity.findViewById<TextView>(R.id.cityNameTV).setOnClickListener {
                            activity.findViewById<SmartMaterialSpinner>(R.id.cityNameSpinner).performClick()
                        }
                        activity.findViewById<ImageView>(R.id.cityNameDropDownIV).setOnClickListener {
                            activity.findViewById<SmartMaterialSpinner>(R.id.cityNameSpinner).performClick()
                        }
                        activity.findViewById<SmartMaterialSpinner>(R.id.cityNameSpinner).onItemSelectedListener = activity.itemSelectListener
                    }
                }
            } else if (response.body()!!.responseCode == "2") {
                Helper.hideDialog()
            }
        } catch (e: Exception) {
            Helper.hideDialog()
            e.printStackTrace()
        }
    }
}
