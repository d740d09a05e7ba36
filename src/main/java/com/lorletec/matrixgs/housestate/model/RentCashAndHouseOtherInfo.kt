/*
 * Pairs nullable rent cash info with nullable other house info, without Serializable.
 */
package com.lorletec.matrixgs.housestate.model

data class RentCashAndHouseOtherInfo(val distributedUnitRentCash: HouseDetailRentCashInfo?, val distributedUnitHouseOtherInfo:HouseDetailOtherInfo?) {
}
