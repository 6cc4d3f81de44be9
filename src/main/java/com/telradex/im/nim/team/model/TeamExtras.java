/*
 * Defines string keys for the extras of a team result: a reason key, its dismiss, quit and create
 * values, and a data key.
 */
package com.telradex.im.nim.team.model;

public interface TeamExtras {

    String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";
    String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS";
    String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT";
    String RESULT_EXTRA_REASON_CREATE = "RESULT_EXTRA_REASON_CREATE";
    String RESULT_EXTRA_DATA = "RESULET_EXTRA_DATA";

}
