/*
 * Logs the result of the chat push request and nothing more: the HTTP status code when the server
 * answers, or the error's message when the call fails.
 */
package com.melvetra.gotcha.view.main.comment

import android.util.Log

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The push request's answer is only logged.
 */
class ChatPushCallback : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Log.d("ChatPush", "onResponse: " + response.code())
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.d("ChatPush", "onFailure: " + t.message)
    }
}
