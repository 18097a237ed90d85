/*
 * Holds one notification as Gson reads it from a reply, plus a selection flag that the list
 * toggles. Text fields stay null when their key is missing, and isSelected is a primitive boolean
 * that starts false.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification of the current user. isSelected marks it for deletion in the list.
 */
public class UserNotification {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("notificationType")
    @Expose
    private String notificationType;
    /**
     * This is null when the reply has no postId key, so check it before using it to look up a
     * post.
     */
    @SerializedName("postId")
    @Expose
    private String postId;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    /**
     * This flag is exposed like the other fields. Gson reads it from an isSelected key when the
     * reply has one, and writes it under that key when this object is serialized with Gson;
     * otherwise it changes only through setSelected.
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

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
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

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
