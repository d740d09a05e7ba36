/*
 * Holds the data for a second form of a house share, with a QR code and an appGhId.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

/**
 * Unlike HouseShareInfo, every field here is non-null, including metaInfo and housePicture.
 */
data class HouseShareInfo2(
    val brandName: String,
    val apartmentName: String,
    val houseTitle: String,
    val location: String,
    val metaInfo: ArrayList<MetaInfo>,
    val houseTags: String,
    val housePicture: List<HousePictureInfo>,
    val qrCodeUrl: QrCodeUrl,
    val logoUrl: String,
    val backgroundUrl: String,
    val appGhId: String

):Serializable
