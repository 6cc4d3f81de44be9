package com.telradex.sdk.entities;

import com.google.gson.annotations.SerializedName;

/** A user's profile; the server sends it under "profile". */
public class UserProfileResponse {
    public String msgId;
    @SerializedName(value = "user", alternate = "profile")
    public User user;
}
