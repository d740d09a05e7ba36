/*
 * Data class carrying one name, which callers may omit at construction.
 */
package com.lorletec.matrixgs.home.bean

data class EventCloseOpreationDialog(val name:String = "")
