/*
 * Wraps one address component, which is the only data this location type carries.
 */
package com.lorletec.matrixgs.home.bean

data class BDLocationInfo (
    val addressComponent : BDAddresssComponent
)
