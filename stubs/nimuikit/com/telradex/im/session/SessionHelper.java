// Stand-in for the chat demo's SessionHelper: the one customization of P2P chat sessions.
package com.telradex.im.session;

import com.telradex.im.nim.session.SessionCustomization;

public class SessionHelper {
    private static SessionCustomization p2pCustomization;

    public static synchronized SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
        }
        return p2pCustomization;
    }
}
