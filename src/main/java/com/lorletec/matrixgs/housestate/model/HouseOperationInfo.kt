/*
 * Pairs a nullable house status with a nullable list of operation entries.
 */
package com.lorletec.matrixgs.housestate.model

data class HouseOperationInfo(val houseStatus: HouseStatus?,
                              val opList: List<HouseOpList>?)
