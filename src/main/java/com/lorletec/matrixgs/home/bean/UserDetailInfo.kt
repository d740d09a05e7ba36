/*
 * Immutable user profile record, where data-class equality compares every field.
 */
package com.lorletec.matrixgs.home.bean

data class UserDetailInfo(
    val id: String,
    val userName: String,
    val displayName: String,
    val phone: String,
    val state: Int,
    val userCode: String,
    val role: String,
    val roleName: String?,//系统管理员
    val desc: String,
    val avatar: String,
    val businessCode: String,
    val businessName: String?,//北京
    val brandCode: String,
    val brandName: String?


)
