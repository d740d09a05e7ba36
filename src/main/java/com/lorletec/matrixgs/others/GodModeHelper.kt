/*
 * Keeps a base URL in ComSpHelper storage under the "godmode" module, read and written through
 * baseUrl, next to a fixed mock API address.
 */
package com.lorletec.matrixgs.others

import com.lorletec.matrixgs.util.ComSpHelper

object GodModeHelper {
    const val MODULE = "godmode"
    const val KEY_BASE_URL = "baseurl"
    const val API_MOCK = "http://mock.internal.example:9315/mock/5be01431404bfc2f85210ebe/"

    var baseUrl: String
        get() = ComSpHelper.getString(MODULE, KEY_BASE_URL)
        set(url) = ComSpHelper.putString(MODULE, KEY_BASE_URL, url, false)
}
