/*
 * Holds a list of key-value config entries, serializable together with them.
 */
package com.lorletec.matrixgs.mine.model

import java.io.Serializable

data class AccountConfigModel(
    val data: List<ConfigModel>
): Serializable
