/*
 * Groups the non-null title, description, video URL and thumbnail strings, and implements Java
 * Serializable.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class VideoInfo(
    val title:String,
    val description:String,
    val videoUrl:String,
    val thumbImage:String
):Serializable
