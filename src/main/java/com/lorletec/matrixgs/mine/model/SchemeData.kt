package com.lorletec.matrixgs.mine.model

/**
 * A route parsed from a scheme: the part before "?" and its parameters.
 */
data class SchemeData(
    val scheme: String,
    val params: HashMap<String, String> = HashMap()
)
