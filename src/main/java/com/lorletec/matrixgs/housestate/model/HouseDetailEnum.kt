/*
 * Pairs a nullable key with its descriptive value, and it can be serialized through
 * java.io.Serializable.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseDetailEnum(
    var key: String?,
    //描述
    var value: String?
) : Serializable
