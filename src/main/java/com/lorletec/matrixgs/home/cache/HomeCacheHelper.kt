/*
 * Persists home-screen state through ComSpHelper: user details, the last city selection, the city
 * list, the user center items, unread counters and one-shot or feature-display flags. Most entries
 * live under the "home" module name. The bottom tab data and the two feature flags instead build
 * the module name from "home" plus the logged-in account, so each account has its own copy. Reads
 * of the user center items fall back to a bundled asset file when nothing is cached, and
 * resetSelectCity and isAllCitySelect share the "全国" marker value.
 */
package com.lorletec.matrixgs.home.cache

import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.home.bean.HomeBottomTabList
import com.lorletec.matrixgs.home.bean.UserCenterItem
import com.lorletec.matrixgs.home.bean.UserCenterModel
import com.lorletec.matrixgs.home.bean.UserDetailInfo
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.ComSpHelper
import com.lorletec.matrixgs.util.JsonUtil

object HomeCacheHelper {

    private const val MODULE = "home"
    private const val KEY_MINE_ITEM = "mine_item"
    private const val KEY_USER = "user_detail"
    private const val KEY_SELECT = "user_select"
    private const val KEY_CITY_LIST = "city_list"
    private const val KEY_FIRST_SEND_HOUSE_CARD = "first_use_house_card"
    private const val KEY_ALREADY_SHOW_GUIDE_VERSION = "show_guide_version"
    //底部tab栏的数据缓存
    private const val KEY_BOTTOM_TAB = "tab_bottom"
    //展示了马上有客
    private const val KEY_SHOW_NEW_FUNCTION_MASHANGYOUKE = "ma_shang_you_ke"
    //展示了分配房源结果
    private const val KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE = "share_distributed_house"

    /**
     * 获取个人中心item
     */
    val userCenterItems: List<UserCenterItem>
        get() {
            val items = userCenterItemsFromCache
            // The cache is filled by putUserCenterItem as a raw JSON string. When parsing it gives
            // null, the list comes from "user_center.json" in the app assets instead.
            return items ?: JsonUtil.getObjectFromAssets<UserCenterModel>(BaseMatrixApplication.getInstance(), UserCenterModel::class.java, "user_center.json").list
        }


    /**
     * 用户详细信息存储
     */
    fun putUserDetailInfo(info: UserDetailInfo) {
        ComSpHelper.putObject(MODULE, KEY_USER, info)
    }

    /**
     * 清除用户信息
     */
    fun clearDetailInfo() {
        ComSpHelper.clearObject(MODULE, KEY_USER)
    }

    /**
     * 获取用户详细信息
     */
    fun getUserDetailInfo(): UserDetailInfo? {
        return ComSpHelper.getObject(MODULE, KEY_USER, UserDetailInfo::class.java)
    }

    fun putUserUserLastSelect(data: UserLastSelect?) {
        ComSpHelper.putObject(MODULE, KEY_SELECT, data)
    }


    fun putCityList(data: List<UserLastSelect>?) {
        // The list is saved as one JSON string rather than through putObject, and cityList parses
        // it back with getListData.
        val jsonStr = JsonUtil.toJsonStr(data)
        ComSpHelper.putString(MODULE, KEY_CITY_LIST, jsonStr)
    }

    val cityList: MutableList<UserLastSelect>?
        get() {
            val cityListJsonStr = ComSpHelper.getString(MODULE, KEY_CITY_LIST)
            return JsonUtil.getListData(cityListJsonStr, UserLastSelect::class.java)
        }

    fun putBrandUrl(url: String?) {
        ComSpHelper.putString(MODULE, "brand_url", url)
    }

    fun getBrandUrl(): String {
        return ComSpHelper.getString(MODULE, "brand_url")
    }

    /**
     * Reads the current count and stores it plus one, capped at 99: a stored 98 becomes 99, and a
     * stored 99 stays 99. The caller's key is used directly inside the "home" module.
     */
    fun putMyJobsUnReadNum(key: String) {
        var unReadCount = getMyJobsUnReadNum(key)
        if (unReadCount < 99) {
            ComSpHelper.putInt(MODULE, key, ++unReadCount)
        } else {
            ComSpHelper.putInt(MODULE, key, 99)
        }
    }

    fun getMyJobsUnReadNum(key: String): Int {
        return ComSpHelper.getInt(MODULE, key)
    }

    fun clearMyJobsUnReadNum(key: String) {
        // Resetting writes 0 rather than removing the key, so getMyJobsUnReadNum reads 0
        // afterwards.
        ComSpHelper.putInt(MODULE, key, 0)
    }

    fun getUserUserLastSelect(): UserLastSelect? {
        return ComSpHelper.getObject(MODULE, KEY_SELECT, UserLastSelect::class.java)
    }

    /**
     * Sets the "全国" marker with an empty code, which isAllCitySelect treats as all cities. When
     * nothing is stored, lastSelect is null and null is passed on to putUserUserLastSelect.
     */
    fun resetSelectCity() {
        val lastSelect = getUserUserLastSelect()
        lastSelect?.cityName = "全国"
        lastSelect?.cityCode = ""
        putUserUserLastSelect(lastSelect)
    }


    /**
     * 缓存个人中心配置
     */
    fun putUserCenterItem(data: String) {
        ComSpHelper.putString(MODULE, KEY_MINE_ITEM, data)

    }

    /**
     * 个人中心检查
     */
    private val userCenterItemsFromCache: List<UserCenterItem>?
        get() {
            val data = ComSpHelper.getString(MODULE, KEY_MINE_ITEM)
            return JsonUtil.getListData(data, UserCenterItem::class.java)
        }

    /**
     * 是否为全国
     */
    fun isAllCitySelect(): Boolean {
        // Also true when no selection is stored, because the null cityCode counts as empty. The
        // stored selection is read from storage twice.
        return (getUserUserLastSelect()?.cityName == "全国"
                || getUserUserLastSelect()?.cityCode.isNullOrEmpty())
    }

    fun isFirstSendHouseCard(): Boolean {
        // One-shot check: while the stored value is anything other than "no", this returns true
        // and writes "no". Every later call therefore returns false.
        val hadSend = ComSpHelper.getString(MODULE, KEY_FIRST_SEND_HOUSE_CARD) != "no"
        if (hadSend) {
            ComSpHelper.putString(MODULE, KEY_FIRST_SEND_HOUSE_CARD, "no")
        }
        return hadSend
    }

    fun setAlreadyShowGuideViewVersionCode(versionCode: Int) {
        ComSpHelper.putInt(MODULE, KEY_ALREADY_SHOW_GUIDE_VERSION, versionCode)
    }

    fun getAlreadyShowGuideViewVersionCode():Int {
        return ComSpHelper.getInt(MODULE, KEY_ALREADY_SHOW_GUIDE_VERSION)
    }

    fun setBottomTabObject(data: HomeBottomTabList) {
        // A null account is concatenated as the text "null", so with no logged-in user the module
        // name becomes "homenull". This key has no underscore, unlike the "home_" prefix the
        // feature flags use, so the two never share a module. Setter and getter must build the
        // module name the same way.
        ComSpHelper.putObject(MODULE + LoginCacheHelper.getUserInfo()?.account, KEY_BOTTOM_TAB ,data)
    }

    fun getBottomTabObject(): HomeBottomTabList? {
        return ComSpHelper.getObject(MODULE + LoginCacheHelper.getUserInfo()?.account, KEY_BOTTOM_TAB,HomeBottomTabList::class.java)
    }

    /**
     * 分配房源功能的开关
     */
    fun setShowShareDistributedHouse(data:Boolean) {
        ComSpHelper.putBoolean(MODULE+"_" + LoginCacheHelper.getUserInfo()?.account, KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE, data)
    }

    fun getShowShareDistributedHouse(): Boolean {
        // Defaults to true, so the feature is shown until setShowShareDistributedHouse(false) is
        // stored for this account.
        return ComSpHelper.getBoolean(MODULE+"_" + LoginCacheHelper.getUserInfo()?.account, KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE, true)
    }

    /**
     * 马上有客功能的开关
     */
    fun setShowMASHANYOUKE(data:Boolean) {
        ComSpHelper.putBoolean(MODULE+"_" + LoginCacheHelper.getUserInfo()?.account, KEY_SHOW_NEW_FUNCTION_MASHANGYOUKE, data)
    }

    fun getShowMASHANYOUKE(): Boolean {
        return ComSpHelper.getBoolean(MODULE+"_" + LoginCacheHelper.getUserInfo()?.account, KEY_SHOW_NEW_FUNCTION_MASHANGYOUKE, true)
    }

}
