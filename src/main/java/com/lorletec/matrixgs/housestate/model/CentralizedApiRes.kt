/*
 * Immutable value holding three non-null strings: unit code, id and name.
 */
package com.lorletec.matrixgs.housestate.model

data class CentralizedApiRes(val unitCode: String, val id: String, val name: String)
