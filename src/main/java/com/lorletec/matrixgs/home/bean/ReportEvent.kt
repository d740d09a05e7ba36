/*
 * Immutable value holding one report string; equality compares that string alone.
 */
package com.lorletec.matrixgs.home.bean

data class ReportEvent(val report: String)
