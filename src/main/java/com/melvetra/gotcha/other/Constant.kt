/*
 * Holds shared string and integer constants: the API base address, endpoint names, sign-in
 * provider domains, MIME types, canned status texts, relationship and gender values, and numeric
 * chat message types.
 */
package com.melvetra.gotcha.other

object Constant {
    private const val APP_URL = ""
    /**
     * Base address of the API; the endpoint names below are bare names or script files, not full
     * URLs.
     */
    const val SITE_URL = "https://api.sample-service.example/"
    /**
     * Provider domains are plain vals rather than const, so they are not inlined at compile time
     * and are read through the object.
     */
    val PROVIDER_GOOGLE = "google.com"
    val PROVIDER_FACEBOOK = "facebook.com"
    val PROVIDER_TWITTER = "twitter.com"

    /**
     * Canned texts for header, profile picture and gallery uploads.
     */
    const val HEADER = "Just uploaded new header picture."
    const val PROFILE = "Just uploaded new profile picture."
    const val GALLERY = "Just uploaded a new post in the gallery."
    const val SHARE_TEXT_SEPARATOR = "====="
    /**
     * MIME type strings for video, JPEG and PNG media, JSON and multipart form bodies.
     */
    const val VIDEO_MP4 = "video/mp4"
    const val IMAGE_JPEG = "image/jpeg"
    const val IMAGE_PNG = "image/png"
    const val CONTENT_TYPE = "application/json"
    const val MULTIPART_FORM_DATA = "multipart/form-data"
    /**
     * A boolean value written as a string.
     */
    const val FALSE = "false"
    const val FILE_PARAM_KEY = "file"
    /**
     * Endpoint names; most are camelCase action names, the upload ones are .php scripts and a few
     * near the end are hyphenated paths.
     */
    const val GET_SINGLE_USER_PROFILE = "getSingleUserProfile"
    const val LOGIN = "login"
    const val GET_USER = "getUsersNew"
    const val GET_USER_MAP = "getUsers"
    const val CHECK_EMAIL = "checkEmail"
    const val CHECK_USER_NAME = "checkUsername"
    const val CHECK_USER_NAME_EMAIL = "checkUsernameEmail"
    const val GET_USER_NOTIFICATION = "getNotifications"
    const val DELETE_NOTIFICATIONS = "deleteNotifications"
    const val GET_FRIENDS = "getFriends"
    const val GET_CITY = "getCity"
    const val GET_USER_REVIEWS_COUNT = "getUserReviewsCount"
    const val ADD_USER_REVIEW = "addUserReview"
    const val GET_USER_REVIEWS = "getUserReviews"
    const val GET_USER_BY_INTEREST = "getUsersByInterest"
    const val GET_USER_BY_RATING = "getUsersByRating"
    const val LOGOUT = "logout"
    const val UPLOAD_PROFILE = "upload.php"
    const val UPLOAD_CHAT_FILE = "uploadChat.php"
    const val UPLOAD_GALLERY = "uploadGallery.php"
    const val ADD_UPDATE_USER_PROFILE = "addUpdateUserProfile"
    const val ADD_USER_GALLERY = "addUpdateUserGallery"
    const val GET_USER_GALLERY = "getUserGallery"
    const val DELETE_ACCOUNT = "delete_appUser"
    const val SEND_PUSH_CHAT = "sendPushChat"
    const val FRIENDS = "Friends"
    const val ADD_USER_COMMENTS = "addUserComments"
    const val GET_POST_COMMENTS = "getPostComments"
    const val DELETE_POST = "deletePost"
    const val LIKE_DISLIKE = "commentLike"
    const val ALL_LIKE_POST = "postLikeUserDetails"
    const val DELETE_COMMENT = "deleteComment"
    const val RELATIONS = "Relations"

    /**
     * Relationship status values in display form, including the spaced value In Relationship.
     */
    const val SINGLE = "Single"
    const val IN_RELATIONSHIP = "In Relationship"
    const val MARRIED = "Married"

    /**
     * Gender values are lowercase.
     */
    const val MALE = "male"
    const val FEMALE = "female"

    const val GET_FRIEND_REQUEST = "getFriendRequest"
    const val GET_USER_BY_USERNAME = "getUserByUserName"
    const val GET_USER_BY_USERNAME_ADDFRIEND = "getUserByUserName_addfriend"
    const val SEND_FRIEND_REQUEST = "sendFriendRequest"
    const val REMOVE_FRIENDS = "removeFriend"
    const val DELETE_FRIEND_REQUESTS = "deleteFriendRequests"
    const val HAS_FRIEND_REQUEST = "hasFriendRequest"
    const val APPROVE_DECLINED_FRIEND_REQUEST = "acceptFriendRequest"
    const val GET_USER_STATISTIC = "getUserStatisticDataNew"
    const val GET_USER_PROFILE_BY_ID = "getUserProfileById"

    const val GET_USER_PROFILE = "getUserProfile"
    const val ADD_REMOVE_LIKE = "addRemoveLike"

    const val UPDATE_CAPTION = "updateCaption"
    const val DELETE_COMMENT_V2 = "deleteCommentVersionTwo"

    const val DATE = "Date"
    /**
     * Chat message type codes run from 0 to 7, then jump to 13 for a received friend request; 8 to
     * 12 are not assigned in this object.
     */
    const val CHAT_TYPE_MESSAGE = 0
    const val CHAT_TYPE_IMAGE = 1
    const val CHAT_TYPE_VIDEO = 2
    const val CHAT_TYPE_AUDIO = 3
    const val CHAT_TYPE_FILE = 4
    const val CHAT_TYPE_LOCATION = 5
    const val CHAT_TYPE_POST = 6
    const val CHAT_TYPE_PROFILE_SHARE = 7
    const val CHAT_TYPE_FRIEND_REQUEST_RECEIVE = 13

    const val CHECK_USER_DATA_EXIST = "checkUserDataExist"


    //FOR MAPS-----------------------------------------------------------------------------------------------
    const val UPDATE_LOCATION = "updateLocation"
    /**
     * Map endpoints for user location updates and filtered user search.
     */
    const val GET_USER_WITH_FILTER = "getUsersWithFilterNew"

    /**
     * Endpoints for updating a single value or location fields.
     */
    const val UPDATE_SINGLE_VALUE="updatSingleValue"
    const val UPDATE_COUNTRY_CONTINENT_VALUE="updateCountryAndContinentValue"
    const val UPDATE_CITY_COUNTRY_VALUE="updateCityWithCountryValue"

    //for journey around the world
    const val GET_JOURNEY_WORLD="custom-gallery"
    /**
     * Journey endpoints mix hyphenated paths and camelCase names, covering galleries, country and
     * city lists and notification status.
     */
    const val GET_JOURNEY_AROUND_THE_WORLD_EXPLORE_MORE="explore-more-post-new"
    const val GET_ALL_CITIES_OF_COUNTRY="getAllCitiesOfCountry"
    const val GET_ALL_COUNTRIES="getAllCountries"
    const val GET_ALL_COUNTRIES_WITH_CONTINENT="getAllCountriesWithContinent"
    const val JOURNEY_NOTIFICATION_STATUS="user-notification-status-change"

    /**
     * User list, chat availability and realtime like and comment endpoints.
     */
    const val GET_ALL_USER_LIST="getAllUserNew"
    const val GET_USER_CHAT_AVAIALABILITY="getUserChatAvailability"
    const val GET_REALTIME_LIKE_COMMENT= "get-realtime-like-comment"


}
