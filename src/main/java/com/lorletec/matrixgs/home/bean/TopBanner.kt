/*
 * Banner entry whose fields are all nullable, so absent values stay null.
 */
package com.lorletec.matrixgs.home.bean

data class TopBanner(
        val bannerPicUrl: String?,
        val title: String?,
        val scheme: String?,
        val weight: Int?)
