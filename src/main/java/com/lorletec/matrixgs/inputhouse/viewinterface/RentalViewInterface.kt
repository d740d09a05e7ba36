/*
 * Declares a single no-argument callback, notifyServiceViewRefresh, for implementing views.
 */
package com.lorletec.matrixgs.inputhouse.viewinterface

/**
 * 出租房录入界面
 *
 */
interface RentalViewInterface {

    fun notifyServiceViewRefresh()
}
