package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 *desc:房屋的图片信息
 */
data class HousePictureInfo(val pictureType: String,
                            val pictureName: String,
                            val pictureGroup: String,
                            val pictureUrl: String
) : Serializable
