/*
 * Groups app-wide constants as nested objects inside an interface: extra keys with the integer
 * codes sent under them, permission request codes, request status values, Chinese filter labels
 * and house address item indices. Each object holds only compile-time constants, so members are
 * read as Const.EditType.EDIT_RENT_PRICE and nothing is ever instantiated.
 */
package com.lorletec.matrixgs.component

interface Const {

    object StartPoint{
        const val key = "from"
        /**
         * 编辑房源信息
         */
        const val EDIT_ADDR=1
    }

    object AddrOperType{
        /**
         * Same key string as EditType.key, so an address operation type and an edit type travel
         * under one extra name.
         */
        const val key = "type"
        /**
         * 录入
         */
        const val INPUT=0
        /**
         * 修改
         */
        const val EDIT=1
    }

    /**
     * Codes are not contiguous or in order (3 to 6, then 9, 13, 10, 12), so a range or ordinal
     * check cannot stand in for naming each code.
     */
    object EditType{
        const val key = "type"
        const val params = "params"
        /**
         * 编辑房源地址
         */
        const val EDIT_HOUSE_ADDR=3
        /**
         * 编辑房源图片
         */
        const val EDIT_HOUSE_PIC=4
        /**
         * 编辑租赁价格
         */
        const val EDIT_RENT_PRICE=5
        /**
         * 编辑房源描述
         */
        const val EDIT_ROOM_INFO=6
        /**
         * 编辑合租房源信息
         */
        const val EDIT_JOINT_HOUSE_INFO=9
        /**
         * 编辑独栋楼信息
         */
        const val DDIT_ENTIRE_HOUSE=13
        /**
         * 编辑其他信息
         */
        const val EDIT_MISC_INFO=10
        /**
         * 房源联系人
         */
        const val EDIT_CONTACT_PERSON=12
    }

    object RentType{
        const val key = "rent_type"
        /**
         * 独栋
         */
        const val RENT_TYPE_ENTIRE = 111
        /**
         * 合租
         */
        const val RENT_TYPE_JOINT = 112
    }


    /**
     * Each settings code is its request code times ten plus one, e.g. 1002 becomes 10021, which
     * keeps the two series apart.
     */
    object PermissionRequestCode {
        const val FINE_LOC_REQUEST_CODE = 1000
        const val FINE_LOC_SETTING_REQUEST_CODE = 10001
        const val SERVICE_CALL_PHONE_REQUEST_CODE = 1001
        const val SERVICE_CALL_PHONE_SETTING_REQUEST_CODE = 10011
        const val BUSSINESS_CALL_PHONE_REQUEST_CODE = 1002
        const val BUSSINESS_CALL_PHONE_SETTING_REQUEST_CODE = 10021
        const val CONTACT_MGR_CALL_PHONE_REQUEST_CODE = 1003
        const val CONTACT_MGR_CALL_PHONE_SETTING_REQUEST_CODE = 10031
        const val SAVE_PICS_REQUEST_CODE = 1004
        const val SAVE_PICS_SETTING_REQUEST_CODE = 10041
        const val APPOINTMENT_CALL_PHONE_REQUEST_CODE = 1005
        const val APPOINTMENT_CALL_PHONE_SETTING_REQUEST_CODE = 10051
        const val REPETITION_PIC_CALL_PHONE_REQUEST_CODE = 1006
        const val REPETITION_PIC_CALL_PHONE_SETTING_REQUEST_CODE = 10061
    }

    object RequestStatus{
        /**
         * Starting state before any request is made; the other four states follow in numeric
         * order.
         */
        const val IDLE = 0
        /**
         * 正在请求中
         */
        const val REQUESTING = 1
        /**
         * 请求成功
         */
        const val SUCCESS = 2
        /**
         * 请求失败
         */
        const val NOT_OK = 3
        /**
         * 请求异常
         */
        const val ERROR = 4
    }

    /**
     * Filter values are the shown Chinese labels themselves, so matching must compare these exact
     * strings; every filter's ALL uses the same label.
     */
    object TypeFiliter{
        const val ALL="全部"
        const val DIAL="预约回电"
        const val SHOWINGS="预约看房"
    }

    object DialFiliter{
        const val ALL="全部"
        const val UN_CALL="未回拨"
        const val CALL="已回拨"
    }

    object TimeFiliter{
        const val ALL="全部"
        const val PAST_5_DAY="近5天"
        const val PAST_3_DAY="近3天"
        const val TODAY="昨天"
        const val YESTERDAY="前天"
    }

    object HouseAddr{
        /**
         * Indices run 0 to 4 from business area down to room, coarsest to finest.
         */
        const val ITEM_BUSINESS=0
        const val ITEM_CITY=1
        const val ITEM_COMMUNITY=2
        const val ITEM_BUILDING=3
        const val ITEM_ROOM=4
    }

}
