/*
 * Holds a Gson-mapped reply: four top-level strings plus the post_user_like array, with each
 * element read into a UserLikeList. Every field is nullable and keeps its null default when its
 * key is missing from the JSON.
 */
package com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AllLikeResponseModel : Serializable {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    @Expose
    @SerializedName("TimeZone")
    var timeZone: String? = null

    /**
     * Null, not an empty list, when the reply carries no post_user_like key.
     */
    @Expose
    @SerializedName("post_user_like")
    var postUserLike: List<UserLikeList>? = null

    /**
     * Fields are private and set only through Gson reflection, so callers read them through the
     * getters below, and each getter may return null.
     */
    class UserLikeList : Serializable {
        @Expose
        @SerializedName("firebaseId")
        private var userFirebaseId: String? = null

        @Expose
        @SerializedName("username")
        private var userName: String? = null

        @Expose
        @SerializedName("userProfileImage")
        private var userProfileImage: String? = null

        @Expose
        @SerializedName("postId")
        private var postId: String? = null

        @Expose
        @SerializedName("fullname")
        private var userFullName: String? = null
        fun getUserFirebaseId(): String? {
            return userFirebaseId
        }

        fun getUserName(): String? {
            return userName
        }

        fun getUserProfileImage(): String? {
            return userProfileImage
        }

        fun getPostId(): String? {
            return postId
        }

        fun getUserFullName(): String? {
            return userFullName
        }
    }
}
