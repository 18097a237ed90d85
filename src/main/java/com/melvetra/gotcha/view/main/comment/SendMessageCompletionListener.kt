package com.melvetra.gotcha.view.main.comment

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

import dbmodel.ChatModel

/**
 * Once the shared post is stored under chats/<chatId>/<timestamp>, writes it again marked as sent
 * and saves the local copy.
 */
class SendMessageCompletionListener(
    private val model: ChatModel,
    private val activity: CommentActivity,
    private val chatId: String,
    private val timestamp: Long
) : DatabaseReference.CompletionListener {

    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            model.isSent = true
            activity.firebaseDatabase?.getReference(activity.FIREBASE_CHAT_NODE)?.child(chatId)
                ?.child(timestamp.toString())?.setValue(model)
            model.save()
        }
    }
}
