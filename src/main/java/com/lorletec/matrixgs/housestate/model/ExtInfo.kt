/*
 * Holds an owner's name and ID number plus four front and back URLs, all nullable.
 */
package com.lorletec.matrixgs.housestate.model

data class ExtInfo (
    val ownerName: String?,
    val ownerIdNum: String?,
    val frontUrl: String?,
    val backUrl: String?,
    val fullFrontUrl: String?,
    val fullBackUrl: String?,
)
