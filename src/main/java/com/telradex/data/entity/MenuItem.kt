package com.telradex.data.entity

// 数据模型
data class MenuItem(
    val iconRes: Int,
    val title: String
)
