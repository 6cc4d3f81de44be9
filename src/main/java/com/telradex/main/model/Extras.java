/*
 * String key constants that callers share, so the sending and receiving sides use the same names.
 */
package com.telradex.main.model;

public interface Extras {

    String EXTRA_ACCOUNT = "account";
    String EXTRA_DATA = "data";

    String EXTRA_FROM = "from";
    String EXTRA_FROM_NOTIFICATION = "from_notification";

    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
