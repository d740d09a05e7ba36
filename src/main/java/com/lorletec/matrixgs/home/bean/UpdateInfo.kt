/*
 * Update record whose forced flag arrives as text and is exposed as a Boolean.
 */
package com.lorletec.matrixgs.home.bean

data class UpdateInfo (
    val id : String,
    val content: String,
    val display_version: String,
    val inner_version: String,
    val url: String,
    val is_force: String,
    val status: String
) {
    /**
     * True only for the exact string "1"; values such as "true" or " 1" give false.
     */
    val isForce: Boolean
        get() = "1" == is_force
}
