package com.melvetra.gotcha.view.main.message

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import dbmodel.ChatModel

/**
 * AChatting — RecyclerView adapter for the chat message list.
 */
class AChatting(
    private val itemList:       List<ChatModel>,
    val          listener:      ItemTouchListener,
    private val  dirPath:       String,
    val          chattingActivity: Activity,
    val          friendImage:   String,
    val          userImage:     String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until assigned after construction, so any use must handle the null case.
     */
    var context:    Context? = null

    /**
     * Stays null until an animation is assigned; callers must check before starting it.
     */
    var loadingAnimation: AnimatedVectorDrawable? = null

    // ─── Dependencies / state ──────────────────────────────────────────
    var firebaseId:       String = SPManager.spUserId
    /**
     * Unlike the other post fields, postId defaults to the string "0" rather than an empty string.
     */
    var postId:           String = "0"
    var postType:         String = ""
    var country:          String = ""
    var sharedPostType:   String = ""
}
