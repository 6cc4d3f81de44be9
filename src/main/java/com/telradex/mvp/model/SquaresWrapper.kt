/*
 * Moment list reply shared by SquaresModel's feed, hot, recommend and search calls.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.Moment

data class SquaresWrapper(
        val msgId: String,
        val moments: List<Moment>
)
