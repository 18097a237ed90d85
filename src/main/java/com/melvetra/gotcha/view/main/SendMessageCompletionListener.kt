package com.melvetra.gotcha.view.main

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import dbmodel.ChatModel

/**
 * Once the message is stored under chats/<chatId>/<timestamp>, writes it again marked as sent and
 * saves the local copy.
 */
class SendMessageCompletionListener(
    private val model: ChatModel,
    private val database: FirebaseDatabase,
    private val chatId: String,
    private val timestamp: Long
) : DatabaseReference.CompletionListener {

    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
        if (error == null) {
            model.isSent = true
            database.getReference(MainActivity.FIREBASE_CHAT_NODE).child(chatId)
                .child(timestamp.toString()).setValue(model)
            model.save()
        }
    }
}
