/*
 * Callbacks a screen implements to show or hide a loading state and react to request failures.
 */
package com.lorletec.matrixgs.frame

interface BaseLoadView {
    fun showLoading(message: String = "")
    fun hideLoading()
    fun onNetworkError()
    fun onStatusNotOk()
}
