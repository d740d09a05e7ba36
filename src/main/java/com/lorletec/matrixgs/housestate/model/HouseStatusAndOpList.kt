/*
 * Bundles an optional HouseStatus with optional top and down HouseOpList lists.
 */
package com.lorletec.matrixgs.housestate.model

data class HouseStatusAndOpList(
    val houseStatusReturn: HouseStatus?,
    val topOpList: List<HouseOpList>?,
    val downOpList: List<HouseOpList>?
)
