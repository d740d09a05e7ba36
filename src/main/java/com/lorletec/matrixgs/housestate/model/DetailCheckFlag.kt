/*
 * Carries a nullable check flag plus optional error text and scheme.
 */
package com.lorletec.matrixgs.housestate.model

data class DetailCheckFlag(
    val checkFlag: Boolean?,
    val errorInfo: String?,
    val scheme: String?
)
