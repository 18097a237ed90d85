/*
 * Sends profile edits, profile and header pictures and gallery uploads to
 * AppApplication.apiManager, and reports each result back to a view callback. The outer presenter
 * only drives the fragment's refresh. Each nested class is built with its own ProfilView callback
 * and a Context. It turns a UserData or a file into a string map or multipart parts, passes
 * Helper.printKeyHash(context) as the first argument of every request, and answers through
 * profilView from Retrofit's callback. Some success paths also write to SPManager and record an
 * entry through Helper.addActivity, so the stored profile and the activity list change only when
 * those paths run.
 */
package com.melvetra.gotcha.view.main.profil

import android.content.Context
import android.net.Uri
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * The nested classes below are plain nested classes, not inner classes, so they can't reach
 * profilFragment. Each gets its view and Context through its own constructor instead.
 */
class ProfilPresenter(private val profilFragment: ProfilFragment) {

    // Pull-to-refresh on the profile screen loads the shown profile again.
    fun swipeReffresh() {
        // viewLayout!! throws if the fragment has no layout set yet. A refresh must therefore only
        // arrive after the fragment has created its view.
        profilFragment.loadProfile(profilFragment.viewLayout!!)
    }

    /**
     * Handles single-field edits, the combined city and country edit, and the profile and header
     * uploads for the profile screen. Every result goes to a ProfilView.profil.
     */
    class profil(val profilView: ProfilView.profil, val context: Context) {


        fun updateProfil(mUser: UserData, id: String) {
        }

        /**
         * Builds a map of firebaseId, value and type, where value is the UserData field chosen by
         * type. For example, type "city" with id "u1" sends firebaseId=u1, value=mUser.city and
         * type=city.
         */
        fun updateSingleValue(mUser: UserData, id: String, type: String) {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["firebaseId"] = id
            // Only the field that matches type is read, so only that field must be non-null. If it
            // is null, !! throws a NullPointerException before any request is made.
            when (type) {
                "profileImage" -> {
                    hashMap["value"] = mUser.image!!
                }
                "location" -> {
                    hashMap["value"] = mUser.locVisibility!!
                }
                "city" -> {
                    hashMap["value"] = mUser.city!!
                }
                "chat" -> {
                    hashMap["value"] = mUser.chatAvail!!
                }
                "quote" -> {
                    hashMap["value"] = mUser.quote!!
                }
            }
            // type is always sent, even when no branch matched. An unknown type therefore produces
            // a map with only firebaseId and type and no value key.
            hashMap["type"] = type
            // The key hash is evaluated before the call is queued. A null result throws here, and
            // neither callback runs.
            AppApplication.apiManager.updateSingleValue(
                Helper.printKeyHash(context)!!,
                hashMap,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        // The throwable is dropped, so the view can't tell a network error from a
                        // conversion error. Both reach it only as onFailure.
                        profilView.onFailure()
                    }

                    // Retrofit calls onResponse for any HTTP status, so onSuccessSingleValue is
                    // sent only for a successful status with a responseCode of "1".
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        if (!response.isSuccessful || response.body()?.responseCode != "1") {
                            profilView.onFailure()
                            return
                        }
                        // The same mUser and type are passed back, which lets the view tell which
                        // field was saved.
                        profilView.onSuccessSingleValue(mUser, type)
                    }
                })
        }

        /**
         * Sends city and country together in one request, and both must be non-null. The type
         * argument is not put in the map; it is only handed back to the view on response.
         */
        fun updateCityWithCountryValue(mUser: UserData, id: String, type: String) {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["firebaseId"] = id
            hashMap["city"] = mUser.city!!
            hashMap["country"] = mUser.country!!
            AppApplication.apiManager.updateCityWithCountryValue(
                Helper.printKeyHash(context)!!,
                hashMap,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        profilView.onFailure()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // Answers through onSuccessSingleValue with the caller's type. The view
                        // therefore handles this combined update on the same path as a one-field
                        // update.
                        profilView.onSuccessSingleValue(mUser, type)
                    }
                })
        }

        fun updateHeader(mUser: UserData, id: String) {
            var f = File(Uri.parse(mUser.header).path)
            uploadHeader(f, id, mUser)
        }

        /*
   * Uploads the profile picture
   * */
        fun uploadProfile(imageFile: File, appUID: String) {
            val reqFile =
                RequestBody.create(MediaType.parse("image/png"), imageFile)
            val app_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), appUID)

            val app_type =
                RequestBody.create(MediaType.parse("multipart/form-data"), "profile")


            val body =
                MultipartBody.Part.createFormData("file", "image.jpg", reqFile)


            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(context)!!,
                app_id,
                app_type,
                body,
                object : Callback<ResponseCodeModel> {
                    // Retrofit calls onResponse for any HTTP status, so the activity entry and
                    // onSuccessUpdateProfile follow only a successful status.
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        if (!response.isSuccessful) {
                            profilView.onFailure()
                            return
                        }
                        // The activity entry is stamped with System.currentTimeMillis() written as
                        // a decimal string. The entry is added before the view hears of the
                        // success.
                        Helper.addActivity(
                            context,
                            context.getString(R.string.message_activity_upload_profile_picture),
                            System.currentTimeMillis().toString()
                        )
                        Helper.log("onResponse", "onResponse")
                        profilView.onSuccessUpdateProfile()
                    }

                    // Logs a fixed tag only, then tells the view. The error itself is not kept.
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log("onFailure", "onFailure")
                        profilView.onFailure()
                    }
                })
        }

        /*
   * Uploads the header picture and keeps its local path
   * */
        private fun uploadHeader(imageFile: File, uId: String, mUser: UserData) {
            val reqFile =
                RequestBody.create(MediaType.parse("image/png"), imageFile)
            val app_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), uId)

            val app_type =
                RequestBody.create(MediaType.parse("multipart/form-data"), "header")


            val body =
                MultipartBody.Part.createFormData("file", "image.jpg", reqFile)


            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(context)!!,
                app_id,
                app_type,
                body,
                object : Callback<ResponseCodeModel> {
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        if (!response.isSuccessful) {
                            profilView.onFailure()
                            return
                        }
                        // SPManager.SPManager(context) is called before saveSPString on this path.
                        // Keep that order if these calls move.
                        SPManager.SPManager(context)
                        // The header path is cached only once the server has accepted it; onFailure
                        // leaves the stored value unchanged.
                        SPManager.saveSPString(
                            SPManager.SP_USER_HEADER,
                            imageFile.absolutePath
                        )
                        Helper.addActivity(
                            context,
                            context.getString(R.string.message_activity_upload_header_picture),
                            System.currentTimeMillis().toString()
                        )
                        Helper.log("onResponse", "onResponse")
                        // mUser is handed back unchanged, so the view gets the same object whose
                        // header URI was just uploaded.
                        profilView.onSuccessUpdateHeader(mUser)
                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log("onFailure", "onFailure")
                        profilView.onFailure()
                    }
                })
        }
    }

    /**
     * Has the same methods as profil and builds the same maps and multipart parts, reporting to a
     * ProfilView.profil. Its onResponse handlers go straight to the success callbacks without
     * reading the HTTP status or responseCode.
     */
    class uploadProfilePic(val profilView: ProfilView.profil, val context: Context) {


        fun updateProfil(mUser: UserData, id: String) {
        }

        /**
         * Same mapping as profil.updateSingleValue. type picks which UserData field becomes value,
         * and an unmatched type sends only firebaseId and type.
         */
        fun updateSingleValue(mUser: UserData, id: String, type: String) {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["firebaseId"] = id
            when (type) {
                "profileImage" -> {
                    hashMap["value"] = mUser.image!!
                }
                "location" -> {
                    hashMap["value"] = mUser.locVisibility!!
                }
                "city" -> {
                    hashMap["value"] = mUser.city!!
                }
                "chat" -> {
                    hashMap["value"] = mUser.chatAvail!!
                }
                "quote" -> {
                    hashMap["value"] = mUser.quote!!
                }
            }
            hashMap["type"] = type
            AppApplication.apiManager.updateSingleValue(
                Helper.printKeyHash(context)!!,
                hashMap,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        profilView.onFailure()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // Any response Retrofit delivers here is reported as success for this
                        // type, whatever its status or body.
                        profilView.onSuccessSingleValue(mUser, type)
                    }
                })
        }

        /**
         * City and country are both read with !!, so both must be set before the call. The type is
         * only echoed back.
         */
        fun updateCityWithCountryValue(mUser: UserData, id: String, type: String) {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["firebaseId"] = id
            hashMap["city"] = mUser.city!!
            hashMap["country"] = mUser.country!!
            AppApplication.apiManager.updateCityWithCountryValue(
                Helper.printKeyHash(context)!!,
                hashMap,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        profilView.onFailure()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        profilView.onSuccessSingleValue(mUser, type)
                    }
                })
        }

        fun updateHeader(mUser: UserData, id: String) {
            var f = File(Uri.parse(mUser.header).path)
            uploadHeader(f, id, mUser)
        }

        /*
   * Uploads the profile picture
   * */
        fun uploadProfile(imageFile: File, appUID: String) {
            val reqFile =
                RequestBody.create(MediaType.parse("image/png"), imageFile)
            val app_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), appUID)

            val app_type =
                RequestBody.create(MediaType.parse("multipart/form-data"), "profile")


            val body =
                MultipartBody.Part.createFormData("file", "image.jpg", reqFile)


            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(context)!!,
                app_id,
                app_type,
                body,
                object : Callback<ResponseCodeModel> {
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // The activity entry and onSuccessUpdateProfile follow any response, with
                        // no status check before them.
                        Helper.addActivity(
                            context,
                            context.getString(R.string.message_activity_upload_profile_picture),
                            System.currentTimeMillis().toString()
                        )
                        Helper.log("onResponse", "onResponse")
                        profilView.onSuccessUpdateProfile()
                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log("onFailure", "onFailure")
                        profilView.onFailure()
                    }
                })
        }

        /*
   * Uploads the header picture and keeps its local path
   * */
        private fun uploadHeader(imageFile: File, uId: String, mUser: UserData) {
            val reqFile =
                RequestBody.create(MediaType.parse("image/png"), imageFile)
            val app_id =
                RequestBody.create(MediaType.parse("multipart/form-data"), uId)

            val app_type =
                RequestBody.create(MediaType.parse("multipart/form-data"), "header")


            val body =
                MultipartBody.Part.createFormData("file", "image.jpg", reqFile)


            AppApplication.apiManager.uploadProfile(
                Helper.printKeyHash(context)!!,
                app_id,
                app_type,
                body,
                object : Callback<ResponseCodeModel> {
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // SPManager.SPManager(context) runs before saveSPString here as well. The
                        // stored header path is replaced on every response that reaches this
                        // handler.
                        SPManager.SPManager(context)
                        SPManager.saveSPString(
                            SPManager.SP_USER_HEADER,
                            imageFile.absolutePath
                        )
                        Helper.addActivity(
                            context,
                            context.getString(R.string.message_activity_upload_header_picture),
                            System.currentTimeMillis().toString()
                        )
                        Helper.log("onResponse", "onResponse")
                        profilView.onSuccessUpdateHeader(mUser)
                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log("onFailure", "onFailure")
                        profilView.onFailure()
                    }
                })
        }
    }

    /**
     * Saves the whole edited profile for the settings screen and caches it in SPManager. It also
     * sends single-field edits, reporting to a ProfilView.profilSetting.
     */
    class profilSetting(val profilView: ProfilView.profilSetting, val context: Context) {


        /**
         * Delegates to addUpdateUserProfile, which sends every profile field in one request.
         */
        fun updateProfil(id: String, userData: UserData) {
            addUpdateUserProfile(userData)
        }

        /*
    * Sends the whole profile and caches it locally on success
    * */
        private fun addUpdateUserProfile(mUser: UserData) {


            // All 26 profile fields are read with !!. A single null field throws before the
            // request is built, so nothing is sent and nothing is cached.
            val hashMap: HashMap<String, String> = HashMap()
            // SPManager.SPManager(context) is called before getSpUserId and before the
            // saveSPString calls in the callback. Keep that order.
            SPManager.SPManager(context)
            // firebaseId is taken from the user id stored in SPManager, not from an argument.
            hashMap["firebaseId"] = SPManager.getSpUserId()
            hashMap["fullname"] = mUser.fullname!!
            hashMap["childhoodName"] = mUser.childhoodName!!
            hashMap["displayName"] = mUser.displayName!!
            hashMap["interest"] = mUser.interest!!
            hashMap["primarySchool"] = mUser.primarySchool!!
            hashMap["highSchool"] = mUser.highSchool!!
            hashMap["middleSchool"] = mUser.middleSchool!!
            hashMap["schoolShow"] = mUser.schoolShow!!
            hashMap["university"] = mUser.university!!
            // Server keys don't always match the UserData names. yearHighSchool comes from
            // highSchoolYear, yearUniversity from universityYear and yearMiddleSchool from
            // middleSchoolYear, and further down chatAvailability and locationVisibility come from
            // chatAvail and locVisibility.
            hashMap["yearHighSchool"] = mUser.highSchoolYear!!
            hashMap["yearUniversity"] = mUser.universityYear!!
            hashMap["yearMiddleSchool"] = mUser.middleSchoolYear!!
            hashMap["status"] = mUser.status!!
            hashMap["work"] = mUser.work!!
            hashMap["workShow"] = mUser.workShow!!
            hashMap["birthday"] = mUser.birthday!!
            hashMap["gender"] = mUser.gender!!
            hashMap["chatAvailability"] = mUser.chatAvail!!
            hashMap["locationVisibility"] = mUser.locVisibility!!
            hashMap["visibilityStatus"] = mUser.visibilityStatus!!
            hashMap["city"] = mUser.city!!
            hashMap["country"] = mUser.country!!
            hashMap["quote"] = mUser.quote!!
            hashMap["lockGallery"] =mUser.lockGallery!!
            hashMap["lockProfile"] = mUser.lockProfile!!
            hashMap["lockFriends"] = mUser.lockFriends!!

            // The callback is a RetroCustomCallBack built with the context. It splits handling
            // into onResponseAb for the response and onComplete for the view update.
            AppApplication.apiManager.addUpdateUserProfile( Helper.printKeyHash(context)!!,
                hashMap, object : RetroCustomCallBack<ResponseCodeModel>(context) {
                    override fun onResponseAb(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // body()!! throws if the response has no body, so this branch assumes the
                        // server always returns a ResponseCodeModel.
                        val res = response.body()!!
                        // Only responseCode "1" writes the local cache. Each of the 26 fields sent
                        // in the map is then saved under its own SPManager key, so the cache
                        // matches what was sent.
                        if (res.responseCode == "1") {

                            SPManager.saveSPString(
                                SPManager.SP_USER_WORK_SHOW, mUser.workShow!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_WORK, mUser.work!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_UNIVERSITY_YEAR,
                                mUser.universityYear!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_UNIVERSITY, mUser.university!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_HIGH_SCHOOL_YEAR,
                                mUser.highSchoolYear!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_HIGH_SCHOOL, mUser.highSchool!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_PRIMARY_SCHOOL,
                                mUser.primarySchool!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_MIDDEL_SCHOOL_YEAR,
                                mUser.middleSchoolYear!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_MIDDLE_SCHOOL, mUser.middleSchool!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_SCHOOL_SHOW, mUser.schoolShow!!
                            )

                            SPManager.saveSPString(
                                SPManager.SP_USER_CHAT_AVAILABILITY,
                                mUser.chatAvail!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_ONLINE_VISIBILITY,
                                mUser.visibilityStatus!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_LOCATION_VISIBILITY,
                                mUser.locVisibility!!
                            )

                            SPManager.saveSPString(
                                SPManager.SP_USER_CITY, mUser.city!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_COUNTRY, mUser.country!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_INTREST, mUser.interest!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_BIRTHDAY, mUser.birthday!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_STATUS, mUser.status!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_FULL_NAME, mUser.fullname!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_DISPLAY_NAME, mUser.displayName!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_CHILDHOOD_NAME,
                                mUser.childhoodName!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_GENDER, mUser.gender!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_USER_QUOTE, mUser.quote!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_LOCK_GALLERY, mUser.lockGallery!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_LOCK_PROFILE, mUser.lockProfile!!
                            )
                            SPManager.saveSPString(
                                SPManager.SP_LOCK_FRIENDS, mUser.lockFriends!!
                            )


                        } else {
                            // Any other responseCode shows a generic toast and leaves every cached
                            // SPManager value as it was.
                            Helper.toastCustom(
                                context,
                                context.getString(R.string.something_went_wrong)
                            )
                        }
                    }

                    // onSuccessUpdate is sent from onComplete rather than from onResponseAb. When
                    // it fires therefore depends on RetroCustomCallBack, not on the responseCode
                    // check above.
                    override fun onComplete() {

                        profilView.onSuccessUpdate()

                    }

                })
        }

        /**
         * Maps six type values to a field: chat, city, country, quote, location and profileImage.
         * Unlike the profil classes, it also accepts "country" as a single value.
         */
        fun updateSingleValue(mUser: UserData, id: String, type: String) {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["firebaseId"] = id
            when (type) {
                "chat" -> {
                    hashMap["value"] = mUser.chatAvail!!
                }
                "city" -> {
                    hashMap["value"] = mUser.city!!
                }
                "country" -> {
                    hashMap["value"] = mUser.country!!
                }
                "quote" -> {
                    hashMap["value"] = mUser.quote!!
                }
                "location" -> {
                    hashMap["value"] = mUser.locVisibility!!
                }
                "profileImage" -> {
                    hashMap["value"] = mUser.image!!
                }
            }
            hashMap["type"] = type
            AppApplication.apiManager.updateSingleValue(
                Helper.printKeyHash(context)!!,
                hashMap,
                object : Callback<ResponseCodeModel> {
                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        // A failure reaches the settings view only as onFailure, with no detail
                        // attached.
                        profilView.onFailure()
                    }

                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        // Answers with the same mUser and type for every response that arrives.
                        profilView.onSuccessSingleValue(mUser, type)
                    }
                })
        }
    }

    /**
     * Uploads one gallery file with its caption, location and mentioned users, and reports to a
     * ProfilView.addGallery.
     */
    class addGallery(val profilView: ProfilView.addGallery, val context: Context) {

        /**
         * typeName is used as the file's media type and fileName as its upload filename. typeNew
         * becomes the type part, and city may be null.
         */
        fun uploadGallery(
            imageFile: File,
            typeNew: String,
            appUID: String,
            captionNew: String,
            typeName: String,
            fileName: String,
            city: String?,
            mentionedUsersList: List<String>
        ) {

            // Mentioned users are sent as one comma-separated field
            val sb = StringBuilder()
            // Each id is followed by a comma, and the last one is trimmed later. For example,
            // ["a","b"] builds "a,b," and sends "a,b".
            for (userId: String in mentionedUsersList) {
                sb.append(userId)
                sb.append(",")

            }


            val reqFile =
                RequestBody.create(MediaType.parse(typeName), imageFile)
            val uId =
                RequestBody.create(MediaType.parse("multipart/form-data"), appUID)
            val appType =
                RequestBody.create(MediaType.parse("multipart/form-data"), typeNew)
            // The id part is the current time in milliseconds as a string, created when the
            // request is built.
            val id =
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    System.currentTimeMillis().toString()
                )

            val caption =
                RequestBody.create(MediaType.parse("multipart/form-data"), captionNew)
            // A null city is sent as an empty string, so the location part is always present.
            val location =
                RequestBody.create(MediaType.parse("multipart/form-data"), city ?: "")
            // Starts as an empty part so the upload always has a mentioned-users field, even when
            // nobody is mentioned.
            var vallUserList =
                RequestBody.create(MediaType.parse("multipart/form-data"), "")
            // The guard is needed because for an empty list sb.length - 1 is -1 and substring
            // would throw. With one id "a" the string "a," becomes "a".
            if (mentionedUsersList.isNotEmpty())
                vallUserList =
                    RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        sb.toString().substring(0, sb.length - 1)
                    )
            // The file goes under the form field "file" with the caller's fileName, not a fixed
            // name.
            val body =
                MultipartBody.Part.createFormData("file", fileName, reqFile)


            // Parts are passed by position, so this order has to match the parameter order of
            // apiManager.uploadGalley.
            AppApplication.apiManager.uploadGalley(
                Helper.printKeyHash(context)!!,
                uId,
                appType,
                caption,
                location,
                id,
                body,
                vallUserList,
                object : Callback<ResponseCodeModel> {
                    // Any HTTP response reaches here, whatever its status; the activity entry and
                    // onSuccessAdd follow only a successful status.
                    override fun onResponse(
                        call: Call<ResponseCodeModel>,
                        response: Response<ResponseCodeModel>
                    ) {
                        if (!response.isSuccessful) {
                            profilView.onFailure()
                            return
                        }
                        Helper.addActivity(
                            context,
                            context.getString(R.string.message_activity_upload_new_photo),
                            System.currentTimeMillis().toString()
                        )

                        // onSuccessAdd is sent only after the activity entry has been recorded.
                        profilView.onSuccessAdd()
                    }

                    override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                        Helper.log("onFailure", "onFailure")
                        profilView.onFailure()
                    }
                })
        }
    }

    /**
     * Declares only its constructor properties, a ProfilView.gallery and a Context. It has no
     * methods here.
     */
    class gallery(val profilView: ProfilView.gallery, val context: Context)
}
