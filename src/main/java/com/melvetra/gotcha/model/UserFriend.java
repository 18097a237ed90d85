/*
 * Holds one friend entry for Gson mapping and Java serialization, with every field, including the
 * selection flag, bound to a JSON key; the accessors are plain reads and writes with no checks.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java object serialization; every field
 * is a String or a boolean, so no field blocks it.
 */
public class UserFriend implements Serializable{

    @SerializedName("friendId")
    @Expose
    private String friendId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("visibilityStatus")
    @Expose
    private String visibilityStatus;

    /**
     * Unlike the flag in PostComment, this one is mapped to the isSelected key, so it is read from
     * incoming JSON and written back out; when the key is absent it keeps its false default,
     * because the implicit no-argument constructor lets Gson run initializers.
     */
    @SerializedName("isSelected")
    @Expose
    private boolean isSelected = false;

    @SerializedName("friendStatus")
    @Expose
    private String friendStatus;


    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(String visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }


    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }
}
