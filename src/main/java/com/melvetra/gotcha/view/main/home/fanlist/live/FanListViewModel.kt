/*
 * Forwards each request to a single FanListRepo and returns its LiveData unchanged. Every call
 * starts a new request and yields a new LiveData. Calling again, for instance after a
 * configuration change, fetches again instead of reusing the earlier result.
 */
package com.melvetra.gotcha.view.main.home.fanlist.live

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.RealtimeLikeCommentModel

class FanListViewModel : ViewModel() {
    private val repo = FanListRepo()
    fun getLiveUserGalleryData(
        context: Context, pageNumber: Int, postId: String,
    ): LiveData<UserGalleryData> {
        return repo.getUserGallery(context, pageNumber, postId)
    }

    fun getTotalLikesLiveData(id: String): LiveData<AllLikeResponseModel> = repo.getTotalLikes(id)

    fun getTotalLikesCommentsData(postId: String, firebaseId: String): LiveData<RealtimeLikeCommentModel> =
        repo.getRealtimeLikeComment(postId, firebaseId)


}
