/*
 * Hosts a HouseDraftFragment in fl_container, tagged "0". The commit uses commitAllowingStateLoss,
 * so it is not rejected if state has already been saved. When the page is destroyed, it clears the
 * shared HouseInputCacheInstance singleton.
 */
package com.lorletec.matrixgs.housestate.activity

import android.os.Bundle

import com.cydetec.sdk.analytics.annotations.PageId
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.fragment.HouseDraftFragment
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

/**
 * 房源草稿页面
 */
@PageId(value = "guangsha/house_draft")
class HouseDraftActivity : BaseMatrixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_serach)
        val fragmentTransaction = supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, HouseDraftFragment(), "0")
        }
        fragmentTransaction.commitAllowingStateLoss()
        initTitleBarStatusBlack()
    }


    override fun onDestroy() {
        super.onDestroy()
        HouseInputCacheInstance.getInstance().clearInstance()
    }
}
