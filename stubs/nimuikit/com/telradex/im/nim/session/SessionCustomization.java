// Stand-in for the chat UI kit's SessionCustomization: the look of a chat session (its background image).
package com.telradex.im.nim.session;

public class SessionCustomization {
    public String backgroundUri;
}
