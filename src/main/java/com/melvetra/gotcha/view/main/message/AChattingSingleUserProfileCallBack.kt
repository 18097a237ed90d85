/*
 * Handles the answer to the single-user profile request started by a chat profile-share tap. When
 * responseCode is "1" and a user list exists, it finishes the context as an activity and, if
 * MainActivity.mainActivity is set, opens the first listed user's profile. Exceptions are printed
 * and swallowed. The wait dialog is hidden in onComplete and again at the end of onResponseAb.
 */
package com.melvetra.gotcha.view.main.message

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity

import retrofit2.Call
import retrofit2.Response

class AChattingSingleUserProfileCallBack(context: Context) :
    RetroCustomCallBack<UserListData>(context) {
    override fun onComplete() {
        Helper.hideDialog()
    }

    override fun onResponseAb(
        call: Call<UserListData>,
        response: Response<UserListData>,
    ) {
        try {
            if ("1" == response.body()!!.responseCode && response.body() != null && response.body()!!.userList != null) {
                (context as AppCompatActivity).finish()
                MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0]!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Helper.hideDialog()
    }
}
