/*
 * Callbacks through which FilterPresenterImp delivers the single-filter contents, the
 * inputted-community items, or a failure for either request.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.FilterContent
import com.lorletec.matrixgs.housestate.model.FilterItem

interface FilterViewInterface{
    fun getFilterItemSuccess(singleFilterData:List<FilterContent>)

    fun getFilterItemFail()

    fun getInputtedCommunitySuccess(otherFilterData:List<FilterItem>)

    fun getInputtedCommunityFail()
}
