/*
 * Serializable holder of key, name, description and unit text, all non-null strings.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class MetaInfo(
    val key: String,
    val name: String,
    val desc: String,
    val descUnit: String
): Serializable
