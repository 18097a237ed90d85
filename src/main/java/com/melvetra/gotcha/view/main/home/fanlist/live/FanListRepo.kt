/*
 * Wraps three fan-list network calls in LiveData. Each method creates its own MutableLiveData,
 * starts an asynchronous request through AppApplication's API manager, and returns the holder at
 * once, before any answer arrives. The value is set later from the callback, and only for a
 * successful response. Observers therefore see nothing on failure or on an HTTP error status.
 */
package com.melvetra.gotcha.view.main.home.fanlist.live

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.RealtimeLikeCommentModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FanListRepo {
    val TAG: String = "LIVE_FANLIST"
    fun getUserGallery(
        context: Context,
        pageNumberNew: Int,
        postId: String,
    ): LiveData<UserGalleryData> {
        // Each call gets a fresh holder, so the caller has to observe the instance this call
        // returns. Two page requests never share a result.
        val mutableLiveData = MutableLiveData<UserGalleryData>()

        val params: MutableMap<String, String?> = HashMap()
        // SPManager is given the context before spUserId and the saved latitude and longitude are
        // read from it below.
        SPManager.SPManager(context)
        params["firebaseId"] = SPManager.spUserId
        params["list_count"] = pageNumberNew.toString()
        params["category"] = MyConstants.journeyFriendsCategoryType
        params["type"] = "all"
        // An empty id and "0" both send "0", so postId is always in the request. For example, ""
        // sends "0" and "57" sends "57".
        if (postId.isNotEmpty() && postId != "0") {
            params["postId"] = postId
        } else {
            params["postId"] = "0"
        }

        params["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        params["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        // The !! throws here if printKeyHash yields null, so no request is made and the LiveData
        // is never returned.
        AppApplication.getApiManager().getUserGallery(Helper.printKeyHash(context)!!,
            params,
            object : RetroCustomCallBack<UserGalleryData>(context) {
                override fun onComplete() {}
                override fun onFailure(call: Call<UserGalleryData>, t: Throwable) {
                    super.onFailure(call, t)
                    Log.d(TAG, "onFailure: ${t.localizedMessage}")
                }
                override fun onResponseAb(
                    call: Call<UserGalleryData>,
                    response: Response<UserGalleryData>,
                ) {
                    Log.d(TAG, "onResponseAb: ${Gson().toJson(response.body()?.userGallery)}")
                    // Only a successful status publishes a value. The body is posted as it is,
                    // even if it parsed to null.
                    if (response.isSuccessful) {
                        mutableLiveData.value = response.body()
                    }
                }

                // super.onResponse runs first, so the base class still handles the response before
                // this extra log line.
                override fun onResponse(
                    call: Call<UserGalleryData>,
                    response: Response<UserGalleryData>,
                ) {
                    super.onResponse(call, response)
                    Log.e(TAG, "onResponse: $response")
                }
            })
        return mutableLiveData
    }

    /**
     * Uses a plain Retrofit Callback, so none of RetroCustomCallBack's handling applies. Both
     * outcomes call Helper.hideDialog, so a wait dialog shown before this call closes either way.
     * On failure the LiveData simply stays empty.
     */
    fun getTotalLikes(id: String): LiveData<AllLikeResponseModel> {
        val data = MutableLiveData<AllLikeResponseModel>()
        val apiInterface = AppApplication.getApiManager()
        apiInterface.allLikePost(id, object : Callback<AllLikeResponseModel> {
            override fun onResponse(
                call: Call<AllLikeResponseModel>,
                response: Response<AllLikeResponseModel>,
            ) {
                Helper.hideDialog()
                if (response.isSuccessful) {
                    data.value = response.body()
                }
            }

            override fun onFailure(call: Call<AllLikeResponseModel>, t: Throwable) {
                Helper.hideDialog()
            }
        })

        return data
    }

    /**
     * Follows the same flow as getTotalLikes, for the live like and comment figures of postId as
     * requested with firebaseId.
     */
    fun getRealtimeLikeComment(
        postId: String,
        firebaseId: String,
    ): LiveData<RealtimeLikeCommentModel> {
        val data = MutableLiveData<RealtimeLikeCommentModel>()
        val apiInterface = AppApplication.getApiManager()

        apiInterface.realtimeLikeComment(
            postId,
            firebaseId,
            object : Callback<RealtimeLikeCommentModel> {
                override fun onResponse(
                    call: Call<RealtimeLikeCommentModel>,
                    response: Response<RealtimeLikeCommentModel>,
                ) {
                    Helper.hideDialog()
                    if (response.isSuccessful) {
                        data.value = response.body()
                    }
                }

                override fun onFailure(call: Call<RealtimeLikeCommentModel>, t: Throwable) {
                    Helper.hideDialog()
                }
            })

        return data
    }
}
