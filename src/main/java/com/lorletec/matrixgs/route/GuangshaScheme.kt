/*
 * Defines route strings for in-app navigation, each formed from PREFIX plus a module and page
 * path, such as "user/login". It also defines two plain web addresses, for the join-us page and
 * the privacy policy, which do not use the prefix.
 */
package com.lorletec.matrixgs.route

/**
 * Every route below is built at compile time by interpolating this constant, so any change to it
 * alters all of them together.
 */
const val PREFIX = "gaungsha://"

const val GOD_HELPER = "${PREFIX}god/setting"
//反馈
const val FEEDBACK = "${PREFIX}user/feedback"
//切换业务城市列表
const val CHANGE_BUSINESS = "${PREFIX}user/selectbusiness"
//登录
const val USER_LOGIN = "${PREFIX}user/login"
//注销
const val USER_LOGOUT = "${PREFIX}user/logout"
//修改密码
const val MODIFY_PWD = "${PREFIX}user/resetpassword"
//联系客户经理
const val CONTACT_BUSINESS_MANAGER = "${PREFIX}user/contactbusinessmanager"
//分享给分销二房东
const val HOME_SHARE_DISTRIBUTED_HOUSE = "${PREFIX}home/sharetodistributedhousestate"
//业务联系人列表
const val BUSINESS_TEL_LIST = "${PREFIX}home/businesstellist"
//自动回复
const val IM_AUTO_REPLY = "${PREFIX}im/auto_reply"
//预约列表
const val APPOINTMENT = "${PREFIX}im/appointbusinesslist"
//房源详情页
const val HOUSE_DETAIL_PAGE = "${PREFIX}im/houseinfoverifyremind"
//自由房合租
const val HOUSE_INPUT_JOINT = "${PREFIX}house/normal/joint"
//自由房整租
const val HOUSE_INPUT_ENTIRE = "${PREFIX}house/normal/entire"
//集中式房源
const val HOUSE_INPUT_CENTRALIZED = "${PREFIX}house/centralized"
//房源状态列表（分销到二房东）
const val HOUSE_STATE = "${PREFIX}house/statelist/distribute"
//广厦加入我们的打开页
const val GUANGSHA_JOIN_US = "http://selfenter.example/selfenter/portal?selfEnterSource=guangshaapp"
//广厦隐私协议
const val GUANGSHA_PRIVATE_POLICY = "https://m.policy.example/subject/79238.h5"
//间联打电话键盘
const val COMMON_CALL = "${PREFIX}common/call"
//地铁直升机活动页
const val METRO_HELICOPTER = "${PREFIX}common/metro/helicopter"
//公共配置
const val USER_COMMON_CONFIGURE = "${PREFIX}user/commonconfigure"
