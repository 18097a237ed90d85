/*
 * Holds profile values with no logic of its own: each of its thirty-eight fields is a String, with
 * a getter that returns it and a setter that replaces it, and there are no checks, conversions or
 * links between fields. Nothing sets a default, so a new instance has every field null until a
 * setter runs. There are no Gson annotations, so any Gson use matches JSON keys to the field names
 * themselves, and renaming a field changes its key.
 */
package com.melvetra.gotcha.model;

/**
 * The profile shown and edited on the profile screens: filled from the prefs or from getUserProfile,
 * sent back by the settings screen. Years, flags and dates are text; birthday is milliseconds or "0".
 */
public class UserData {

    /**
     * Nothing here requires firebaseId or username to be set, so an instance with both null is
     * legal.
     */
    private String firebaseId;
    private String fullname;
    private String displayName;
    private String childhoodName;
    private String username;
    /**
     * Unlike MUser, which keeps birthday as a Long, this class holds it as text; Long.parseLong
     * turns "0" into 0 and throws NumberFormatException for null or non-digit text.
     */
    private String birthday;
    private String activeDate;
    private String status;
    private String interest;
    /**
     * schoolShow and the school fields below are independent strings, so setting one does not
     * clear or change another.
     */
    private String schoolShow;
    private String primarySchool;
    private String middleSchool;
    /**
     * The year fields are text and compare as strings, character by character, so "99" sorts after
     * "100".
     */
    private String middleSchoolYear;
    private String highSchool;
    private String highSchoolYear;
    private String university;
    private String universityYear;
    private String work;
    private String workShow;
    private String email;
    private String gender;
    private String phone;
    private String token;
    private String language;
    /**
     * photos is a single string, and this class does not split it into parts.
     */
    private String image;
    private String photos;
    private String quote;
    /**
     * city and country are free text, with no link between them.
     */
    private String city;
    private String country;
    /**
     * lastActivity and lastActivityUpdate are both raw text; this class neither parses them nor
     * keeps one in step with the other.
     */
    private String lastActivity;
    private String lastActivityUpdate;
    private String header;
    /**
     * The visibility, chat and lock fields are text flags. With no default, an unset flag reads as
     * null, so compare with the literal first, as in literal.equals(getLockGallery()), to get
     * false rather than a NullPointerException.
     */
    private String locVisibility;
    private String visibilityStatus;
    private String chatAvail;
    private String lockGallery;
    private String lockProfile;
    private String lockFriends;

    /**
     * Getters hand back the stored String as is; String is immutable, so a caller cannot change
     * this object through it.
     */
    public String getFirebaseId() {
        return firebaseId;
    }

    /**
     * Setters accept null, which returns the field to the unset state of a new instance.
     */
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

    /**
     * Stores the text unchanged, with no check that it holds digits.
     */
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

    public String getMiddleSchoolYear() {
        return middleSchoolYear;
    }

    public void setMiddleSchoolYear(String middleSchoolYear) {
        this.middleSchoolYear = middleSchoolYear;
    }

    public String getHighSchool() {
        return highSchool;
    }

    public void setHighSchool(String highSchool) {
        this.highSchool = highSchool;
    }

    public String getHighSchoolYear() {
        return highSchoolYear;
    }

    public void setHighSchoolYear(String highSchoolYear) {
        this.highSchoolYear = highSchoolYear;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getUniversityYear() {
        return universityYear;
    }

    public void setUniversityYear(String universityYear) {
        this.universityYear = universityYear;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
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

    public String getLocVisibility() {
        return locVisibility;
    }

    public void setLocVisibility(String locVisibility) {
        this.locVisibility = locVisibility;
    }

    public String getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(String visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }

    public String getChatAvail() {
        return chatAvail;
    }

    public void setChatAvail(String chatAvail) {
        this.chatAvail = chatAvail;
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
}
