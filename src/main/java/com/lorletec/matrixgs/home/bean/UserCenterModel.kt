/*
 * Wraps a read-only list of UserCenterItem entries in one immutable value.
 */
package com.lorletec.matrixgs.home.bean

data class UserCenterModel(val list: List<UserCenterItem>
)
