/*
 * Title-bar settings with defaults: titleId 0, the dark back icon as navigateId, and navigation
 * enabled.
 */
package com.telradex.nim.model;

import com.telradex.R;

/**
 * 说明: 顶部标题导航栏设置参数</br>
 */
public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public int navigateId = R.drawable.nim_actionbar_dark_back_icon;
    public boolean isNeedNavigate = true;
}
