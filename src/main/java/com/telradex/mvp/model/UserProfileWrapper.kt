/*
 * Holds a user profile response: a message id, a nested Profile and moment picture strings;
 * Profile supplies defaults for photo_wall, sex and birthday when constructed without them.
 */
package com.telradex.mvp.model

data class UserProfileWrapper(
    val msgId: String,
    val profile: UserProfileWrapper.Profile,
    val momentPics: List<String>
) {
    data class Profile(
        val uid: Int,
        val name: String,
        val avatar: String,
        val photo_wall: List<String> = listOf(),
        val area: String,
        val sex: Int = 0,
        val birthday: String = "2018-1-1",
        val mt_number: String, //蜜粒号
        val autograph: String, //个性签名
        val friend_count: Int
    )
}
