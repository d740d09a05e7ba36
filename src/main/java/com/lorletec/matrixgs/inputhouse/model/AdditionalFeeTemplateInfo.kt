/*
 * Fee template whose content maps keys to fee lists in insertion order.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.util.ArrayList
import java.util.LinkedHashMap

data class AdditionalFeeTemplateInfo(
    val id: Long?,
    val configureType: String?,
    var configureContent: LinkedHashMap<String, ArrayList<FeeInfo>>?
)
