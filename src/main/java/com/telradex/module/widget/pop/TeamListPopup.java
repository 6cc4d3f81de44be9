package com.telradex.module.widget.pop;

import android.view.View;

/**
 * The team list menu; the menu popups report a click on one of their items to its listener.
 */
public class TeamListPopup {

    public interface menuClicklistener {
        void MenuClick(View view);
    }
}
