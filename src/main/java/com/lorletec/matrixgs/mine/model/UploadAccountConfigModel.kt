package com.lorletec.matrixgs.mine.model

/**
 * One account template as the server keeps it: read back by configureType and written with the
 * id it was read with.
 */
data class UploadAccountConfigModel(
    val id: Long?,
    val configureType: String?,
    val configureContent: AccountConfigModel?
)
