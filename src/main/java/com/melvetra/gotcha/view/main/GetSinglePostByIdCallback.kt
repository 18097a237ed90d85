/*
 * Handles a single-post response. When responseCode is "1" and userGallery has an entry, the first
 * entry and the requested postId go to activity.gotToPost. Any other response, including an empty
 * gallery, does nothing.
 */
package com.melvetra.gotcha.view.main

import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

class GetSinglePostByIdCallback(private val activity: MainActivity, private val postId: String) :
    RetroCustomCallBack<UserGalleryData>(activity) {

    override fun onResponseAb(call: Call<UserGalleryData>, response: Response<UserGalleryData>) {
        if (response.body() != null && response.body()?.responseCode != null) {
            if (response.body()!!.responseCode == "1") {
                if (response.body() != null && response.body()!!.userGallery != null) {
                    // firstOrNull means an empty gallery skips navigation instead of throwing.
                    response.body()!!.userGallery?.firstOrNull()?.let { activity.gotToPost(it, postId) }
                }
            }
        }
    }

    override fun onComplete() {

    }
}
