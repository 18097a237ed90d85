/*
 * Holds one review that Gson reads from a JSON reply, each field tied to its key by
 * @SerializedName. Every field is text and stays null when its key is missing, and the accessors
 * just read and store values.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A review another user left on a profile.
 */
public class UserReview {

    /**
     * The reviewing user is identified under the same key name, firebaseId, that the other user
     * models use.
     */
    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("review")
    @Expose
    private String review;
    /**
     * The value is kept as received. Compare it with literal.equals(getReviewType()), which gives
     * false on null, rather than ==, which compares String references.
     */
    @SerializedName("reviewType")
    @Expose
    private String reviewType;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * The date is text in whatever form the reply sends. Nothing parses it here, so sorting by it
     * is a string sort.
     */
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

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

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
