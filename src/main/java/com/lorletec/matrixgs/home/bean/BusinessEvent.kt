/*
 * Pairs a url string with a statisKey string; both are required and non-null.
 */
package com.lorletec.matrixgs.home.bean

data class BusinessEvent (
    val url :String,
    val statisKey: String
)
