/*
 * Serializable wrapper around a single non-null string held in data.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class HouseShareCouponInfo(val data: String)
    : Serializable
