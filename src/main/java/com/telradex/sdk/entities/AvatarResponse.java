/*
 * Reply carrying an avatar string together with the request's message id.
 */
package com.telradex.sdk.entities;

public class AvatarResponse {
    public String msgId;
    public String avatar;
}
