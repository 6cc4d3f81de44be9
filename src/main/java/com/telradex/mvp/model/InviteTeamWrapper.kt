/*
 * Carries a msgId together with a list of integer fids.
 */
package com.telradex.mvp.model

data class InviteTeamWrapper(val msgId: String, val fids: List<Int>)
