/*
 * Presenter contract for the house-state list: a paged, filterable house query, a draft query,
 * conversion of server items into a flat display list plus a list of SectionInfo headers, and
 * clearing both lists.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.SectionInfo

interface HouseStatePresenter{

    /**
     * Defaults ask for 30 items per page with every filter unset and
     * needToSwitchCentralizedHouseStatePage true.
     */
    fun getHouseList(isFromLoadMore:Boolean = false,currentPage: Int,keyWord: String? = null,sortType:Int? = null,rentType:Int? = null,onoffStatus:Int? = null,resblockIdList:Array<String>? = null,houseUnitTag:Int? = null,addressAuth:Int? = null,needToSwitchCentralizedHouseStatePage:Boolean = true,pageSize:Int = 30)

    fun getDraftList()

    fun clearData(mList:MutableList<Any>?,stickList:MutableList<SectionInfo>?)

    fun convertServerData(list:List<HouseListInfo>,mList:MutableList<Any>?,stickList:MutableList<SectionInfo>?,deletedHouseList:List<Long>)


}
