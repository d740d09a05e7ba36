/*
 * Carries a delete flag and an id, which default to false and -1, though id may still be null.
 */
package com.lorletec.matrixgs.housestate.model

data class RefreshDistributedHouseListEvent(val isDelete:Boolean = false,val id:Long? = -1)
