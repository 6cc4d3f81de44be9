/*
 * Shares the emoji click listener, held weakly, across panel components.
 */
package com.telradex.view.widget.emojiPanel

import java.lang.ref.WeakReference

object EmojiPanelHelper {
    /** 表情点击回调 */
    var emojiPanelOnClickListener: WeakReference<EmojiPanel.OnEmojiItemClickListener>? =
        null

}
