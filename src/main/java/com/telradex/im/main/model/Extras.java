/*
 * Holds string key constants, implicitly public static final, used to name extra values passed
 * along with requests.
 */
package com.telradex.im.main.model;

public interface Extras {

    String EXTRA_ACCOUNT = "account";
    String EXTRA_DATA = "data";
    String EXTRA_FROM = "from";
    String EXTRA_FROM_NOTIFICATION = "from_notification";
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
