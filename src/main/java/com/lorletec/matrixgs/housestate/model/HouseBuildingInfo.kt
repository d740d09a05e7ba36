/*
 * Carries a building's name, which may be null, and nothing else.
 */
package com.lorletec.matrixgs.housestate.model

data class HouseBuildingInfo (
    val name: String?
)
