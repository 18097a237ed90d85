/*
 * Routes the app's server requests through one Retrofit-generated WebApi, built once in the init
 * block and reached through a companion instance that is created on first use. Most methods pass a
 * header string, the fixed content type application/json and a map of fields to the matching
 * WebApi method, then enqueue the caller's Callback. The call therefore returns at once, and the
 * reply or failure arrives later through onResponse or onFailure. On Android, Retrofit runs that
 * callback on the main thread. Multipart methods send RequestBody parts and one MultipartBody.Part
 * instead of a map, and a lenient Gson converter parses each reply into the model type the
 * callback is declared with.
 */
package com.melvetra.gotcha.other.api

import com.google.gson.GsonBuilder
import com.melvetra.gotcha.model.AllCitiesResponse
import com.melvetra.gotcha.model.CountriesList
import com.melvetra.gotcha.model.LoginUserData
import com.melvetra.gotcha.model.PostCommentsData
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.SearchedCityData
import com.melvetra.gotcha.model.UserByUserNameData
import com.melvetra.gotcha.model.UserFriendRequestData
import com.melvetra.gotcha.model.UserFriendsData
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.model.UserNearByListData
import com.melvetra.gotcha.model.UserNotificationsData
import com.melvetra.gotcha.model.UserProfileData
import com.melvetra.gotcha.model.UserReviewsCountResponse
import com.melvetra.gotcha.model.UserReviewsData
import com.melvetra.gotcha.model.UserStatisticDataResponse
import com.melvetra.gotcha.model.UserVisitingProfileData
import com.melvetra.gotcha.model.allmentioneduserlist.AllUsersData
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.RealtimeLikeCommentModel

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiManager {
    /**
     * Assigned only in the init block and never reassigned in this class; every public method
     * reads it.
     */
    private var webApi: WebApi

    /**
     * Because the callback is declared Callback<in LoginUserData>, Call's own enqueue doesn't
     * accept it, so Kotlin picks the private extension at the bottom of the file; the same holds
     * for every in-typed callback below.
     */
    fun login(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in LoginUserData>) {
        webApi.login(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Nearby users come back as UserNearByListData, not the UserListData used by the other user
     * lists.
     */
    fun updateLocation(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserNearByListData>) {
        webApi.updateLocation(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * getUsersWithFilter, getUsers, getUserMap, getUsersByInterest, getUsersByRating and
     * getSingleUserProfile all reply with UserListData, so one callback type can serve any of
     * them; only the WebApi method, and so the endpoint, differs.
     */
    fun getUsersWithFilter(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getUsersWithFilter(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUsers(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getUsers(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserMap(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getUserMap(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getAllCountries(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in CountriesList>) {
        webApi.getAllCountries(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Same reply type and arguments as getAllCountries; only the WebApi method differs.
     */
    fun getAllCountriesWithContinent(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in CountriesList>) {
        webApi.getAllCountriesWithContinent(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getAllCitiesOfCountry(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in AllCitiesResponse>) {
        webApi.getAllCitiesOfCountry(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Takes the email as a plain string rather than a map and passes no content type. The callback
     * is exactly Callback<ResponseCodeModel>, so Call's member enqueue wins over the extension.
     */
    fun checkEmail(header: String, userEmail: String, callback: Callback<ResponseCodeModel>) {
        webApi.checkEmail(header, userEmail)
            .enqueue(callback)
    }

    fun checkUserDataExist(header: String, hashMap: Map<out String?, Any?>, callback: Callback<in LoginUserData>) {
        webApi.checkUserDataExist(header, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * requestBody and type are both RequestBody, so swapping them still compiles; their order must
     * match the parameters of WebApi.uploadProfile.
     */
    fun uploadProfile(
        header: String,
        requestBody: RequestBody,
        type: RequestBody,
        body: MultipartBody.Part,
        responseCodeModelCallback: Callback<in ResponseCodeModel>
    ) {
        webApi.uploadProfile(header, requestBody, type, body)
            .enqueue(responseCodeModelCallback)
    }

    fun getJourneyAroundWorld(
        header: String,
        requestBody: RequestBody,
        type: RequestBody,
        body: MultipartBody.Part,
        responseCodeModelCallback: Callback<ResponseCodeModel?>
    ) {
        webApi.uploadProfile(header, requestBody, type, body)
            .enqueue(responseCodeModelCallback)
    }

    fun getUserProfile(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserProfileData>) {
        webApi.getUserProfile(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun addUpdateUserProfile(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.addUpdateUserProfile(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun updateSingleValue(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.updateSingleValue(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun addUserReview(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.addUserReview(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun updateCountryAndContinentValue(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.updateCountryAndContinentValue(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun updateCityWithCountryValue(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.updateCityWithCountryValue(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun updateCaption(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.updateCaption(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun addUpdateUserGallery(
        headers: String,
        hashMap: Map<out String?, Any?>,
        callback: Callback<ResponseCodeModel>
    ) {
        webApi.addUpdateUserGallery(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun addUserComments(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.addUserComments(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun deleteComment(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.deleteComment(headers, "application/json", hashMap)
            .enqueue(callback)
    }
    /**
     * Unlike deleteComment, this sends no header, content type or map. The three strings go
     * positionally to deleteCommentV2 as comment id, post id, Firebase id, and a mix-up still
     * compiles.
     */
    fun deleteCommentv2(commentId: String,PostId: String,FirebaseId: String,callback: Callback<in ResponseCodeModel>) {
        webApi.deleteCommentV2(commentId,PostId,FirebaseId)
            .enqueue(callback)
    }

    /**
     * Takes the Firebase id and status as plain strings with no header; the callback's exact type
     * means the member enqueue is used.
     */
    fun saveJourneyNotification(firebaseId: String,status: String,callback: Callback<ResponseCodeModel>) {
        webApi.saveJourneyNotification(firebaseId,status)
            .enqueue(callback)
    }

    /**
     * Only the post id is sent, and the reply is parsed into AllLikeResponseModel.
     */
    fun allLikePost(postId: String,callback: Callback<in AllLikeResponseModel>) {
        webApi.allLikePost(postId)
            .enqueue(callback)
    }

    /**
     * Forwards to getRealtimeLikeCommentCount, whose name differs from this method's.
     */
    fun realtimeLikeComment(postId: String,firebaseId: String,callback: Callback<in RealtimeLikeCommentModel>) {
        webApi.getRealtimeLikeCommentCount(postId,firebaseId)
            .enqueue(callback)
    }

    /**
     * Positional like WebApi.likeDislikeComment: status first, then firebaseId, then CommentId.
     * All are String, so swapped arguments still compile.
     */
    fun likeComment(status: String,firebaseId: String,CommentId:String,callback: Callback<in ResponseCodeModel>) {
        webApi.likeDislikeComment(status,firebaseId,CommentId)
            .enqueue(callback)
    }

    fun getPostComments(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in PostCommentsData>) {
        webApi.getPostComments(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserGallery(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserGalleryData>) {
        webApi.getUserGallery(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Same arguments and reply type as getUserGallery, sent through a separate WebApi method.
     */
    fun getUserGalleryJourneyAroundTheWorld(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserGalleryData>) {
        webApi.getUserGalleryJourneyAroundTheWorld(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Eight parts go to webApi.uploadGallery in exactly this order. Seven are RequestBody, so the
     * compiler won't catch two swapped, such as caption and city. The file travels as body, and
     * mentionUsers comes after it.
     */
    fun uploadGalley(
        header: String,
        requestBody: RequestBody,
        type: RequestBody,
        caption: RequestBody,
        city: RequestBody,
        updatedTime: RequestBody,
        body: MultipartBody.Part,
        mentionUsers: RequestBody,
        responseCodeModelCallback: Callback<in ResponseCodeModel>
    ) {
        webApi.uploadGallery(header, requestBody, type, caption, city, updatedTime, body, mentionUsers)
            .enqueue(responseCodeModelCallback)
    }

    fun getUserProfileById(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserVisitingProfileData>) {
        webApi.getUserProfileById(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserStatisticData(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserStatisticDataResponse>) {
        webApi.getUserStatisticData(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUsersByInterest(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getUsersByInterest(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUsersByRating(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getUsersByRating(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getNotifications(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserNotificationsData>) {
        webApi.getNotifications(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserReviews(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserReviewsData>) {
        webApi.getUserReviews(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserReviewsCount(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserReviewsCountResponse>) {
        webApi.getUserReviewsCount(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun addRemoveLike(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.addRemoveLike(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun deletePost(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.deletePost(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun deleteNotifications(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.deleteNotifications(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun deleteFriendRequests(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.deleteFriendRequests(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun sendFriendRequest(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.sendFriendRequest(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getFriendRequest(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserFriendRequestData>) {
        webApi.getFriendRequest(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun acceptFriendRequest(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.acceptFriendRequest(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getFriends(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserFriendsData>) {
        webApi.getFriends(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getAllUserList(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in AllUsersData>) {
        // The WebApi method is getAllUsersList, spelled differently from this wrapper.
        webApi.getAllUsersList(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * The callback receives the raw ResponseBody, not a Gson model. The receiver must read and
     * close it. Callers type the callback as they like, since none reads the reply.
     */
    fun sendPushChat(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<*>) {
        webApi.sendPushChat(headers, "application/json", hashMap)
            .enqueue(callback as Callback<ResponseBody>)
    }

    fun getSingleUserProfile(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserListData>) {
        webApi.getSingleUserProfile(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Only the username is sent, with no header string or content type.
     */
    fun checkUserNameV2(username: String,callback: Callback<ResponseCodeModel>) {
        webApi.checkUserNameV2(username)
            .enqueue(callback)
    }

    fun checkUserEmailV2(email: String,callback: Callback<ResponseCodeModel>) {
        webApi.checkUserEmailV2(email)
            .enqueue(callback)
    }

    fun checkUserName(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.checkUserName(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserChatAvailability(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.getUserChatAvailability(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun logout(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        webApi.logout(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun removeFriend(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel>) {
        // The WebApi method is removeFriends, plural, unlike this wrapper.
        webApi.removeFriends(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    fun getUserByUserName(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserByUserNameData>) {
        webApi.getUserByUserName(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Same arguments and reply type as getUserByUserName, but it goes to a separate WebApi method.
     */
    fun getUserByUserName_addfriend(headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in UserByUserNameData>) {
        webApi.getUserByUserName_addfriend(headers, "application/json", hashMap)
            .enqueue(callback)
    }

    /**
     * Sends only the header string, with no map or content type.
     */
    fun getCity(headers: String, callback: Callback<SearchedCityData>) {
        webApi.getCity(headers)
            .enqueue(callback)
    }

    /**
     * Unlike uploadProfile, this sends a single RequestBody alongside the file part.
     */
    fun uploadChat(
        header: String,
        requestBody: RequestBody,
        body: MultipartBody.Part,
        responseCodeModelCallback: Callback<ResponseCodeModel?>
    ) {
        webApi.uploadChat(header, requestBody, body)
            .enqueue(responseCodeModelCallback)
    }

    fun deleteUserAccount( headers: String, hashMap: Map<out String?, Any?>, callback: Callback<in ResponseCodeModel> ) {
        webApi.deleteUserAccount(headers, "application/json", hashMap)
            .enqueue(callback)
    }
    companion object {
        /**
         * Null until instance is first read. It is public and mutable, so assigning it changes
         * what instance and getApiManager return, and setting it back to null makes the next read
         * of instance build a new client.
         */
        var apiManager: ApiManager? = null

        // The server the calls go to: system property gotcha.baseUrl, else the backend's address.
        val baseUrl: String
            get() = System.getProperty("gotcha.baseUrl", "https://api.service.example/")!!

        @JvmName("instanceOf")
        fun getInstance(): ApiManager = instance

        /**
         * Unlike getInstance, this never creates an instance and returns null if none has been
         * made yet.
         */
        @JvmName("apiManagerOf")
        fun getApiManager(): ApiManager? = apiManager

        // Creates the shared instance on first use
        val instance: ApiManager
            get() {
                if (apiManager == null) {
                    apiManager = ApiManager()
                }
                // The cast is needed because apiManager is a mutable property, which Kotlin won't
                // smart-cast to non-null after the check.
                return apiManager as ApiManager
            }
    }

    /**
     * Runs on every construction and is where webApi gets its value. baseUrl is read here once, so
     * changing the system property later affects only an instance built afterwards.
     */
    init {
        val httpClient = OkHttpClient.Builder()
        // Connect and read may each wait up to 120 seconds before the call ends in onFailure. The
        // write timeout is not set, so OkHttp's default applies to request bodies such as uploads.
        httpClient.connectTimeout(120, TimeUnit.SECONDS)
        httpClient.readTimeout(120, TimeUnit.SECONDS)
        val logging = HttpLoggingInterceptor()
        // NONE keeps the headers and bodies of requests and responses out of the device log, so
        // the interceptor prints nothing and reads no body.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)
        httpClient.addInterceptor(logging)
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        // Retrofit requires the base URL to end in a slash. A gotcha.baseUrl value without one
        // makes build() throw IllegalArgumentException, so construction, and with it the first
        // read of instance, fails.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        // Retrofit returns a proxy implementing WebApi and parses each method's annotations on
        // that method's first call. A malformed declaration therefore fails when it is first used
        // rather than here.
        webApi = retrofit.create(WebApi::class.java)
    }
}

// Lets a call hand its reply to a callback of the reply type or of a wider one (such as the
// nullable type).
@Suppress("UNCHECKED_CAST")
private fun <T> Call<T>.enqueue(callback: Callback<in T>) = enqueue(callback as Callback<T>)
