/*
 * Holds the full profile record that Gson reads from a JSON reply, one field per key fixed by
 * @SerializedName. Every field is a String, so numbers, coordinates, flags and dates all need
 * parsing by the caller, and any key missing from the reply leaves its field null. The class does
 * no validation, conversion or cross-field checking: each getter returns the stored value and each
 * setter stores its argument as given, null included.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's full profile as getUserProfile returns it. Years, flags and dates are text.
 */
public class UserProfile {

    /**
     * This field shares the key name firebaseId with the other user models in this package.
     */
    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    /**
     * There are three separate name fields, fullname, displayName and childhoodName, plus
     * username. Nothing here derives one from another, so each must be set on its own.
     */
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("childhoodName")
    @Expose
    private String childhoodName;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * The birthday is text. Deriving an age from it means parsing out year, month and day first,
     * and Calendar months count from zero, so March is 2.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    /**
     * activeDate is text like birthday, and any caller that needs it as a date must parse it
     * separately.
     */
    @SerializedName("activeDate")
    @Expose
    private String activeDate;
    /**
     * Status is a single text value per profile, and nothing here limits which values it may take.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("interest")
    @Expose
    private String interest;
    /**
     * This show flag for the school fields is text. Put the literal first, as in
     * literal.equals(getSchoolShow()), so that a null field gives false instead of a
     * NullPointerException.
     */
    @SerializedName("schoolShow")
    @Expose
    private String schoolShow;
    @SerializedName("primarySchool")
    @Expose
    private String primarySchool;
    @SerializedName("middleSchool")
    @Expose
    private String middleSchool;
    /**
     * Each school level pairs a name field with a year field. The year is text, so
     * Integer.parseInt("2010") gives 2010, while an empty or null year makes that call throw.
     */
    @SerializedName("yearMiddleSchool")
    @Expose
    private String yearMiddleSchool;
    @SerializedName("highSchool")
    @Expose
    private String highSchool;
    @SerializedName("yearHighSchool")
    @Expose
    private String yearHighSchool;
    @SerializedName("university")
    @Expose
    private String university;
    @SerializedName("yearUniversity")
    @Expose
    private String yearUniversity;
    @SerializedName("work")
    @Expose
    private String work;
    /**
     * This is the show flag for work, stored and compared the same way as schoolShow.
     */
    @SerializedName("workShow")
    @Expose
    private String workShow;
    /**
     * Contact details are plain text with no format checks, so a setter accepts any string.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * This is carried like every other field, so with Gson it is written back out under the key
     * token whenever this object is serialized.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * photo and userProfileImage are separate fields with separate keys, so updating one leaves
     * the other unchanged.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("quote")
    @Expose
    private String quote;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * lastActivity and lastActivityUpdate are set independently, and nothing here keeps them in
     * step.
     */
    @SerializedName("lastActivity")
    @Expose
    private String lastActivity;
    @SerializedName("lastActivityUpdate")
    @Expose
    private String lastActivityUpdate;
    @SerializedName("header")
    @Expose
    private String header;
    /**
     * The privacy settings are all text: locationVisibility, chatAvailability and the three lock
     * fields. Each is read separately, and none affects another inside this class.
     */
    @SerializedName("locationVisibility")
    @Expose
    private String locationVisibility;
    @SerializedName("chatAvailability")
    @Expose
    private String chatAvailability;
    @SerializedName("lockGallery")
    @Expose
    private String lockGallery;
    @SerializedName("lockProfile")
    @Expose
    private String lockProfile;
    @SerializedName("lockFriends")
    @Expose
    private String lockFriends;
    /**
     * The coordinates are text. Double.parseDouble("51.5") gives 51.5, while null throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * This is text like the other dates, so comparing two values as strings orders them by
     * characters, not by time, unless their format happens to sort that way.
     */
    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;

    /**
     * All accessors below follow one pattern: the getter returns the field and the setter
     * overwrites it, with no events or side effects.
     */
    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getChildhoodName() {
        return childhoodName;
    }

    public void setChildhoodName(String childhoodName) {
        this.childhoodName = childhoodName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getSchoolShow() {
        return schoolShow;
    }

    public void setSchoolShow(String schoolShow) {
        this.schoolShow = schoolShow;
    }

    public String getPrimarySchool() {
        return primarySchool;
    }

    public void setPrimarySchool(String primarySchool) {
        this.primarySchool = primarySchool;
    }

    public String getMiddleSchool() {
        return middleSchool;
    }

    public void setMiddleSchool(String middleSchool) {
        this.middleSchool = middleSchool;
    }

    public String getYearMiddleSchool() {
        return yearMiddleSchool;
    }

    public void setYearMiddleSchool(String yearMiddleSchool) {
        this.yearMiddleSchool = yearMiddleSchool;
    }

    public String getHighSchool() {
        return highSchool;
    }

    public void setHighSchool(String highSchool) {
        this.highSchool = highSchool;
    }

    public String getYearHighSchool() {
        return yearHighSchool;
    }

    public void setYearHighSchool(String yearHighSchool) {
        this.yearHighSchool = yearHighSchool;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getYearUniversity() {
        return yearUniversity;
    }

    public void setYearUniversity(String yearUniversity) {
        this.yearUniversity = yearUniversity;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getWorkShow() {
        return workShow;
    }

    public void setWorkShow(String workShow) {
        this.workShow = workShow;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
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

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getLastActivityUpdate() {
        return lastActivityUpdate;
    }

    public void setLastActivityUpdate(String lastActivityUpdate) {
        this.lastActivityUpdate = lastActivityUpdate;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getLocationVisibility() {
        return locationVisibility;
    }

    public void setLocationVisibility(String locationVisibility) {
        this.locationVisibility = locationVisibility;
    }

    public String getChatAvailability() {
        return chatAvailability;
    }

    public void setChatAvailability(String chatAvailability) {
        this.chatAvailability = chatAvailability;
    }

    public String getLockGallery() {
        return lockGallery;
    }

    public void setLockGallery(String lockGallery) {
        this.lockGallery = lockGallery;
    }

    public String getLockProfile() {
        return lockProfile;
    }

    public void setLockProfile(String lockProfile) {
        this.lockProfile = lockProfile;
    }

    public String getLockFriends() {
        return lockFriends;
    }

    public void setLockFriends(String lockFriends) {
        this.lockFriends = lockFriends;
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

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
