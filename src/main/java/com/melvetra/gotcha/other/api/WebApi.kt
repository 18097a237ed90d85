/*
 * Declares the backend's endpoints as a Retrofit interface, which ApiClient turns into a working
 * implementation on ApiManager's base URL with a Gson converter. Each method only builds a Call:
 * nothing goes out until the caller enqueues or executes it, and a Call runs once, so a retry
 * needs clone(). Paths are annotation arguments and so must be compile-time constants, which is
 * why they come from Constant or are string literals. Gson parses each reply into the model type
 * named in the Call, except for sendPushChat, whose body comes back unparsed.
 */
package com.melvetra.gotcha.other.api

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
import com.melvetra.gotcha.other.Constant
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.JourneyAtw
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.RealtimeLikeCommentModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The backend's calls. A map of request fields (the body: Any) goes as a JSON object; plain values
 * go as form fields; uploads are multipart. The auth header goes as "Authorization".
 */
interface WebApi {
    @POST(Constant.LOGIN)
    fun login(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<LoginUserData>

    /**
     * LocationUpdatesService sends a map of firebaseId, latitude and longitude, all as strings,
     * through ApiManager's updateLocation. It forwards the userNearByList of this
     * UserNearByListData reply to MainActivity.callGotcha.
     */
    @POST(Constant.UPDATE_LOCATION)
    fun updateLocation(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserNearByListData>

    /**
     * getUsersWithFilter, getUsers and getUserMap all parse into UserListData. They differ only in
     * path and in the body that the caller builds.
     */
    @POST(Constant.GET_USER_WITH_FILTER)
    fun getUsersWithFilter(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    @POST(Constant.GET_USER)
    fun getUsers(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    @POST(Constant.GET_USER_MAP)
    fun getUserMap(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    @POST(Constant.GET_ALL_COUNTRIES)
    fun getAllCountries(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<CountriesList>

    /**
     * Same reply type as getAllCountries, so both use one Gson mapping.
     */
    @POST(Constant.GET_ALL_COUNTRIES_WITH_CONTINENT)
    fun getAllCountriesWithContinent(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<CountriesList>

    /**
     * Cities of one country, parsed into AllCitiesResponse. getCity below is a separate GET with
     * no body that returns SearchedCityData.
     */
    @POST(Constant.GET_ALL_CITIES_OF_COUNTRY)
    fun getAllCitiesOfCountry(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<AllCitiesResponse>

    @FormUrlEncoded
    @POST(Constant.CHECK_EMAIL)
    fun checkEmail(@Header("Authorization") header: String, @Field("email") email: String): Call<ResponseCodeModel>

    /**
     * Replies with LoginUserData, like login, so both are read by the same Gson mapping.
     */
    @POST(Constant.CHECK_USER_DATA_EXIST)
    fun checkUserDataExist(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<LoginUserData>

    /**
     * uid and type each become a form part named after their annotation. The file part has no name
     * here because a MultipartBody.Part carries its own name and filename. Parts are sent in
     * parameter order.
     */
    @Multipart
    @POST(Constant.UPLOAD_PROFILE)
    fun uploadProfile(@Header("Authorization") header: String, @Part("uid") uid: RequestBody, @Part("type") type: RequestBody, @Part file: MultipartBody.Part): Call<ResponseCodeModel>

    @POST(Constant.GET_USER_PROFILE)
    fun getUserProfile(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserProfileData>

    /**
     * Like most calls below that return ResponseCodeModel, this one gives back only a status and
     * no stored data.
     */
    @POST(Constant.ADD_UPDATE_USER_PROFILE)
    fun addUpdateUserProfile(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.UPDATE_SINGLE_VALUE)
    fun updateSingleValue(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.ADD_USER_REVIEW)
    fun addUserReview(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.UPDATE_COUNTRY_CONTINENT_VALUE)
    fun updateCountryAndContinentValue(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.UPDATE_CITY_COUNTRY_VALUE)
    fun updateCityWithCountryValue(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * Only the caption changes, through its own path, rather than a full
     * addUpdateUserProfile-style update.
     */
    @POST(Constant.UPDATE_CAPTION)
    fun updateCaption(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.ADD_USER_GALLERY)
    fun addUpdateUserGallery(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.ADD_USER_COMMENTS)
    fun addUserComments(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * Header-carrying JSON version; deleteCommentV2 below reaches a different path with form
     * fields instead.
     */
    @POST(Constant.DELETE_COMMENT)
    fun deleteComment(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * This call has no Authorization header, unlike deleteComment. Only the three fields identify
     * the comment, its post and the user.
     */
    @FormUrlEncoded
    @POST(Constant.DELETE_COMMENT_V2)
    fun deleteCommentV2(@Field("commentId") commentId: String, @Field("postId") postId: String, @Field("firebaseId") firebaseId: String): Call<ResponseCodeModel>

    /**
     * No header. status is a string field, so a caller turns a boolean or number into text before
     * the call.
     */
    @FormUrlEncoded
    @POST(Constant.JOURNEY_NOTIFICATION_STATUS)
    fun saveJourneyNotification(@Field("firebaseId") firebaseId: String, @Field("status") status: String): Call<ResponseCodeModel>

    /**
     * Only postId is sent, and the whole list of likes for the post arrives in one
     * AllLikeResponseModel.
     */
    @FormUrlEncoded
    @POST(Constant.ALL_LIKE_POST)
    fun allLikePost(@Field("postId") postId: String): Call<AllLikeResponseModel>

    /**
     * No header. The post's counts come back as RealtimeLikeCommentModel, and firebaseId names the
     * user asking.
     */
    @FormUrlEncoded
    @POST(Constant.GET_REALTIME_LIKE_COMMENT)
    fun getRealtimeLikeCommentCount(@Field("postId") postId: String, @Field("firebaseId") firebaseId: String): Call<RealtimeLikeCommentModel>

    /**
     * Form fields go out in parameter order: status, firebaseId, commentId. No header is sent.
     */
    @FormUrlEncoded
    @POST(Constant.LIKE_DISLIKE)
    fun likeDislikeComment(@Field("status") status: String, @Field("firebaseId") firebaseId: String, @Field("commentId") commentId: String): Call<ResponseCodeModel>

    @POST(Constant.GET_POST_COMMENTS)
    fun getPostComments(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<PostCommentsData>

    /**
     * Both gallery calls parse into UserGalleryData, so one mapping reads both a user's gallery
     * and the explore-more journey feed.
     */
    @POST(Constant.GET_USER_GALLERY)
    fun getUserGallery(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserGalleryData>

    @POST(Constant.GET_JOURNEY_AROUND_THE_WORLD_EXPLORE_MORE)
    fun getUserGalleryJourneyAroundTheWorld(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserGalleryData>

    /**
     * page and type both travel as string form fields. The caller chooses the page for each
     * request, and no header is sent.
     */
    @FormUrlEncoded
    @POST(Constant.GET_JOURNEY_WORLD)
    fun getJourneyAtw(@Field("page") page: String, @Field("type") type: String): Call<JourneyAtw>

    /**
     * Seven parts go out in this order: five named text parts, then the self-named file part, then
     * mentionUsers last. updatedTime is text as well, so the caller formats the time before
     * wrapping it in a RequestBody.
     */
    @Multipart
    @POST(Constant.UPLOAD_GALLERY)
    fun uploadGallery(
        @Header("Authorization") header: String,
        @Part("uid") uid: RequestBody,
        @Part("type") type: RequestBody,
        @Part("caption") caption: RequestBody,
        @Part("city") city: RequestBody,
        @Part("updatedTime") updatedTime: RequestBody,
        @Part file: MultipartBody.Part,
        @Part("mentionUsers") mentionUsers: RequestBody
    ): Call<ResponseCodeModel>

    @POST(Constant.GET_USER_PROFILE_BY_ID)
    fun getUserProfileById(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserVisitingProfileData>

    /**
     * The statistics for a user come back as UserStatisticDataResponse.
     */
    @POST(Constant.GET_USER_STATISTIC)
    fun getUserStatisticData(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserStatisticDataResponse>

    @POST(Constant.GET_USER_BY_INTEREST)
    fun getUsersByInterest(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    @POST(Constant.GET_USER_BY_RATING)
    fun getUsersByRating(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    @POST(Constant.GET_USER_NOTIFICATION)
    fun getNotifications(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserNotificationsData>

    /**
     * getUserReviews returns the reviews themselves. getUserReviewsCount, below, is a separate
     * call that returns only the count.
     */
    @POST(Constant.GET_USER_REVIEWS)
    fun getUserReviews(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserReviewsData>

    @POST(Constant.GET_USER_REVIEWS_COUNT)
    fun getUserReviewsCount(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserReviewsCountResponse>

    /**
     * One path handles both adding and removing a like. The body the caller builds decides which
     * one happens.
     */
    @POST(Constant.ADD_REMOVE_LIKE)
    fun addRemoveLike(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.DELETE_POST)
    fun deletePost(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.DELETE_NOTIFICATIONS)
    fun deleteNotifications(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * Deleting and answering friend requests (acceptFriendRequest, below) use separate paths, and
     * both return only a status.
     */
    @POST(Constant.DELETE_FRIEND_REQUESTS)
    fun deleteFriendRequests(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.SEND_FRIEND_REQUEST)
    fun sendFriendRequest(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.GET_FRIEND_REQUEST)
    fun getFriendRequest(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserFriendRequestData>

    @POST(Constant.APPROVE_DECLINED_FRIEND_REQUEST)
    fun acceptFriendRequest(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * The friend list parses into UserFriendsData. Friend requests come from getFriendRequest
     * instead.
     */
    @POST(Constant.GET_FRIENDS)
    fun getFriends(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserFriendsData>

    @POST(Constant.GET_ALL_USER_LIST)
    fun getAllUsersList(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<AllUsersData>

    /**
     * ResponseBody is Retrofit's raw reply, so no converter runs. The caller should read it fully
     * or close it so that OkHttp can free the connection.
     */
    @POST(Constant.SEND_PUSH_CHAT)
    fun sendPushChat(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseBody>

    /**
     * Parses into UserListData, the same list type as getUsers, even though it is for a single
     * user.
     */
    @POST(Constant.GET_SINGLE_USER_PROFILE)
    fun getSingleUserProfile(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserListData>

    /**
     * The path is a literal here, not a Constant, and Retrofit resolves it against the same base
     * URL. No Authorization header is sent.
     */
    @FormUrlEncoded
    @POST("checkUserNameV2")
    fun checkUserNameV2(@Field("username") username: String): Call<ResponseCodeModel>

    /**
     * Same form as checkUserNameV2, with the email field in place of username.
     */
    @FormUrlEncoded
    @POST("checkUserEmailV2")
    fun checkUserEmailV2(@Field("email") email: String): Call<ResponseCodeModel>

    /**
     * The JSON-body version, with a header, of checkUserNameV2 above.
     */
    @POST(Constant.CHECK_USER_NAME)
    fun checkUserName(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.GET_USER_CHAT_AVAIALABILITY)
    fun getUserChatAvailability(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.LOGOUT)
    fun logout(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    @POST(Constant.REMOVE_FRIENDS)
    fun removeFriends(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>

    /**
     * Both username lookups parse into UserByUserNameData. They differ only in path.
     */
    @POST(Constant.GET_USER_BY_USERNAME)
    fun getUserByUserName(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserByUserNameData>

    @POST(Constant.GET_USER_BY_USERNAME_ADDFRIEND)
    fun getUserByUserName_addfriend(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<UserByUserNameData>

    /**
     * The only GET in this interface. It has no body and no Content-Type argument, just the
     * header.
     */
    @GET(Constant.GET_CITY)
    fun getCity(@Header("Authorization") header: String): Call<SearchedCityData>

    /**
     * Same shape as uploadProfile but with only uid and the self-named file part.
     */
    @Multipart
    @POST(Constant.UPLOAD_CHAT_FILE)
    fun uploadChat(@Header("Authorization") header: String, @Part("uid") uid: RequestBody, @Part file: MultipartBody.Part): Call<ResponseCodeModel>

    /**
     * Like logout, it takes a header and a JSON body and returns only a status.
     */
    @POST(Constant.DELETE_ACCOUNT)
    fun deleteUserAccount(@Header("Authorization") header: String, @Header("Content-Type") contentType: String, @Body body: Any): Call<ResponseCodeModel>
}
