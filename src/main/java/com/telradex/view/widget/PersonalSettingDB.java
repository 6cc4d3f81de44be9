/*
 * LitePal DataSupport model holding one user's settings by uid: four Boolean switches, a further
 * toggle, and two "HH:mm" time strings defaulting to 23:00 and 08:00.
 */
package com.telradex.view.widget;

import org.litepal.crud.DataSupport;

public class PersonalSettingDB extends DataSupport {
    public String uid = "";                    // 用户uid
    public Boolean showNewNotify = true;
    public Boolean hideContent = false;
    public Boolean ring = true;
    public Boolean vibrate = true;
    public Boolean dowmTimeToggle = false;
    public String startTime = "23:00";
    public String endTime = "08:00";

    /**
     * Prints every field on one line for logging.
     */
    @Override
    public String toString() {
        return "PersonalSettingDB{" +
                "uid = " + uid +
                " showNewNotify = " + showNewNotify +
                " hideContent = " + hideContent +
                " ring = " + ring +
                " vibrate = " + vibrate +
                " dowmTimeToggle = " + dowmTimeToggle +
                " startTime = " + startTime +
                " endTime = " + endTime +
                '}';
    }
}
