/*
 * Stores the first received moment on the suggestion. It expects a non-empty list, because
 * moments[0] throws on an empty one.
 */
package com.telradex.view.fragment

import com.telradex.data.entity.Moment
import com.telradex.mvp.model.SuggestFriendWrapper

internal class SuggestionMomentCallback(private val suggestion: SuggestFriendWrapper.Suggestion) : (List<Moment>) -> Unit {
    override fun invoke(moments: List<Moment>) {
        suggestion.moment = moments[0]
    }

}
