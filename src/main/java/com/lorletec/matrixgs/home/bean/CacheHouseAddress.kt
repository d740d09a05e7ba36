/*
 * Holds a city code in a var, so it can be reassigned after creation.
 */
package com.lorletec.matrixgs.home.bean

data class CacheHouseAddress(
    var hdicCityCode:String//城市cityCode
)
