/*
 * Handles a tap on a game card, reading clickable, the frame layout and the moment from its
 * GameViewAction. Clickable cards open the browser in game mode with an empty title; other cards
 * open the author's profile.
 */
package com.telradex.view.adapter

import android.view.View
import com.telradex.data.entity.MiQuanGameModel
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.profile.UserProfileActivity

class GameClickListener(private val action: GameViewAction, private val gameModel: MiQuanGameModel) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action.clickable)
            BrowserActivity.start(action.fl.context, BrowserActivity.TYPE_GAME, "", OssImp.getCompableUrl(gameModel.url))
        else UserProfileActivity.start(view.context, action.data.uid.toInt())
    }
}
