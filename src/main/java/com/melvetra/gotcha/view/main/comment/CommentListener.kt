package com.melvetra.gotcha.view.main.comment

/**
 * Told when a comment of the list has been deleted.
 */
interface CommentListener {
    fun onCommentDelete(commentId: String)
}
