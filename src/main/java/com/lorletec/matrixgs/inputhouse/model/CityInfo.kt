/*
 * Serializable pair of a city code and a city name, both nullable and reassignable.
 */
package com.lorletec.matrixgs.inputhouse.model

import java.io.Serializable

data class CityInfo(var cityCode: String?, var cityName: String?) : Serializable
