package com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of get-realtime-like-comment: the current like and comment counts of one post and whether
 * the asking user likes it. Counts and the flag are text, e.g. "3" and "true".
 */
class RealtimeLikeCommentModel {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    @Expose
    @SerializedName("PostComments")
    var postComments: PostComments? = null

    class PostComments {
        @Expose
        @SerializedName("likes")
        var likes: String? = null

        @Expose
        @SerializedName("isLiked")
        var isLiked: String? = null

        @Expose
        @SerializedName("comments")
        var comments: String? = null
    }
}
