/*
 * Holds the country, province and city names of an address as non-null strings.
 */
package com.lorletec.matrixgs.home.bean

data class BDAddresssComponent (
    val country : String,
    val province : String,
    val city : String
)
