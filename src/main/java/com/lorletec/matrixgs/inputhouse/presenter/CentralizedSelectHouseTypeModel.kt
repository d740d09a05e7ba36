/*
 * Fetches pages of centralized house types and groups them by apartment project code into
 * expandable parent and child entries. getCentralizedHouseTypeInfo records the requested page, and
 * convertServerData uses that page to decide whether to keep or reset the groups built so far. The
 * grouping map and both page markers are instance state, so the model has to be called in
 * request-then-convert order on one instance.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseType
import com.lorletec.matrixgs.inputhouse.model.CentralizedHouseTypeList
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.view.recyclerview.ExpandGroupItemEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * houseTypeMap outlives each call, so groups build up across every page loaded until a page that was
 * already loaded is requested again.
 */
class CentralizedSelectHouseTypeModel : CentralizedSelectHouseTypeContract.Model {
    /**
     * A LinkedHashMap keeps groups in the order each project code was first seen, which becomes
     * the display order.
     */
    private val houseTypeMap = LinkedHashMap<String, ExpandGroupItemEntity<String, CentralizedHouseType>>()
    private var requestedPage: Int? = null
    private var lastConvertedPage: Int? = null

    override fun getCentralizedHouseTypeInfo(
        currentPage: Int,
        pageSize: Int,
        callback: CallbackWrapper<BaseDataResponse<CentralizedHouseTypeList>>
    ) {
        // Saved before the request goes out, so the next convertServerData call knows which page
        // its list came from.
        requestedPage = currentPage
        // The request runs on the io scheduler and the callback runs on the Android main thread.
        ApiService.createService(InputHouseApiService::class.java)
            .getCentralizedSelectHouseTypeInfo(currentPage, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(callback)
    }

    override fun convertServerData(
        list: List<CentralizedHouseType>?,
        houseTypeList: ArrayList<ExpandGroupItemEntity<String, CentralizedHouseType>>
    ) {
        // A null or empty list returns at once, leaving the map, the caller's list and
        // lastConvertedPage unchanged.
        if (list.isNullOrEmpty()){
            return
        }
        val page = requestedPage
        val lastPage = lastConvertedPage
        // Example: pages 1 and 2 were converted, so lastConvertedPage is 2. Requesting page 1
        // again gives 1 <= 2, which clears the map, while requesting page 3 keeps it and adds to
        // it. If either marker is null, nothing is cleared.
        if (page != null && lastPage != null && page <= lastPage) {
            houseTypeMap.clear()
        }
        lastConvertedPage = page
        // Group house types under their apartment project code
        for (bean in list) {
            // A null bean, or a missing title or code, falls back to "", so such entries share the
            // "" group. Only the first bean of each group sets that group's title.
            var title = bean?.title ?: ""
            var mapKey = bean?.apartmentProjectCode ?: ""
            if (!houseTypeMap.containsKey(mapKey)) {
                val itemEntity = ExpandGroupItemEntity<String, CentralizedHouseType>()
                itemEntity.parent = title
                itemEntity.childList = ArrayList()
                itemEntity.childList.add(bean)
                houseTypeMap[mapKey] = itemEntity
            } else {
                val entity = houseTypeMap[mapKey]
                entity?.childList?.add(bean)
            }
        }

        // The caller's list is rebuilt from every group in the map, not just the current page, so
        // it always shows the whole grouped result.
        houseTypeList.clear()
        for ((_, value) in houseTypeMap) {
            houseTypeList.add(value)
        }
    }
}
