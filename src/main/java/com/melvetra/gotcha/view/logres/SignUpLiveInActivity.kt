/*
 * Runs the sign-up step where the user picks a country from a spinner and then a city fetched from
 * the server for that country. On create, the saved country and city are read from preferences
 * into MyConstants and shown, and Next starts enabled only when a saved country exists. Choosing a
 * country sets countryCode and clears the city, which disables Next. Tapping the city field then
 * requests that country's cities, fills the city spinner and opens it. Choosing a city re-enables
 * Next, which saves both names and moves on to a screen picked by the social sign-up flag.
 */
package com.melvetra.gotcha.view.logres

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.AllCitiesResponse
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Utils
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import kotlinx.android.synthetic.main.activity_sign_up_live_in.*

import retrofit2.Call
import retrofit2.Response

class SignUpLiveInActivity : AppCompatActivity() {

    /**
     * City names from the latest successful fetch; null until then, so itemClickListener ignores
     * selections made before any fetch.
     */
    var values: ArrayList<String>? = null
    /**
     * Set only when a country spinner item is selected; while it is empty, tapping the city field
     * shows an error instead of fetching.
     */
    var countryCode: String = ""

    var TAG: String = "SignUpLiveIn"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_live_in)
        Helper.addActivity(
            this, getString(R.string.message_activity_upload_profile_picture),
            System.currentTimeMillis().toString())

        // Both reads default to "", so a missing preference leaves an empty name and the length
        // check below disables Next.
        MyConstants.country_name = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY,"")
        MyConstants.city_name = SPManager.getStringValueFromPref(SPManager.SP_USER_CITY,"")

        Log.e(TAG,"country: "+MyConstants.country_name + ", city : "+MyConstants.city_name)

        // Only the country is checked, so Next can start enabled even when the restored city is
        // empty.
        if (MyConstants.country_name.length== 0 ){
            toggleNextButton(false)
        }else{
            cityNameTV.setText(MyConstants.city_name)
            countryNameEdiText.setText(MyConstants.country_name)
            toggleNextButton(true)
        }

        // After the restore, so the country spinner is preselected with the saved country.
        initClick()

    }

   private fun initClick() {
       countryClickListener()
       cityClickListener()

   }

    private fun cityClickListener() {
        cityNameTV.setOnClickListener{
            if (countryCode.length>0){
                liveInErrorTv.visibility = View.INVISIBLE

                getAllCitiesOfCountry(countryCode)
            }else{
                toggleNextButton(false)
                liveInErrorTv.text = getString(R.string.please_select_country_first)
                liveInErrorTv.visibility = View.VISIBLE
            }
        }
    }





    private fun countryClickListener() {
        // The same list is given to the spinner and indexed in onItemSelected, so spinner
        // positions map straight to these names.
        val countries = Utils.getCountriesName()

        countryNameSpinner.setItem(countries)

        // Preselect the spinner entry matching the country already shown
        var selection = -1
        if (countryNameEdiText.text.toString().length > 0) {
            val countryStr = countryNameEdiText.text.toString()
            // The loop does not stop at a match, so with duplicate names the last matching index
            // wins.
            countries.forEachIndexed { index, s ->
                if (countryStr == s) {
                    selection = index
                }
            }
        }

        countryNameEdiText.setOnClickListener {
            countryNameSpinner.performClick()
        }


        // -1 means the text was empty or matched no entry, and the spinner keeps its default
        // position.
        if (selection != -1)
        countryNameSpinner.setSelection(selection)

        countryDropDownIV.setOnClickListener { countryNameSpinner.performClick() }
        with(countryNameSpinner) {

            //set item click listener
            setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    // Cities belong to the old country, so the city is cleared and Next stays off
                    // until a city is chosen for the new code.
                    override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                        countryNameEdiText.text = countries[position]
                        countryCode = Utils.getCountryCode(countries[position])
                        cityNameTV.text = ""
                        cityNameTV.hint = "city"
                        toggleNextButton(false)
                    }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            })
        }
    }

    private fun getAllCitiesOfCountry(country_code:String) {

        Log.e("country_code", country_code)

        // Body sent with the stored user id and the code of the selected country.
        val request = HashMap<String, String>()
        request["firebaseId"] = SPManager.getSpUserId()
        request["country"] = country_code

        Helper.showDialog(getString(R.string.fetching_data), this)

        AppApplication.apiManager.getAllCitiesOfCountry(
            Helper.printKeyHash(this)!!,
            request,
            object : RetroCustomCallBack<AllCitiesResponse>(this) {
                override fun onResponseAb(  call: Call<AllCitiesResponse>, response: Response<AllCitiesResponse>  )
                {
                    Helper.hideDialog()

                    try {
                        // Only code "1" fills the list; "2" and any other code leave the city
                        // spinner unchanged. A null body makes the !! throw, which the catch below
                        // handles by hiding the dialog.
                        if (response.body()!!.responseCode == "1"){

                            if (response.body() != null && response.body()!!.countriesResponse!=null) {
                               val countriesResponse = response.body()!!.countriesResponse


                                    // A fresh list replaces the previous one, so the city listener
                                    // always indexes the names of the latest fetch.
                                    values = ArrayList()
                                    countriesResponse?.forEach {
                                        values?.add(it!!.name!!)
                                    }

                                cityNameSpinner.setItem(values!!)

                                // Opens the city spinner right away so the user can pick without a
                                // second tap.
                                cityNameSpinner.performClick()


                                    cityNameSpinner.setOnItemSelectedListener(itemClickListener)


                            }
                        }
                        else if (response.body()!!.responseCode == "2"){
                        }

                    }catch (ex: Exception){
                        Helper.hideDialog()
                        ex.printStackTrace()
                    }
                }

                // The completion hook also hides the dialog, in addition to the hide at the start
                // of onResponseAb.
                override fun onComplete() {

                    Helper.hideDialog()


                }


            })

    }


    var itemClickListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        // Position indexes into values, e.g. position 2 shows the third name returned for the
        // current country.
        override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, l: Long) {
            values?.let {
                findViewById<TextView>(R.id.cityNameTV).text = values?.get(position)
                toggleNextButton(true)
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {}
    }


    /**
     * Saves the text on screen, not the spinner state; the country code comes from countryCode,
     * which stays empty if no country was selected while this activity was open.
     */
    fun onLiveInNextBtnClick(v: View) {
        MyConstants.country_name = countryNameEdiText.text.toString()
        MyConstants.country_code = countryCode
        MyConstants.city_name = cityNameTV.text.toString()

        SPManager.saveSPString(SPManager.SP_USER_COUNTRY, countryNameEdiText.text.toString() )
        SPManager.saveSPString(SPManager.SP_USER_CITY, cityNameTV.text.toString() )

        // Social sign-ups skip the email step and go straight to the birth screen.
        if (SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)) {
            startActivity(Intent(this, SignUpBirthActivity::class.java))
        } else {
            startActivity(Intent(this, SignUpEmailActivity::class.java))
        }

        overridePendingTransition(R.anim.slide_out_right_active, R.anim.slide_in_right)
    }

    fun onLiveInBackClick(v: View) {
       backPressTask()
    }

    override fun onBackPressed() {
        backPressTask()
    }

    /**
     * super.onBackPressed is never called, so instead of the default back behaviour a previous
     * step is started, chosen by the same social flag as Next.
     */
    private fun backPressTask() {

        if (SPManager.getBoolean(SPManager.IS_FROM_SOCIAL_SIGN_UP, false)) {
            startActivity(Intent(this, SignUpUserNameSelectActivity::class.java))
        } else {
            startActivity(Intent(this, SignUpPassActivity::class.java))
        }

        overridePendingTransition(R.anim.slide_out_right_reverse_active, R.anim.slide_in_right)
    }

    /**
     * Changes both the look and the clickability, so a greyed button also ignores taps.
     */
    private fun toggleNextButton(isOn: Boolean) {
        if (isOn) {
            btnLiveInNext.setBackgroundResource(R.drawable.gotcha_rounded_button)
            btnLiveInNext.setTextColor(resources.getColor(R.color.white))
            btnLiveInNext.setClickable(true)
        } else {
            btnLiveInNext.setBackgroundResource(R.drawable.gotcha_unselect_rounded_btn_bg)
            btnLiveInNext.setTextColor(resources.getColor(R.color.next_btn_transparent))
            btnLiveInNext.setClickable(false)
        }
    }
}
