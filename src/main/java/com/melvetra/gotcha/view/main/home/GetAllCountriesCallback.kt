/*
 * Handles the countries response for a dialog. On response code "1" it stores the list on the
 * fragment, fills the spinner with it and preselects the stored country. Any exception during this
 * is printed and swallowed, which can leave the spinner partly set. onComplete hides the dialog's
 * loading bar.
 */
package com.melvetra.gotcha.view.main.home

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner

import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.CountriesList
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

class GetAllCountriesCallback(private val dialog: Dialog, private val fragment: HomeFragment, context: Context) : RetroCustomCallBack<CountriesList?>(context) {

    override fun onResponseAb(call: Call<CountriesList?>, response: Response<CountriesList?>) {
        try {
            if (response.body()!!.responseCode.equals("1")) {
                // Without a country list the method returns before touching the spinner.
                if (response.body() == null || response.body()!!.countriesResponse == null) return
                fragment.countries = response.body()!!.countriesResponse!!
                val adapter =
                    fragment.activity?.let { ArrayAdapter(it, android.R.layout.simple_spinner_item, fragment.countries) }
                adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                dialog.findViewById<Spinner>(R.id.spToCountry).adapter = adapter

                //selecting user country name
                var userCountry = SPManager.getStringEmptyValueFromPref(
                    SPManager.SP_FILTER_COUNTRY_PREFERENCE
                )
                // The user-country fallback is taken only when the filter preference holds an
                // empty string, not when it is null.
                if (userCountry != null && userCountry.isEmpty()) {
                    userCountry = SPManager.getStringEmptyValueFromPref(
                        SPManager.SP_USER_COUNTRY
                    )
                }
                // index counts positions in countriesResponse. This matches the spinner index because
                // the adapter was built from the same list. If several names match, the last match
                // stays selected.
                var index = 0

                val countriesResponse = response.body()!!.countriesResponse
                if (countriesResponse != null) {
                    for (country in countriesResponse) {
                        // Matching is exact, so a stored "india" does not select "India".
                        if (country.name.equals(userCountry)) {
                            dialog.findViewById<Spinner>(R.id.spToCountry).setSelection(index)
                        }
                        index++
                    }
                }
            } else if (response.body()!!.responseCode.equals("2")) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onComplete() {
        dialog.findViewById<ProgressBar>(R.id.pgLoading).visibility = View.GONE
    }

}
