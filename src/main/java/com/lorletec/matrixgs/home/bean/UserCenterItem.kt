/*
 * Immutable data holder for one user-center entry, with all four fields as non-null strings.
 */
package com.lorletec.matrixgs.home.bean

data class UserCenterItem(
    val title: String,
    val icon: String,
    val desc: String,
    val scheme: String
)
