/*
 * Declares two callbacks for a fan-list screen: one fills a row holder with a post's top comments,
 * and the other writes like and comment counts into the given views.
 */
package com.melvetra.gotcha.view.main.home.fanlist.live

import android.widget.ImageView
import android.widget.TextView

import com.melvetra.gotcha.view.main.home.fanlist.AFanlist

interface FanListInterface {

    fun showTopCommentsRealtime(
        position: Int,
        holder: AFanlist.ViewHolder,
        postId: String,
        from: String,
    )

    fun countTotalLikeCommentRealTime(
        id: String,
        likeTv: TextView,
        itemPosition: Int,
        ivLike: ImageView,
        tvCommentCount: TextView,
    )
}
