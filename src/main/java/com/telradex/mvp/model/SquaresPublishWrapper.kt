/*
 * Request body for SquaresModel.publishSquare. Four reward and pay-view fields have defaults, but
 * password comes last without one, so a call that skips the defaults must pass password by name.
 */
package com.telradex.mvp.model

data class SquaresPublishWrapper(
        val msgId: String,
        val type: Int,
        val res_json: String,
        val words: String,
        val location: String,
        val shield_type: Int,
        val shield_array: List<Int>,
        val allow_repost: Int,
        val topic_id: Int,
        val labels: List<String>,
        val forward_reward_number: Int = 0,
        val forward_reward_type: Int = 1,
        val forward_reward_money: Double = 0.0,
        val pay_view_money: Double = 0.0,
        val password: String
)
