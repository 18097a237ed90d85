/*
 * Gson fills one of these per request from the keys named in @SerializedName, and any absent key
 * leaves its field at the default. The eight String fields hold text as received, including
 * createdDate, which is not parsed here. isSelected is the one boolean and is changed through
 * setSelected.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A friend request received. isSelected marks it for deletion in the list.
 */
public class UserFriendRequest {

    /**
     * id and friendId come from separate keys, and neither is derived from the other here.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("friendId")
    @Expose
    private String friendId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    /**
     * A primitive boolean, so a reply without this key leaves it false and every such request
     * starts unselected.
     */
    @SerializedName("isSelected")
    @Expose
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    /**
     * Named isSelected and setSelected in the JavaBeans style for booleans; Gson ignores these
     * methods and reads and writes the field directly.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
