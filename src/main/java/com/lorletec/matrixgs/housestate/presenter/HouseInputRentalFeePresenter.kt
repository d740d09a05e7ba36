/*
 * Validates and prepares the room form used while entering a house's rental details. Lease bounds
 * are compared by turning text such as a number plus a month or year unit into a month count. Room
 * names are checked first against other pages in HouseInputCacheInstance and then against the
 * server. It also builds the area, move-in date and lease-range widget data from a
 * CentralizedRoomInfo, clones a room's data for another room, and maps a lease label to its key.
 * Asynchronous results reach the view through viewInterface, which detach clears.
 */
package com.lorletec.matrixgs.housestate.presenter

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * viewInterface is read only through safe calls, so once detach sets it to null any later
 * callback, including a pending server name check, is dropped.
 */
class HouseInputRentalFeePresenter(private var viewInterface: RentalInputIView? = null){

    /**
     * 校验最短最长时间
     */

    fun checkRentPeriod(minRentLease: String?, maxRentLease: String?): Boolean {
        // Strips the 最短 and 最长 prefixes before parsing. A null argument becomes the text "null",
        // which getMonthNum maps to 0. Example: "最短3个月" and "最长1年" give 3 and 12 months, so the
        // check passes.
        if(checkPeriod(minRentLease?.replace("最短","").toString(),maxRentLease?.replace("最长","").toString())) {
            return true
        }
        // Reached only when the minimum exceeds the maximum; the user is told and false is
        // returned so the caller can reject the input.
        ToastUtil.toast(UIUtils.getContext(),"最短租期不能大于最长租期")
        return false
    }

    fun checkRoomArea(unitName: String?, area: String?) {
        // Only the 房间面积 field is checked. A missing or non-numeric area counts as 0.0 and passes
        // silently; above 200.0 only a warning toast is shown, nothing is blocked or returned.
        when (unitName) {
            "房间面积" -> {
                if (!area.isNullOrEmpty() && (area.toDoubleOrNull() ?: 0.0) > 200.0) {
                    ToastUtil.toast(UIUtils.getContext(), "面积填写疑似有误，请再次确认，如确认无误请继续填写")
                }
            }
            else -> {

            }
        }
    }

    private fun checkPeriod(min: String, max: String): Boolean {
        val minNum = getMonthNum(min)
        val maxNum = getMonthNum(max)
        // Equal periods pass, so 12 months against 1 year is accepted.
        return minNum <= maxNum
    }

    /**
     * Checks run in order: 月 takes the digits as months, 年 multiplies them by 12, 不限 maps to 999
     * so it ranks above ordinary lease lengths, and any other text gives 0. Text with 月 or 年 must
     * contain a digit, since an empty digit string makes toInt throw.
     */
    private fun getMonthNum(period: String): Int {
        return when {
            period.contains("月") -> {
                getIntFromStr(period).toInt()
            }
            period.contains("年") -> {
                getIntFromStr(period).toInt() * 12
            }
            period.contains("不限") -> {
                999
            }
            else -> {
                0
            }
        }

    }

    private fun getIntFromStr(str: String): String {
        // Removes every non-digit, so all digits in the text are joined: "2年" gives "2".
        val p = Pattern.compile("[^0-9]")
        val m = p.matcher(str)
        return m.replaceAll("").trim()
    }

    /**
     * 获取到当前时间字符串
     */
    private fun getNowDate(cacheData:String?): String? {
        // Only the 请选择 placeholder is replaced, by today's date as yyyy-MM-dd in the default
        // locale; any other value, including null, is returned unchanged.
        return if (cacheData == "请选择") {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = Date()  //获取当前到系统时间
            sdf.format(date)
        } else {
            cacheData
        }
    }

    /**
     * 入住时间到比较---如果入住日期早于当前日期，设为当前日期
     */
    private fun checkDate(cache: CentralizedRoomInfo?) {
        // Mutates the cached room: a move-in time earlier than now is replaced with
        // DateUtil.getCurrentDate().
        val now = Date()
        val liveDate = DateUtil.getDateFromString(cache?.liveTime)
        if(now.after(liveDate.time)){
            cache?.liveTime  = DateUtil.getCurrentDate()
        }
    }

    /**
     * 房间面积、入住时间、租期范围的表单数据
     */
    fun getGridWidgetSourceList(mShortRentDataInfoStringList: ArrayList<String>, mLongRentDataInfoStringList: ArrayList<String>, cache: CentralizedRoomInfo?): List<List<DialogInformationInput.HouseInfoBean>> {
        // The area shows the 请输入 placeholder when there is no cache, when rentArea is "0.0", or
        // when rentArea is null.
        val area = when {
            cache == null -> {
                "请输入"
            }
            cache.rentArea == "0.0" -> {
                "请输入"
            }
            else -> {
                cache.rentArea ?: "请输入"
            }
        }
        // Must run before liveTime is read below, so a past move-in date is shown as the current
        // date.
        checkDate(cache)
        // A null liveTime falls back to 请选择, which getNowDate turns into today's date.
        val date = getNowDate(cache?.liveTime?:"请选择").toString()
        val rentLease = cache?.rentLeaseValue?:"请选择"
        val list1 = ArrayList<List<DialogInformationInput.HouseInfoBean>>()
        val list = ArrayList<DialogInformationInput.HouseInfoBean>()
        // The result holds one inner list with three beans in order: area as an input with the ㎡
        // unit, move-in date as a date field, and lease range as a picker.
        list.add(DialogInformationInput.HouseInfoBean("house_type" , "房间面积" , area , DialogInformationInput.InputPickerData(ArrayList<String>()) , 1 , false , "input" ,"㎡",true,5.01,499.99))
        list.add(DialogInformationInput.HouseInfoBean("house_type" , "入住时间" , date , DialogInformationInput.InputPickerData(ArrayList<String>()) , 2 , false , "date"))
        // The short-lease strings are passed as the first picker argument and the long-lease
        // strings wrapped in a one-element list as the second.
        list.add(DialogInformationInput.HouseInfoBean("rent_period" , "租期范围" , rentLease , DialogInformationInput.InputPickerData(mShortRentDataInfoStringList,arrayListOf(mLongRentDataInfoStringList)) , 3))
        list1.add(list)
        return list1
    }

    //查询cache数据里面是否有别的房间的房间名重复(配合网络请求)
    fun checkRoomNameIsDuplicate(unitName: String?, isBatchCopyPageData: Boolean = false, copyViewTypeInfo : Int = 0) {
        // A clash with another cached page is checked first and needs no request; an empty name
        // never clashes there, so it falls to the next branch. The two flags are only passed
        // through to the view callbacks.
        if(checkCacheOtherRoom(unitName) == true){
            viewInterface?.resetEdittextValue()
            ToastUtil.toast(UIUtils.getContext(),"正在录入的数据有相同房间名，请新输入")
        } else if (unitName.isNullOrEmpty()) {
            viewInterface?.validRoomNameFailure(isBatchCopyPageData,copyViewTypeInfo)
        } else {
            val apartmentCode = HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apartmentProjectCode
            // A null project code is sent as an empty string. No onError is overridden here, so on
            // failure this class calls neither view callback.
            ApiService.createService(InputHouseApiService::class.java).checkUnitNameIsDuplicate(apartmentCode ?: "",unitName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : CallbackWrapper<BaseDataResponse<Boolean>>() {
                        override fun onSuccess(result: BaseDataResponse<Boolean>) {
                            // true means the server already has this room name for the project, so
                            // the field is reset and the shop name is shown in the toast; false
                            // lets the view accept the name.
                            if (result.data as Boolean) {
                                viewInterface?.resetEdittextValue()
                                ToastUtil.toast(UIUtils.getContext(), "${HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.shopName}已存在${unitName}房间，请勿重复录入")
                            } else {
                                viewInterface?.validRoomName(isBatchCopyPageData,copyViewTypeInfo)
                            }
                        }

                    })
        }
    }

    //查询缓存中其他页面的房间是否已使用同一房间名
    var mPageKey = 0
    /**
     * mPageKey is the key of the page being edited in roomInfoList; its own entry is skipped so a
     * room is not flagged against itself. The function never returns null despite its nullable
     * type.
     */
    private fun checkCacheOtherRoom(roomName: String?):Boolean? {
        if(roomName.isNullOrEmpty()){
            return false
        }
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.forEach {
            val centralizedRoomInfo = it.value
            if(centralizedRoomInfo?.name == roomName){
                // return@forEach only moves on to the next entry, while return true leaves the
                // function at the first match on another page. Example: entries 0 and 1 both named
                // 101 with mPageKey 0 give true.
                if(mPageKey == it.key) {
                    return@forEach
                } else {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 复制本页数据给其他房间
     */

    fun copyPageData(oldData: CentralizedRoomInfo?): CentralizedRoomInfo {
        // Each RentPaymentInfo is duplicated with copy, so the new room gets its own payment
        // objects and reassigning their fields leaves oldData's entries as they were; the named
        // arguments repeat the current values.
        val currentPage = ArrayList<RentPaymentInfo>()
        // A null oldData gives an empty payment list and null for every other field.
        oldData?.rentPaymentList?.forEach {
            val newBean = it.copy(
                    payType = it.payType,
                    depositType = it.depositType,
                    depositCash = it.depositCash,
                    rentCash = it.rentCash,
                    agencyFeeType = it.agencyFeeType,
                    agencyFee = it.agencyFee,
                    feeUnit = it.feeUnit,
                    fee = it.fee,
                    leaseType = it.leaseType,
                    feeUnitCode = it.feeUnitCode,
                    payTypeStr = it.payTypeStr,
                    depositTypeStr = it.depositTypeStr,
                    isFromCopy = it.isFromCopy,
                    feeUnitStr = it.feeUnitStr,
                    serviceFeePayTypeStr = it.serviceFeePayTypeStr,
                    serviceFeePayType = it.serviceFeePayType,
                    title = it.title
            )
            currentPage.add(newBean)
        }
        // Fields that are not copied, such as name and floor, start empty.
        return CentralizedRoomInfo(
                rentPaymentList = currentPage,
                face = oldData?.face,
                layoutCode = oldData?.layoutCode,
                rentArea = oldData?.rentArea,
                name = null,
                floor = null,
                liveTime = oldData?.liveTime,
                maxLease = oldData?.maxLease,
                minLease = oldData?.minLease,
                manageStatus = oldData?.manageStatus,
                rentLeaseValue = oldData?.rentLeaseValue,
                manageStatusDesc = oldData?.manageStatusDesc,
                isCopyValueOpen = oldData?.isCopyValueOpen,
                roomFaceValue = oldData?.roomFaceValue)
    }

    /**
     * 获取getLeaseKey租期ID
     */
    fun getLeaseKey(minLeaseStr: String?, labelList: List<EnumBean>): Long {
        // Returns the key of the first bean whose attrValue equals minLeaseStr, or 0 when none
        // matches or its attrKey is null. Example: a bean with attrValue 3个月 and attrKey 5 gives 5
        // for "3个月".
        labelList.forEach {
            if (minLeaseStr == it.attrValue) {
                return if(it.attrKey == null){
                    0L
                } else {
                    it.attrKey?.toLong()!!
                }
            }
        }
        return 0L
    }

    fun detach() {
        // After this, late results such as a pending name check are ignored rather than delivered.
        viewInterface = null
    }


}
