/*
 * Integer type tags for contact list items, with team subtypes in TEAMS.
 */
package com.telradex.im.nim.contact.core.item;

public interface ItemTypes {

    int FUNC = 0;

    int LABEL = -1;

    int TEXT = -2;

    int FRIEND = 1;

    int TEAM = 2;

    int TEAM_MEMBER = 3;

    int MSG = 4;


    public interface TEAMS {

        /**
         * 2 << 16 = 131072, so the subtypes are 131073 and 131074.
         */
        int BASE = TEAM << 16;

        int NORMAL_TEAM = BASE + 1;

        int ADVANCED_TEAM = BASE + 2;
    }

}
