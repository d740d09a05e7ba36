/*
 * Loads one page of houses from HouseApiService and turns a page of CentralizedHouseInfo records
 * into expandable groups for a list. The grouping state lives in the fields and persists between
 * calls, so each page's result builds on the earlier pages until clearResultData resets it. For
 * this reason the same Model instance must see every page of one search, in order.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.CentralizedHouseInfo
import com.lorletec.matrixgs.housestate.model.House
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CentralizedHouseStateModel : CentralizedHouseStateContract.Model {
    /**
     * lastSectionTitle and childList track the open group of the paged form, which is its title
     * and the list of records still being filled.
     */
    private var lastSectionTitle: String? = null
    private var childList: ArrayList<CentralizedHouseInfo> = ArrayList()
    /**
     * Holds the sections of the merging form, keyed by section title. Insertion order makes the
     * groups appear in the order in which their first record arrived.
     */
    private val houseMap = LinkedHashMap<String, ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>()

    override fun getHouseList(keyWord: String?, apartmentCode: String, currentPage: Int, houseTypeFilterValue: String?, houseStateFilterValue: String?, managerStateFilterValue: String?, pageSize: Int, callback: CallbackWrapper<BaseDataResponse<House>>) {
        ApiService.createService(HouseApiService::class.java)
                .getHouseListBaseStore(apartmentCode, currentPage, pageSize, keyWord, houseTypeFilterValue, houseStateFilterValue, managerStateFilterValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback)
    }

    /**
     * Records are grouped by runs of equal sectionTitle, and a null title counts as empty. The
     * open group's childList is the same object as the group already added, so later records with
     * that title grow it in place. Example: page 1 has A1, A2, B1, which gives groups A and B.
     * Page 2 has B2, C1. B2 joins B's list, C1 closes B without adding B again, and C is added at
     * the end.
     */
    override fun convertServerData(list: List<CentralizedHouseInfo>, houseList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseInfo>>, deletedHouseList: ArrayList<String>, currentPage: Int) {
        var shouldAddLast = false
        var isFirstLoad = true
        for (item in list) {
            if (deletedHouseList.contains(item?.rentUnitCode)) {
                continue
            }
            when (lastSectionTitle) {
                null -> {
                    childList.add(item)
                    lastSectionTitle = item?.sectionTitle ?: ""
                    shouldAddLast = true
                }
                item?.sectionTitle ?: "" -> childList.add(item)
                else -> {
                    if (currentPage >= 2) {
                        // The first group of a later page continues the previous page's last group, already in houseList
                        if (isFirstLoad) {
                            isFirstLoad = false
                        } else {
                            val innerGroup = ExpandGroupItemEntity<String, CentralizedHouseInfo>()
                            innerGroup.parent = lastSectionTitle
                            innerGroup.childList = childList
                            houseList.add(innerGroup)
                        }
                    } else {
                        val innerGroup = ExpandGroupItemEntity<String, CentralizedHouseInfo>()
                        innerGroup.parent = lastSectionTitle
                        innerGroup.childList = childList
                        houseList.add(innerGroup)
                    }
                    childList = ArrayList()
                    childList.add(item)
                    lastSectionTitle = item?.sectionTitle ?: ""
                    shouldAddLast = true
                }
            }
        }
        // Adds the open group. This is false when every record was skipped or the list was empty,
        // and then nothing is added.
        if (shouldAddLast) {
            val innerGroup = ExpandGroupItemEntity<String, CentralizedHouseInfo>()
            innerGroup.parent = lastSectionTitle
            innerGroup.childList = childList
            houseList.add(innerGroup)
        }
    }

    /**
     * Unlike the paged form, a record joins its section wherever it appears, so an A on page 3
     * goes into the A group from page 1. The group's parent is the first record seen for that
     * title, and houseList is rebuilt from houseMap on every call.
     */
    override fun convertServerData(list: List<CentralizedHouseInfo>, houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>, deletedHouseList: ArrayList<String>) {
        for (item in list) {
            if (deletedHouseList.contains(item?.rentUnitCode)) {
                continue
            }
            val sectionTitle = item?.sectionTitle ?: ""
            if (houseMap.containsKey(sectionTitle)) {
                houseMap[sectionTitle]?.childList?.add(item)
            } else {
                val group = ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>()
                group.parent = item
                group.childList = ArrayList()
                group.childList.add(item)
                houseMap[sectionTitle] = group
            }
        }
        houseList.clear()
        houseMap.entries.forEach {
            houseList.add(it.value)
        }
    }

    override fun clearResultData(houseList: ArrayList<ExpandGroupItemEntity<CentralizedHouseInfo, CentralizedHouseInfo>>) {
        lastSectionTitle = null
        childList = ArrayList()
        houseList.clear()
        houseMap.clear()
    }
}
