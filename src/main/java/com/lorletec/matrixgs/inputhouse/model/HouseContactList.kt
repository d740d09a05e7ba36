/*
 * One contact's name, mobile, business code and user ID, all nullable; Serializable for Java
 * serialization.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

data class HouseContactList(
        val realName: String?,
        val mobile: String?,
        val businessCode: String?,
        val userId: String?
) : Serializable
