/*
 * Same paged telephone list, with mConnectStatus fixed to 1 before the first fetch.
 */
package com.lorletec.matrixgs.home.fragment

class UnConnectTelFragment : AllTelFragment( ) {
    override fun initParam() {
        mConnectStatus = 1
    }
}
