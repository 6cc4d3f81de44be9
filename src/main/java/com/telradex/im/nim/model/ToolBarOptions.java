/*
 * Toolbar settings that default to titleId 0, the dark back icon and navigation enabled.
 */
package com.telradex.im.nim.model;

import com.telradex.R;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;

    public int navigateId = R.drawable.nim_actionbar_dark_back_icon;
    public boolean isNeedNavigate = true;

}
