/*
 * Holds a compile-time constant named as a WeChat application ID.
 */
package com.lorletec.matrixgs.util

object GSConstUtil {

    const val APP_WEIXIN_ID_NEW = "YOUR_WEIXIN_APP_ID" // appId
}
