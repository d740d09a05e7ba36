/*
 * Contract for starting the two filter requests whose outcomes are reported to a
 * FilterViewInterface.
 */
package com.lorletec.matrixgs.housestate.presenter

interface FilterPresenter{
    fun getFilterItem()
    fun getInputtedCommunity()
}
