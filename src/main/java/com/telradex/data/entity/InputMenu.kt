package com.telradex.data.entity

/**
 * 显示在输入法更多的item选项
 */
 data class InputMenu(
    // item显示的文字
    val hitStr: String,
    // 正常状态下的icon
    val iconNormal: Int,
    // 按下时的icon
    val iconSel: Int,
    // 是否需要sms权限
    val needSms: Boolean = false,
    // 参考EditorInfo的inputType
    val inputType: Int = 0,
    // 用户自定义的标签
    val tag: String = ""
)
