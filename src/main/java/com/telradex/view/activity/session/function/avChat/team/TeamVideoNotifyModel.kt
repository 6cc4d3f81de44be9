/*
 * Carries a notification's type and content, plus whether the sender started the video request.
 */
package com.telradex.view.activity.session.function.avChat.team

data class TeamVideoNotifyModel(
        var type :String,
        var content :String,
        var communication :Boolean //是否主动发出视频申请 true 是 false否
){

    companion object {
        const val TYPE = "mul_video"
    }
}
