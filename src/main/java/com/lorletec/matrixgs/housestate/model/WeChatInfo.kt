/*
 * Groups four non-null strings for a WeChat applet (path, URL, description and
 * wechatAppletUrlBase64) and implements Java Serializable.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class WeChatInfo(
    val path: String,
    val wechatAppletUrl: String,
    val wechatAppletDesc: String,
    val wechatAppletUrlBase64: String
):Serializable
