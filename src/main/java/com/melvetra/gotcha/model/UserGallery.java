/*
 * Holds one gallery post as Gson reads it from a JSON reply: each field's @SerializedName fixes
 * the JSON key it maps to, so a Java field can be renamed without changing what is read or
 * written. A key missing from the reply leaves its field null, so readers must expect null for
 * every field, commentFav included. Getters hand back the stored value and setters store what they
 * are given, with no checks. The nested Comment type is the element type of commentFav, which Gson
 * fills from a JSON array.
 */
package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One post of a user's gallery, as the gallery and journey replies list it. isLiked, likes and
 * comments are text, e.g. "true" and "12". The like flag is read and written both as isLiked and
 * as liked.
 */
public class UserGallery {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("userProfileImage")
    @Expose
    private String userProfileImage;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("filepath")
    @Expose
    private String filepath;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * This count is held as text, so arithmetic needs a parse first: Integer.parseInt("12") gives
     * 12, while a null or non-numeric value makes that call throw NumberFormatException.
     */
    @SerializedName("likes")
    @Expose
    private String likes;
    /**
     * This one field backs both names, so a write through either setter is seen by both getters.
     * Gson works on fields, so the JSON key stays isLiked. Compare with
     * "true".equals(getIsLiked()), which gives false on null, rather than
     * getIsLiked().equals("true"), which throws when the key was absent.
     */
    @SerializedName("isLiked")
    @Expose
    private String isLiked;
    @SerializedName("comments")
    @Expose
    private String comments;
    /**
     * Gson builds this list of Comment from a JSON array. It is null, not empty, when the reply
     * has no commentFav key, so check for null before iterating.
     */
    @SerializedName("commentFav")
    @Expose
    private List<Comment> commentFav;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("visibilityStatus")
    @Expose
    private String visibilityStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<Comment> getCommentFav() {
        return commentFav;
    }

    /**
     * This stores the given list itself, not a copy, so later changes to that list show through
     * getCommentFav.
     */
    public void setCommentFav(List<Comment> commentFav) {
        this.commentFav = commentFav;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getLiked() {
        return isLiked;
    }

    public void setLiked(String liked) {
        this.isLiked = liked;
    }

    /**
     * A top comment shown under a post.
     */
    public static class Comment {

        /**
         * Comment is static nested, so Gson can create it without an enclosing UserGallery. Its
         * three text fields map to the keys id, username and comment of each array element.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("comment")
        @Expose
        private String comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
