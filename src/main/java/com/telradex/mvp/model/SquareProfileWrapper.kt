/*
 * Holds a message id, a follower flag and the follow counts in FollowStat.
 */
package com.telradex.mvp.model

/**
 * is_follower defaults to false when the constructor is not given it.
 */
data class SquareProfileWrapper(
        val msgId:String,
        val is_follower:Boolean = false,
        val followStatistic:FollowStat
)
{
    /**
     *
    {
        "msgId": "",
        "followStatistic": {
            "focusUser": 1,
            "follower": 0
        },
        "is_follower": false
    }
     */
    data class FollowStat(
            val focusUser:Int,
            val follower:Int
    )
}
