/*
 * Immutable pair of key and value strings, made Serializable for Java serialization.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class EecValueModel(
        val key: String,
        val value: String
):Serializable
