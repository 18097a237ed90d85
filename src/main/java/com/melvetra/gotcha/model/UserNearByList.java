/*
 * Carries one nearby user that Gson reads from a JSON reply, with each field tied to its key by
 * @SerializedName, and that moves between screens through Java serialization. Every field is a
 * String, which is Serializable, so default serialization writes the whole object with no custom
 * code. Fields missing from the reply stay null, and the accessors neither check nor convert.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user near the current position, as updateLocation returns it. Passed between screens as a
 * Serializable list.
 */
public class UserNearByList implements Serializable {

    /**
     * Any new field must itself be Serializable or be marked transient; otherwise writing this
     * object throws NotSerializableException.
     */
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
    @SerializedName("interest")
    @Expose
    private String interest;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * Latitude and longitude are text, so parse them with Double.parseDouble before any distance
     * math; for example, "40.7" gives 40.7.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Distance is text such as "3.456". Helper.decimalSingleFormatterDigits turns that into "3.5"
     * through DecimalFormat("#.#"), in a locale whose decimal separator is a dot.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * The value is kept as received; this class does no mapping of its values.
     */
    @SerializedName("visibilityStatus")
    @Expose
    private String visibilityStatus;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(String visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }
}
