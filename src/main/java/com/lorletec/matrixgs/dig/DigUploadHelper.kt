/*
 * Convenience entry points that record one analytics event each. Every method follows the same
 * three steps: a DigEventFactory creator builds the map, getRentActionBean stamps page ids and
 * serializes it, and the result goes to DigStaticManager's saveData. The bean passed on is null
 * when serialization fails, and no method here checks for that.
 */
package com.lorletec.matrixgs.dig

object DigUploadHelper {

    /**
     * 保存上报事件
     */
    fun saveOnlyEvt(evt: String) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createEvt(
                    evt
                )
            )
        )
    }

    /**
     * 保存上报事件
     */
    fun saveWithMap(evt: String, actions: HashMap<String, String>, uiCode: String = "") {
        // The event name is fixed to "AppClick". With the default empty uiCode the "key" entry is
        // already present, so getRentActionBean keeps it empty instead of filling in the current
        // page id.
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createWithActions(
                    evt,
                    "AppClick", actions, uiCode
                )
            )
        )
    }

    /*
     *  保存name的上报事件
     * */
    fun saveOnlyNameEvt(evtId: String, name: String) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createOnlyNameEvt(evtId, name)
            )
        )
    }

    /**
     * 接口错误统计
     */
    fun saveApiErrorEvt(evtId: String, errorDetail: String) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createApiErrorEvt(evtId, errorDetail)
            )
        )
    }

    //保存source的上报事件
    fun saveOnlySourceEvt(evtId: String, source: String) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createOnlySourceEvt(evtId, source)
            )
        )
    }

    //保存name和id的上报事件
    fun saveBusinessTelEvt(evtId: String, name: String, id: String) {
        // Stores name and id under the JSON fields "name" and "id" inside action.
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createNameAndIdEvt(evtId, name, id)
            )
        )
    }


    /**
     *
     * 房源搜索事件
     */
    fun saveSearchHouseEvt(evtId: String, searchText: String, count: String) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createSearchHouseEvt(evtId, searchText, count)
            )
        )
    }

    /**
     * 小区搜索事件
     */
    fun saveSearchCommunityEvt(evtId: String, count: String, resblockName: String) {
        // Argument order is count, then resblockName, matching createSearchCommunityEvt; swapping
        // them would put the name into "count".
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createSearchCommunityEvt(evtId, count, resblockName)
            )
        )
    }

    //保存name和rent_unit_id的上报事件
    fun saveNameAndRentUnitId(evtId: String, name: String, rentUnitId: String?) {
        DigStaticManager.getInstance().saveData(
            DigEventFactory.getRentActionBean(
                DigEventFactory.createNameAndRentUnitIdEvt(evtId, name, rentUnitId)
            )
        )
    }


}
