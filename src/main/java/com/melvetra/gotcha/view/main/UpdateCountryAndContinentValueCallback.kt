/*
 * Logs the responseCode of the country-and-continent update, or the failure's message; the result
 * is not acted on.
 */
package com.melvetra.gotcha.view.main

import android.util.Log

import com.melvetra.gotcha.model.ResponseCodeModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The update's answer is only logged.
 */
class UpdateCountryAndContinentValueCallback : Callback<ResponseCodeModel> {
    /**
     * A missing body, as on an HTTP error status, logs the word null.
     */
    override fun onResponse(call: Call<ResponseCodeModel>, response: Response<ResponseCodeModel>) {
        Log.d("UpdateCountryAndContinentValueCallback", "onResponse: " + response.body()?.responseCode)
    }

    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
        Log.d("UpdateCountryAndContinentValueCallback", "onFailure: " + t.message)
    }
}
