/*
 * Gson fills these fields from the getPostComments reply by the keys in @SerializedName. Any key
 * absent from the reply leaves its field null, postComments included, so readers must handle null.
 */
package com.melvetra.gotcha.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of getPostComments: the comments of one post, replies included.
 */
class PostCommentsData {
    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("TimeZone")
    var timeZone: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    @Expose
    @SerializedName("PostComments")
    var postComments: List<PostComment>? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null
}
