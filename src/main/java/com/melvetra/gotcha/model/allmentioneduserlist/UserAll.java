/*
 * Holds one user entry with the same JSON keys and accessors as UserFriend minus friendId, mapped
 * by Gson and usable with Java serialization; values are raw strings with no checks.
 */
package com.melvetra.gotcha.model.allmentioneduserlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAll implements Serializable {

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
     * Serialized under isSelected, so selection state travels in JSON both ways; the implicit
     * no-argument constructor lets Gson keep false when the key is missing.
     */
    @SerializedName("isSelected")
    @Expose
    private boolean isSelected = false;

    /**
     * friendStatus and visibilityStatus are free-form strings; nothing here restricts or
     * interprets their values.
     */
    @SerializedName("friendStatus")
    @Expose
    private String friendStatus;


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
