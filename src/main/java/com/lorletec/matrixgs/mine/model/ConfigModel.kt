/*
 * A single nullable key-value pair, Serializable so AccountConfigModel can be serialized.
 */
package com.lorletec.matrixgs.mine.model

import java.io.Serializable

data class ConfigModel(
    val attrKey: String?,
    val attrValue: String?
):Serializable
