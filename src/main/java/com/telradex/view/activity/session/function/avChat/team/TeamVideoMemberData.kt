/*
 * Holds one group video room's state: the room, group and admin ids, the member list, and separate
 * lists of who left, joined, is waiting or declined. Serializable allows Java serialization.
 */
package com.telradex.view.activity.session.function.avChat.team

import java.io.Serializable

data class TeamVideoMemberData(var roomId :String,      //房间号
                               var teamId :String,      //群ID
                               var admin :String,       //管理者
                               var accounts :ArrayList<String>, //成员
                               var leaveMeeting :ArrayList<String> = ArrayList(), //离开会议  管理者踢出会议
                               var inMeeting :ArrayList<String> = ArrayList(),   //进入过会议
                               var waiting :ArrayList<String> = ArrayList(),   //等待
                               var noAnswer :ArrayList<String> = ArrayList()   //拒绝
                ): Serializable
