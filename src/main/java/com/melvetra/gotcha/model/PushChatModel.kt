package com.melvetra.gotcha.model

/**
 * Reply of sendPushChat as one caller types it. Nothing reads the reply.
 */
class PushChatModel
