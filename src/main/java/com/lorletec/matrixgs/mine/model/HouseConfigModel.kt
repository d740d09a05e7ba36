/*
 * Wraps the house template list, which HouseDescConfigModel nests as configureContent.
 */
package com.lorletec.matrixgs.mine.model

data class HouseConfigModel(
    val list: List<HouseConfig>
)
