/*
 * Immutable event value carrying only a report string.
 */
package com.lorletec.matrixgs.housestate.model

data class CloseEvent(val report: String)
