/*
 * Single no-argument callback asking the listener to refresh; no data passed.
 */
package com.lorletec.matrixgs.housestate.itf

interface OnRefreshHouseStatusListListener {
    fun onRefresh()
}
