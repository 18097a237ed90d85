/*
 * Applies a tapped country to the dialog: it fills and unfocuses the selected-country field, hides
 * the keyboard, hides the dropdown, clears the fragment's expanded flag and resets the dropdown
 * height.
 */
package com.melvetra.gotcha.view.main.home

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.melvetra.gotcha.R

class CountryClickCallback(private val dialog: Dialog, private val fragment: HomeFragment) : CountriesWithContinentAdapter.Callback {

    override fun onCountryClicked(country: String) {
        dialog.findViewById<EditText>(R.id.tvSelectedCountry).setText(country)
        dialog.findViewById<EditText>(R.id.tvSelectedCountry).clearFocus()
        val currentActivity = fragment.activity
        // A fragment without an activity skips hiding the keyboard.
        if (currentActivity != null) {
            fragment.hideKeyboard(currentActivity)
        }

        dialog.findViewById<LinearLayout>(R.id.lnCountryDropdown).visibility = View.GONE

        fragment.IS_COUNTRY_DROPDOWN_EXPANDED = 0
        fragment.resetCountryDropdownToMediumHeight(dialog)
    }
}
