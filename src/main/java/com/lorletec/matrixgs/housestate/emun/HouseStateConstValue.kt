/*
 * Shared integer and string codes for the house-state screens: filter option types, rent types,
 * listing labels, shelf states, rental statuses and the operation codes for centralized
 * apartments. The numbers are reused across groups (2 is both a filter type and IN_SHELF, -1 is
 * every "all" value), so a constant only means something when checked against others from its own
 * group.
 */
package com.lorletec.matrixgs.housestate.emun

object HouseStateConstValue {
    /** 筛选类型 */
    const val OPTION_TYPE_COMMUNITY_SORT = 0x00000001
    /** 筛选类型 */
    const val OPTION_TYPE_RENT = 0x00000002
    /** 筛选类型 */
    const val OPTION_TYPE_HOUSE_STATE = 0x00000003

    /** 筛选类型：上架状态 */
    const val OPTION_TYPE_HOUSE_STATE_IN_SHELF = 0x00000002
    /** 房源标签 */
    const val OPTION_TYPE_HOUSE_LABEL = 0x00000004
    /** 地址权限 */
    const val OPTION_TYPE_ADDRESS_AUTH = 0X00000005

    /** 筛选：全部房源状态 */
    const val OPTION_TYPE_HOUSE_STATE_ALL = -1

    /** 筛选：房源标签，全部 */
    const val OPTION_TYPE_OTHER_HOUSE_TABLE_ALL = -1

    /** 筛选：小区分类，全部 */
    const val OPTION_TYPE_OTHER_COMMUNITY_ALL = -1

    /** 筛选：整租和合租 */
    const val OPTION_TYPE_RENT_ALL = 0x0000006e
    /** 筛选：整租 */
    const val OPTION_TYPE_RENT_ENTIRE = 0x0000006f
    /** 筛选：合租 */
    const val OPTION_TYPE_RENT_JOIN = 0x00000070

    /** 小区分类 */
    const val OPTION_TYPE_COMMUNITY_SORT_COMMUNITY_BASED = 0x00000001
    /** 小区分类 */
    const val OPTION_TYPE_COMMUNITY_SORT_TIME_BASED = 0x00000002


    /** 是否有地址权限 */
    const val OPTION_ADDRESS_ALL = -1
    /** 是否有地址权限 */
    const val OPTION_ADDRESS_YES = 1
    /** 是否有地址权限 */
    const val OPTION_ADDRESS_NO = 0

    /**
     * Rent-type codes kept apart from the OPTION_TYPE_RENT_* filter values above, which use a
     * different range.
     */
    const val RENT_TYPE_DISTRIBUTION = 0
    const val RENT_TYPE_CENTRALIZATION = 1

    const val VERFIY_FAILED = 5

    /**
     * Listing label codes run 0 to 3, with 0 meaning no label.
     */
    const val HOUSE_TABEL_NONE = 0      // 无房源标签
    const val HOUSE_TABEL_TO_BE_MODIFIED = 1    // 房源修改
    const val HOUSE_TABEL_UNDER_REVIEW = 2      // 待定
    const val HOUSE_TABEL_REJECTED = 3          // 房源被拒绝

    /**
     * Shelf states skip 1, which UNDER_REVIEW below uses.
     */
    const val NOT_IN_SHELF = 0
    const val IN_SHELF = 2
    const val IN_SHELF_FAILED = 3

    const val OP_LEASE_LIST = 4

    const val UNDER_REVIEW = 1  // 待审核

    /**
     * CentralizedFilterControl compares these -1 "all" values as the string "-1" against filter
     * item keys to choose the preselected item, so changing one changes which item starts
     * selected.
     */
    const val CENTRALIZED_OPTION_TYPE_HOUSE_STATE_ALL = -1
    /**
     * Matched against FilterContent.type to send each server button list to the shelf-state tab
     * (1) or the manager-state tab (2).
     */
    const val CENTRALIZED_OPTION_TYPE_HOUSE_STATE = 1
    const val CENTRALIZED_OPTION_TYPE_MANAGER_STATE = 2
    const val CENTRALIZED_OPTION_TYPE_MANAGER_STATUS_ALL = -1
    const val CENTRALIZED_OPTION_TYPE_HOUSE_TYPE_ALL = -1

    // 已租
    const val RENTED = "0"
    // 待租
    const val TO_BE_RENT = "1"
    // 待配置
    const val IN_CONFIGURATION = "3"
    // 已预定
    const val BOOKED = "4"
    // 未成交
    const val NOT_TENTING = "2"
    // 已签约
    const val SINGING = "5"


    // 集中式-上下架操作
    const val OP_ONLINE = 0
    /**
     * Online and offline are 0 and 1; the other operation codes below avoid these values.
     */
    const val OP_OFFLINE = 1

    const val OP_SHARE = 11

    // 集中式-操作
    const val OP_EDIT = 5
    const val OP_SIGNING = 3
    const val OP_DELETE = 2
    const val OP_EDIT_MANAGE = 6



}
