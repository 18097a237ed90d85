/*
 * Receives one page of a post's comments for CommentActivity and updates that activity's paging
 * state: its adapter, its isNoMoreData and loading flags, and the pull-to-refresh spinner.
 */
package com.melvetra.gotcha.view.main.comment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.PostCommentsData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

/**
 * Adds a page of the post's comments to the list; responseCode "2" means there are no more.
 */
class PostCommentsCallback(private val activity: CommentActivity) : RetroCustomCallBack<PostCommentsData>(activity) {

    override fun onResponseAb(call: Call<PostCommentsData>, response: Response<PostCommentsData>) {
        val comments = response.body()?.postComments
        if (response.body()?.responseCode == "1" && comments != null) {
            // Comments are appended, not replaced, so earlier pages stay in the adapter; a null
            // adapter skips both steps.
            activity.adapterComment?.addItems(comments)
            activity.adapterComment?.notifyDataSetChanged()
        } else if (response.body()?.responseCode == "2") {
            activity.isNoMoreData = true
        }
    }

    /**
     * These steps don't depend on the responseCode: the dialog hide, the loading reset and the
     * spinner stop run the same for "1", "2" or any other answer.
     */
    override fun onComplete() {
        Helper.hideDialog()
        activity.loading = false
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }
}
