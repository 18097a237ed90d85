/*
 * Holds one post comment as Gson maps it to and from JSON, with each annotated field bound to the
 * key in its @SerializedName, plus a local selection flag that has no JSON annotations. All
 * values, including the date and like counts, are kept as raw strings with no parsing or checking,
 * and the accessors only read and write fields.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has only the ten-argument constructor, so when Gson builds an instance from JSON it allocates it
 * without running any constructor or field initializer.
 */
public class PostComment {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("postId")
    @Expose
    private String postId;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;

    @SerializedName("parentCommentId")
    @Expose
    private String parentCommentId;

    /**
     * The empty-string default applies only where initializers run: the constructor overwrites it
     * with its argument, so passing null leaves null here, and a Gson-built instance whose JSON
     * lacks this key also holds null.
     */
    @SerializedName("total_like")
    @Expose
    private String total_like = "";

    @SerializedName("user_like")
    @Expose
    private String user_like = "";
    private boolean isSelected = false;

    /**
     * Assigns every argument exactly as given, with no null or format checks.
     */
    public PostComment(String id, String postId, String comment, String createdDate, String firebaseId, String username, String userProfileImage,String parentCommentId,String total_like,String user_like) {
        this.id = id;
        this.postId = postId;
        this.comment = comment;
        this.createdDate = createdDate;
        this.firebaseId = firebaseId;
        this.username = username;
        this.userProfileImage = userProfileImage;
        this.parentCommentId = parentCommentId;
        this.total_like = total_like;
        this.user_like = user_like;
    }

    public String getUser_like() {
        return user_like;
    }

    public void setUser_like(String user_like) {
        this.user_like = user_like;
    }   public String getTotal_like() {
        return total_like;
    }

    public void setTotal_like(String total_like) {
        this.total_like = total_like;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

}
