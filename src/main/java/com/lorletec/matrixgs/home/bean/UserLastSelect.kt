/*
 * Stores a user's last choices; every property is nullable with a default, so construction works
 * with no arguments.
 */
package com.lorletec.matrixgs.home.bean

data class UserLastSelect(
    val accountName: String? = "",
    var cityCode: String? = "",
    var businessCode: String? = "",
    var cityName: String? = "",
    var phoneNumber: String? = "",
    var loginType: Int? = 0,//0 密码；1 动态密码
    var roleType: Int? = 2//0 普通角色；1 管理员角色；2 没有选择角色
)
