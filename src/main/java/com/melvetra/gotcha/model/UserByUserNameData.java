/*
 * Gson maps the getUserByUserName reply onto this class. The status fields sit at the top level,
 * and the user found, when present, is decoded into the nested UserByUserName object under its own
 * key. Every field is text or that nested object, and a key missing from the reply leaves the
 * matching field null. Getters and setters only store and return references.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getUserByUserName: the user found under a username, if any.
 */
public class UserByUserNameData {

    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    @SerializedName("TimeZone")
    @Expose
    private String timeZone;
    @SerializedName("ResponseMsg")
    @Expose
    private String responseMsg;
    /**
     * Stays null when the reply has no UserByUserName key, so check it before reading the user's
     * fields.
     */
    @SerializedName("UserByUserName")
    @Expose
    private UserByUserName userByUserName;
    @SerializedName("Result")
    @Expose
    private String result;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public UserByUserName getUserByUserName() {
        return userByUserName;
    }

    public void setUserByUserName(UserByUserName userByUserName) {
        this.userByUserName = userByUserName;
    }

    /**
     * result is kept as raw text beside responseCode, and this class interprets neither.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The user found.
     */
    public static class UserByUserName {

        /**
         * The nested class is static, so Gson can create it with no enclosing instance; each field
         * is read from the key of the same name.
         */
        @SerializedName("firebaseId")
        @Expose
        private String firebaseId;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("interest")
        @Expose
        private String interest;
        /**
         * distance, latitude and longitude arrive as strings, so a caller that needs numbers must
         * parse them, and a null here means the key was absent.
         */
        @SerializedName("distance")
        @Expose
        private String distance;
        @SerializedName("latitude")
        @Expose
        private String latitude;
        @SerializedName("longitude")
        @Expose
        private String longitude;
        @SerializedName("userProfileImage")
        @Expose
        private String userProfileImage;

        public String getFirebaseId() {
            return firebaseId;
        }

        public void setFirebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getUserProfileImage() {
            return userProfileImage;
        }

        public void setUserProfileImage(String userProfileImage) {
            this.userProfileImage = userProfileImage;
        }
    }
}
