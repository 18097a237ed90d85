/*
 * Carries sign-up values between screens by flattening its ten fields into a Parcel and rebuilding
 * them on the other side. writeToParcel and the Parcel constructor visit the fields in exactly the
 * same order, and CREATOR is the entry point Android uses to call that constructor. The getters
 * and setters only store and return values, with no checks.
 */
package com.melvetra.gotcha.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user being signed up, passed between screens. birthday and time are milliseconds; photo is a
 * comma-separated list of image paths. MActivity, MFollow and MVisit write it inline through
 * writeToParcel and read it back through CREATOR.
 */
public class MUser implements Parcelable {

    private String username;
    private String gender;
    private String email;
    private String displayName;
    private Long birthday;
    private String photo;
    private String token;
    private String language;
    private String phone;
    private Long time;

    /**
     * Lets a screen start with an empty user and fill it through the setters, alongside the Parcel
     * constructor.
     */
    public MUser() {
    }

    /**
     * Each read must mirror writeToParcel one for one, because a Parcel holds no field names.
     * Moving or adding a read without the matching write shifts every later value; for example,
     * gender would receive the email.
     */
    protected MUser(Parcel in) {
        username = in.readString();
        gender = in.readString();
        email = in.readString();
        displayName = in.readString();
        // readValue pairs with writeValue and gives back null when null was written, which a plain
        // readLong could not express.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        photo = in.readString();
        token = in.readString();
        language = in.readString();
        phone = in.readString();
        time = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(gender);
        dest.writeString(email);
        dest.writeString(displayName);
        // writeValue tags the value with its type, so a null birthday comes back as null after the
        // round trip.
        dest.writeValue(birthday);
        dest.writeString(photo);
        dest.writeString(token);
        dest.writeString(language);
        dest.writeString(phone);
        dest.writeValue(time);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<MUser> CREATOR = new Creator<MUser>() {
        @Override
        public MUser createFromParcel(Parcel in) {
            return new MUser(in);
        }

        @Override
        public MUser[] newArray(int size) {
            // Returns an array filled with nulls, for Android to fill.
            return new MUser[size];
        }
    };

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
