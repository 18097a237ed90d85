/*
 * Holds one user entry that Gson reads from a list reply, with @SerializedName tying each field to
 * its JSON key. Every value except requestSent is text and stays null when its key is missing. The
 * accessors only read and store fields, with no checks or conversion.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as the user lists (nearby, new, search, single profile) return it. requestSent tells
 * whether a friend request to this user is pending.
 */
public class UserList {

    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("visibilityStatus")
    @Expose
    private String visibilityStatus;
    @SerializedName("interest")
    @Expose
    private String interest;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The coordinates are text, so turn them into numbers with Double.parseDouble before any
     * position math; for example, "48.85" gives 48.85. Expect null when the reply omits them.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * The count is kept as text, so a numeric sort needs parsing first: compared as strings, "9"
     * sorts after "10".
     */
    @SerializedName("votes")
    @Expose
    private String votes;
    /**
     * This is a primitive, so it cannot be null; a reply without this key leaves it false, the
     * same as an explicit false.
     */
    @SerializedName("requestSent")
    @Expose
    private boolean requestSent;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(String visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    /**
     * isRequestSent and getRequestSent return the same field, so callers may use either, and
     * setRequestSent changes what both report.
     */
    public boolean isRequestSent() {
        return requestSent;
    }

    public void setRequestSent(boolean requestSent) {
        this.requestSent = requestSent;
    }

    public boolean getRequestSent() {
        return requestSent;
    }
}
