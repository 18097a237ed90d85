package com.melvetra.gotcha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Another user's profile as getUserProfileById returns it to a visitor. chatAvailability "1" means
 * the user takes no chats.
 */
public class UserVisitingProfile {

    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("chatAvailability")
    @Expose
    private String chatAvailability;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getChatAvailability() {
        return chatAvailability;
    }

    public void setChatAvailability(String chatAvailability) {
        this.chatAvailability = chatAvailability;
    }
}
