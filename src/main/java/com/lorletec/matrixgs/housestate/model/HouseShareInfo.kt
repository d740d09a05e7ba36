/*
 * Holds the details shown when a rental unit is shared: rent, area, business circle, brand,
 * contact, a WeChat applet link and background, and image and video lists. It implements
 * java.io.Serializable, so serializing an instance also needs RentImageItem and VideoInfo to be
 * serializable. Only the three lists may be null, so readers must handle a missing list.
 */
package com.lorletec.matrixgs.housestate.model

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import java.io.Serializable

/**
 * Being a data class, equals, hashCode and copy cover all eighteen constructor fields, including
 * the list contents.
 */
data class HouseShareInfo(val rentUnitCode: String,
                          val title: String,
                          val rentCash: Float,
                          val area: Float,
                          val bizcircleName: String,
                          val brandLogo: String,
                          val brandDesc: String,
                          val brandName: String,
                          val contactsName: String,
                          val contactsMobile: String,
                          val weChatAppletUrl: String,
                          val weChatAppletDesc: String,
                          val path: String,
                          val userName: String,
                          val publicPicList: ArrayList<RentImageItem>?,
                          val picInfoList: ArrayList<RentImageItem>?,
                          val backgroundUrl: String,
                          val videoInfoList: ArrayList<VideoInfo>?) : Serializable
