/*
 * Pairs a message id with the Team that createTeam2 returns.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.Team

data class TeamWrapper(val msgId: String, val team: Team)
