/*
 * Gson fills the username and profile image from the login reply, using the keys named in
 * @SerializedName. A key missing from the reply leaves its field null, so both getters can return
 * null.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account the login reply names.
 */
public class LoginData {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;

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
}
