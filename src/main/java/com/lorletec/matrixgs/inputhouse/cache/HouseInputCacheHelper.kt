/*
 * Keeps the local data of the house-entry screens in a key-value store under one module name: the
 * address, drafts, contact entries, rent enums and the rent payment config. Every read and write
 * goes through ComSpHelper with the current MODULE, so setCacheLinkAccount must run after login
 * and before the other calls, or values land in the unsuffixed namespace. Draft changes are
 * read-modify-write: the whole list is loaded, changed, wrapped in HouseDraftObject and written
 * back.
 */
package com.lorletec.matrixgs.inputhouse.cache

import com.lorletec.matrixgs.home.bean.CacheHouseAddress
import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.HouseContactList
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.ComSpHelper
import com.lorletec.matrixgs.util.JsonUtil

import java.io.Serializable

object HouseInputCacheHelper {

    /**
     * Mutable so that setCacheLinkAccount can scope every key to the logged-in account; it starts
     * unscoped.
     */
    private var MODULE = "house_input"

    /**
     * Every later call uses the new name, so data saved under another account's name is not read
     * back.
     */
    fun setCacheLinkAccount() {
        MODULE = "house_input" + LoginCacheHelper.getUserInfo()?.account
    }

    private val KEY_ADDRESS = "key_address"
    private val KEY_RENT_ENUM = "rent_enum"
    private val KEY_RENT_PAYMENT_CONFIG = "rent_payment_config"
    private val KEY_DRAFT = "key_draft"
    private val KEY_SUCCESS_COUNT = "key_save_draft"// 保存草稿成功的次数

    private val KEY_CONTACT_ME = "key_contact_me"// 输入我的手机号临时存储
    private val KEY_MANAGER_ME = "key_manager_me"// 输入我的手机号临时存储

    fun putHouseAddressInfo(info: CacheHouseAddress) {
        ComSpHelper.putObject(MODULE, KEY_ADDRESS, info)
    }

    fun getHouseAddressInfo(): CacheHouseAddress? {
        return ComSpHelper.getObject(MODULE, KEY_ADDRESS, CacheHouseAddress::class.java)
    }


    fun getHouseStateDraftList(): MutableList<HouseListInfo>? {
        val draft = ComSpHelper.getObject(MODULE, KEY_DRAFT, HouseDraftObject::class.java)
        return draft?.list
    }

    /**
     * A null argument writes nothing; with no stored list a new one is started, so the first draft
     * saved yields a one-item list.
     */
    fun addHouseStateDraft2List(houseInfo: HouseListInfo?) {
        if (houseInfo == null) return
        var houseDraftList = getHouseStateDraftList()
        if (houseDraftList == null) {
            houseDraftList = mutableListOf()
        }
        houseDraftList.add(houseInfo)
        val draft = HouseDraftObject(houseDraftList)
        ComSpHelper.putObject(MODULE, KEY_DRAFT, draft)
    }

    /**
     * Removal matches by HouseListInfo equality; the list is written back even when nothing was
     * removed, and a missing list returns false.
     */
    fun deleteHouseDraftInList(houseInfo: HouseListInfo?): Boolean {
        val houseDraftList = getHouseStateDraftList()
        val isDelete = houseDraftList?.remove(houseInfo) ?: false
        val draft = HouseDraftObject(houseDraftList)
        ComSpHelper.putObject(MODULE, KEY_DRAFT, draft)
        return isDelete
    }

    fun putSuccessSaveDraftCount(count: Int) {
        ComSpHelper.putInt(MODULE, KEY_SUCCESS_COUNT, count)
    }

    /**
     * 获取保存草稿成功的次数
     */
    fun getSuccessSaveDraftCount(): Int = ComSpHelper.getInt(MODULE, KEY_SUCCESS_COUNT)

    /**
     * 是不是需要一直显示保存这一步骤的说明
     * 如果用户保存草稿成功超过3次了，就不显示这个dialog了
     */
    fun needShowSuccessSaveDraftDialog(): Boolean = getSuccessSaveDraftCount() <= 3


    fun saveContactMeData(bean: HouseContactList?) {
        ComSpHelper.putObject(MODULE, KEY_CONTACT_ME, bean)
    }

    fun saveManagerMeData(bean: HouseContactList?) {
        ComSpHelper.putObject(MODULE, KEY_MANAGER_ME, bean)
    }

    fun getContactMeData(): HouseContactList? {
        return ComSpHelper.getObject(MODULE, KEY_CONTACT_ME, HouseContactList::class.java)
    }

    fun getManagerMeData(): HouseContactList? {
        return ComSpHelper.getObject(MODULE, KEY_MANAGER_ME, HouseContactList::class.java)
    }

    fun putRentEnumList(rentEnum: List<DescTypeBean?>) {
        // Stored as a JSON string and parsed back into a DescTypeBean list by getRentEnumList.
        ComSpHelper.putString(MODULE, KEY_RENT_ENUM, JsonUtil.toJsonStr(rentEnum))
    }

    fun getRentEnumList(): List<DescTypeBean>? {
        return JsonUtil.getListData(ComSpHelper.getString(MODULE, KEY_RENT_ENUM),
                DescTypeBean::class.java)
    }

    fun putRentPaymentConfig(rentInfo: DistributedUnitRentCash?) {
        ComSpHelper.putObject(MODULE, KEY_RENT_PAYMENT_CONFIG, rentInfo)
    }

    fun clearRentPaymentConfig() {
        ComSpHelper.clearObject(MODULE, KEY_RENT_PAYMENT_CONFIG)
    }

    fun getRentPaymentConfig(): DistributedUnitRentCash? {
        return ComSpHelper.getObject(MODULE, KEY_RENT_PAYMENT_CONFIG,
                DistributedUnitRentCash::class.java)
    }

    /**
     * Wraps the draft list so that it can be stored and loaded by class as one object.
     */
    data class HouseDraftObject(val list: MutableList<HouseListInfo>?) : Serializable
}
