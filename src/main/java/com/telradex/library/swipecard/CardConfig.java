package com.telradex.library.swipecard;

/**
 * How the card stack looks: cards shown at once, and how much smaller and lower each card under
 * the top one sits.
 */
final class CardConfig {

    static final int MAX_SHOW_COUNT = 3;
    static final float SCALE_GAP = 0.05f;
    static final int TRANS_Y_GAP_DP = 14;

    private CardConfig() {
    }
}
