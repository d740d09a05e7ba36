/*
 * Holds the shared keys, request and result codes, template config type names, default labels and
 * fee keys used by the house input screens. It also has helpers that build label lists for pickers
 * from inclusive integer ranges. Each helper builds and returns a new ArrayList on every call, so
 * a caller can change its copy without affecting anyone else.
 */
package com.lorletec.matrixgs.inputhouse.emun

object HouseConstValue {

    const val TYPE = "type"
    const val MIN_LEASE_TYPE = 2//最短租期
    const val MAX_LEASE_TYPE = 1//最长租期
    /**
     * The contact and manager request and result codes are all distinct (101 to 104), so a
     * returned result can be matched to the flow that started it.
     */
    const val HOUSE_MANAGER_REQUEST_CODE = 102
    const val HOUSE_MANAGER_RESULT_OK = 104
    const val HOUSE_CONTACT_REQUEST_CODE = 101
    const val HOUSE_CONTACT_RESULT_OK = 103
    const val HOUSE_CONTACT_KEY = "contact_key"
    const val HOUSE_MANAGER_KEY = "manager_key"
    const val HOUSE_TEMPL_CONFIG_TYPE = "houseConfigTemplDispersed"
    const val RENTER_TEMPL_CONFIG_TYPE = "renterConfigTemplDispersed"
    const val HOUSE_FEE_TEMPLCONFIG_TYPE = "houseFeeTemplDispersed"
    const val HOUSE_DESC_TEMPL_CONFIG_TYPE = "houseDescTemplDispersed"
    const val RENTAL_TEMPL_CONFIG_TYPE = "rentPaymentConfigTemplDispersed"
    const val APP_WX_DESCRIPTION = "gs_android"

    //服务内容中"其他"的key
    const val SERVICE_CONTENT_OTHER_CONTENT_KEY = "205800000006"
    //房屋共享key
    const val HOUSE_SHARE_KEY = "share_data"
    //房源类型
    const val HOUSE_FLOOR_TYPE = "楼层"
    const val HOUSE_PARKING_TYPE = "车位"
    const val HOUSE_STRUCTURE_TYPE = "户型结构"
    const val HOUSE_ELECTICITY_TYPE = "用电类型"
    const val HOUSE_ELEVATOR_TYPE = "电梯"
    const val HOUSE_WATER_TYPE = "用水类型"
    const val HOUSE_HEATING_TYPE = "供暖类型"
    const val HOUSE_GAS_TYPE = "燃气"
    const val HOUSE_WHOLE_AREA_TYPE = "整屋面积"
    const val HOUSE_CENTRALIZED_ROOM = 113//集中式房屋
    const val HOUSE_ENTIRE_VALUE = 111//整套
    const val HOUSE_JOIN_VALUE = 112//合租

    //再提交状态页面
    const val HOUSE_STATE_PAGE_KEY = "showHouseState"
    //默认值
    const val DEFAULT_BUSINESS_STATE = "待出租"
    const val DEFAULT_HOUSE_STRUCTURE = "平层"
    const val DEFAULT_SELECT_VALUE = "请选择"
    const val DEFAULT_INPUT_VALUE = "请输入"

    const val LEFT_BUTTON_CLICK = 1
    const val RIGHT_BUTTON_CLICK = 2

    const val DRAFT_PUBLISH = 98//发布草稿
    const val DRAFT_DELETE = 99//删除草稿

    const val CLOSE_DRAFT_AND_REFRESH_HOUSE_STATE = "closeAndRefresh"//关闭草稿并刷新房源状态

    //月租金
    const val MONTHLY_RENT = "月租金"
    //房源费用key
    const val RENTAL_PAY_TYPE = "pay_type"
    const val RENTAL_SERIVE_TYPE = "service_type"
    const val RENTAL_DEPOSIT_FEE = "deposit_fee"
    const val RENTAL_DEPOSIT_TYPE = "deposit_type"
    const val RENTAL_SET_SERVICE_FEE = "services_set_fee"
    const val RENTAL_SERVICE_FEE = "service_fee"
    const val RENTAL_MONTHLY_RENT_FEE = "rent_type"
    const val RENTAL_SERVICE_FEE_UNIT = "service_fee_unit"
    const val FROM_COPY = "fromCopy"

    const val SERVICE_PROPORTION = "按月租比例"
    const val SERVICE_NORMAL = "按固定金额"
    /**
     * This is a Long because the value is larger than Int.MAX_VALUE.
     */
    const val THREE_MONTH_KEY = 208000000003L

    /**
     * Returns 10 plain labels, "0" through "9", with no prefix or suffix.
     */
    fun getNum0To9() = getRangeNum(0, 9)

    fun getNum1To20() = getRangeNum(1, 20)

    /**
     * Returns 60 labels, from "共1层" to "共60层".
     */
    fun getFloorCount() = getRangeNum(1,60,"共","层")

    /**
     * The range -20..60 has 81 values, and skipping zero leaves 80 labels. Negative floors keep
     * their minus sign, for example "-2层".
     */
    fun getFloorNum(): ArrayList<String> {
        val results = ArrayList<String>()
        for (i in -20..60) {
            if (i != 0)
                results.add("${i}层")
        }
        return results
    }

    /**
     * With the default range of 20 this returns 40 labels. A range of 0 returns an empty list, and
     * so does a negative range, because -range..range is then empty.
     */
    fun getNewFloorNum(range: Int = 20): ArrayList<String> {
        val results = ArrayList<String>()
        for (i in (- range)..(range)) {
            if (i == 0)
                continue
            if (i < 0){
                // Basement floors use the absolute value after the prefix, so -3 becomes "地下3层".
                // The list runs from the deepest basement upward.
                results.add("地下${Math.abs(i) }层")
            }
            else{
                results.add("${i}层")
            }
        }
        return results
    }

    /**
     * Both ends are inclusive, and min greater than max gives an empty list. The prefix and suffix
     * default to empty strings, so the labels are then plain digits.
     */
    private fun getRangeNum(min:Int,max:Int,prefix : String = "",lastStr : String = ""): ArrayList<String> {
        val floorList = arrayListOf<String>()
        for (i in min..max) {
            floorList.add("$prefix${i}$lastStr")
        }
        return floorList
    }
}
