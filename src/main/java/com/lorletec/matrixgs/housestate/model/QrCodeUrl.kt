/*
 * Serializable pair of non-null WeChatInfo values, one for wechat and one for moment.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class QrCodeUrl(val wechat: WeChatInfo, val moment: WeChatInfo):Serializable {
}
