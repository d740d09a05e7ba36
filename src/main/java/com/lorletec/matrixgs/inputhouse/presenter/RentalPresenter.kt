/*
 * Holds the rental entry option lists and turns them into the two-group form data that
 * DialogInformationInput shows for each long- or short-rent card, then writes the chosen values
 * back into RentPaymentInfo. setRentEnumDatas must run first: it fills each EnumBean list and its
 * display-string list from the type codes. For service items it also applies cached or configured
 * selections and asks the view to refresh. The builder methods read those lists, and getSelectData
 * also reads the last card in mShortRentList or mLongRentList to prefill the service fee fields.
 * Period entries and service content are read from, and removed from, the shared
 * HouseInputCacheInstance singleton.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import android.annotation.SuppressLint
import com.lorletec.matrixgs.home.bean.FirstRentalValue
import com.lorletec.matrixgs.home.bean.RentPaymentInfo
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.viewinterface.RentalViewInterface

/**
 * The view callback may be null, and detach clears it. mShortRentList, mLongRentList and
 * mServiceItemData are lateinit and are assigned from outside, so they must be set before any
 * method that reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
class RentalPresenter(private var viewInterface : RentalViewInterface?) {
    var mHasAgencyFee = false // 当前是否已经选中提成选项


    lateinit var mShortRentList : ArrayList<CardInformationInput> // 短租卡包列表
    lateinit var mLongRentList : ArrayList<CardInformationInput>  // 长租卡包列表

    /**
     * Each string list here is filled in step with its EnumBean list below, so label i comes from
     * bean i. Pickers show the strings, and lookups by label go back through the beans.
     */
    var mPayWayStringList = arrayListOf<String>()   //付款方式 字符列表 // 选择器选择项
    var mDepositStringList = arrayListOf<String>()  //押金方式 字符列表
    var mFeeCycleStringList = arrayListOf<String>() //服务费计费方式（周期） 字符列表
    var mMinPeriodStringList = arrayListOf<String>()  // 最小租赁期限 字符列表
    var mShortRentDataInfoStringList = arrayListOf<String>()
    var mLongRentDataInfoStringList = arrayListOf<String>() // 资料要求 字符列表
    var mServiceFeeTypeList = arrayListOf<String>()

    var mPayWayList = arrayListOf<EnumBean>()   // 付款方式
    var mDepositList = arrayListOf<EnumBean>()  // 押金方式
    var mFeeCycList = arrayListOf<EnumBean>()   // 服务费收费周期
    /**
     * Must be assigned before setRentEnumDatas receives type code 2058, because that branch
     * appends to it.
     */
    lateinit var mServiceItemData : MutableList<EnumBean> //服务内容 列表
    var mMinPeriodList = arrayListOf<EnumBean>()  // 最小租赁期限
    var mShortRentDataInfoList = arrayListOf<EnumBean>() // 短租 资料要求
    var mLongRentDataInfoList = arrayListOf<EnumBean>() // 长租 资料要求
    var mServiceFeeInfoList = arrayListOf<EnumBean>()

    var mRentPaymentList = arrayListOf<RentPaymentInfo>() // 账期列表

    // 枚举值
    fun setRentEnumDatas(rentEnumList: List<DescTypeBean>?) {
        // A null list does nothing. Entries are only appended, never cleared, so a second call
        // doubles every list, and type codes not matched below are ignored.
        rentEnumList?.let {
            for (item in it) {
                when (item.typeCode) {
                    1020 -> {
                        // 短租资料要求
                        mShortRentDataInfoList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            // String templating turns a null attrValue into the text "null" rather
                            // than skipping it, which keeps the string list as long as its bean
                            // list.
                            mShortRentDataInfoStringList.add("${stringBean.attrValue}")
                        }
                    }
                    1021 -> {
                        // 长租 资料要求
                        mLongRentDataInfoList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mLongRentDataInfoStringList.add("${stringBean.attrValue}")
                        }
                    }
                    2010 -> {
                        // 付款方式
                        mPayWayList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mPayWayStringList.add("${stringBean.attrValue}")
                        }
                    }
                    2009 -> {
                        // 押金
                        mDepositList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mDepositStringList.add("${stringBean.attrValue}")
                        }
                    }
                    2066 -> {
                        // 服务费周期
                        mFeeCycList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mFeeCycleStringList.add("${stringBean.attrValue}")
                        }
                    }
                    1022 -> {
                        // 最小期限
                        mMinPeriodList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mMinPeriodStringList.add("${stringBean.attrValue}")
                        }
                    }
                    2208 -> {
                        // 服务费计算方式
                        mServiceFeeInfoList.addAll(item.descTypeEntityList)
                        for (stringBean in item.descTypeEntityList) {
                            mServiceFeeTypeList.add("${stringBean.attrValue}")
                        }
                    }
                    2058 -> {
                        // 服务内容
                        mServiceItemData.addAll(item.descTypeEntityList)
                        applyServiceContentCache()
                        viewInterface?.notifyServiceViewRefresh()
                    }
                }
            }
        }
    }

    // 缓存带回当前页面
    private fun applyServiceContentCache() {
        var serviceCache : ArrayList<Long>? = null
        var serviceTextCache : String? = null
        // A non-empty cached serviceContent wins. An empty or missing one falls back to the
        // payment config, so saved choices take priority over the configured defaults.
        if (HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent != null && HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent?.isNotEmpty() == true) {
            // 应用服务内容缓存
            serviceCache = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.serviceContent
            serviceTextCache = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.otherContent
        } else {
            // 组合
            serviceCache = arrayListOf()
            serviceTextCache = HouseInputCacheHelper.getRentPaymentConfig()?.otherContent
            HouseInputCacheHelper.getRentPaymentConfig()?.serviceContentDescList?.let {
                for (serviceItem in it){
                    // Keys that don't parse as Long become 0L, so they match any service item
                    // whose own key also fails to parse, because of the 0L default below.
                    serviceCache.add( serviceItem.key.toLongOrNull() ?: 0L)
                }
            }
        }
        applyServiceContentCacheDetail(serviceCache, serviceTextCache)
    }

    private fun applyServiceContentCacheDetail(
            serviceContentCache : ArrayList<Long>?, otherContent: String?) {
        // Only ever sets status to true: items already selected stay selected, so calling this
        // again can add selections but never removes one.
        for (service in mServiceItemData) {
            if (serviceContentCache?.contains(service.attrKey?.toLongOrNull() ?: 0L) == true) {
                service.status = true
            }

            // The item with this fixed key carries the free-text content. Any non-empty
            // otherContent selects it, and its label becomes that text with a 其他: prefix, e.g.
            // "abc" becomes "其他:abc". Text that already contains 其他: is kept as is, so the prefix
            // is never doubled.
            if (otherContent?.isNotEmpty() == true && service.attrKey == "205800000006") {
                service.status = true
                if (otherContent.contains("其他:")) {
                    service.attrValue = otherContent
                } else {
                    service.attrValue = "其他:" + otherContent
                }
            }
        }
    }

    /**
     * Same as getCopySelectSourceData with leaseType fixed at 2, so the pay-type picker lists
     * mMinPeriodStringList rather than the pay-way labels.
     */
    fun getSelectViewSourceData(payType: String = "请选择",
                                depositType: String = "请选择",
                                feeCyc: String = "请选择",
                                rental: String = "请输入",
                                deposit: String = "请输入",
                                serviceFee: String = "请输入",
                                serviceResultFee: String = "")
            : List<List<DialogInformationInput.HouseInfoBean>> {
        return getCopySelectSourceData(payType, depositType, feeCyc, rental, deposit,
                serviceFee, 2, serviceResultFee)
    }

    /**
     * Builds the form for editing an existing entry. Index 0 holds the three picker rows
     * (positions 0–2) and index 1 the three numeric input rows (positions 3–5). Empty or sentinel
     * values such as "-1.0" are swapped for the 请输入/请选择 placeholders so the form shows them as
     * unfilled, while payType and depositType are used as given.
     */
    @SuppressLint("DefaultLocale")
    fun getCopySelectSourceData(payType: String = "请选择",
                                depositType: String = "请选择",
                                feeCyc: String = "请选择",
                                rental: String = "请输入",
                                deposit: String = "请输入",
                                serviceFee: String = "请输入",
                                leaseType: Int = 1,
                                serviceResultFee: String = "")
            : List<List<DialogInformationInput.HouseInfoBean>>{
        var serviceFeeValue = serviceFee
        var feeCycleValue = feeCyc
        var depositValue = deposit
        var rentalValue = rental
        val copyServiceResultFee = serviceResultFee

        val selectViewSourceData = arrayListOf<List<DialogInformationInput.HouseInfoBean>>()

        val titleSelectItems = arrayListOf<DialogInformationInput.HouseInfoBean>()
        val titleInputItems = arrayListOf<DialogInformationInput.HouseInfoBean>()



        // leaseType 1 lists pay ways; any other value lists minimum periods.
        val minPeriodItems = if (leaseType == 1) mPayWayStringList else mMinPeriodStringList
        // 数据填写：清空 提示属性输入值替换
        if (feeCyc.isEmpty()) {
            feeCycleValue = "请选择"
        }

        // Rent treats "0.0" as unfilled, while deposit checks "null" instead, so a deposit of
        // "0.0" stays visible as a value.
        if (rentalValue.isEmpty() || rentalValue == "-1.0" || rentalValue == "0.0") {
            rentalValue = "请输入"
        }


        if (depositValue.isEmpty() || depositValue == "-1.0" || depositValue == "null") {
            depositValue = "请输入"
        }

        // The service fee also treats "0" as unfilled.
        if (serviceFeeValue.isEmpty() || serviceFeeValue == "-1.0" || serviceFeeValue == "0.0" || serviceFeeValue == "0" ) {
            serviceFeeValue = "请输入"
        }
        // 填充数据
        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "pay_type", "付款方式",payType,
                        DialogInformationInput.InputPickerData(minPeriodItems),0
                ))

        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "deposit_type", "押金方式",depositType,
                        DialogInformationInput.InputPickerData(mDepositStringList),1
                ))

        // This picker has two columns: fee methods from mServiceFeeTypeList and, as the second
        // level, the fee cycles. setServiceFeeType later splits the chosen value back into these
        // parts.
        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "service_type", "服务费方式", feeCycleValue,
                        DialogInformationInput.InputPickerData(
                                mServiceFeeTypeList,
                                arrayListOf(mFeeCycleStringList)
                        ), 2
                ))

        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "rent_type", "月租金",rentalValue,
                        DialogInformationInput.InputPickerData(arrayListOf<String>()), 3,
                        isSelect = false,
                        type = "input", unit = "元",
                        isLimit = true,
                        minValue = 0.0, maxValue = 999999.0
                ))

        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "deposit_fee", "押金", depositValue,
                        DialogInformationInput.InputPickerData(arrayListOf<String>()),4,
                        isSelect = false,
                        type = "input", unit = "元",
                        isLimit = true,
                        minValue = 0.0, maxValue = 999999.0
                ))

        // All four ratio switches test the raw feeCyc. An empty or placeholder type therefore
        // gives the fixed-amount row: label 服务费, unit 元, max 999999 and pointLength 2.
        val serviceAttrDesc = if (feeCyc.contains("按月租比例")) "服务费比例" else "服务费"
        val serviceType = if (feeCyc.contains("按月租比例")) 1 else 2
        val inputBottomDesc = if (feeCyc.contains("按月租比例")) "%" else "元"
        var serviceInputMaxValue = if (feeCyc.contains("按月租比例")) 100.00 else 999999.00
        // For a ratio type the shown percentage is recomputed from the absolute fee and the rent,
        // replacing serviceFee: result "¥300" with rental "5000" gives 300/5000×100 = 6, shown as
        // "6". An unparsable fee or rent counts as 1.0. The raw rental parameter is used here, not
        // the normalized rentalValue.
        val serviceResultFeeNew =
                // 说明 serviceResultFee 结果值
                if (!feeCyc.contains("按固定金额") && feeCyc.contains("按月租比例")) {
                    // 比例计算为最终结果
                    serviceFeeValue = String.format("%.0f",
                            ((serviceResultFee.replace("¥","").toDoubleOrNull() ?: 1.0)
                                    /(rental.toDoubleOrNull() ?: 1.0)) * 100)

                    if (!serviceResultFee.contains("¥")){// 最终结果缺少前缀时补上
                        "¥$serviceResultFee"
                    } else copyServiceResultFee
                } else ""
        // resultValue carries the absolute amount only in the ratio case; setServiceFeeValue later
        // reads it as the fee. For fixed amounts it stays empty.
        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "service_fee", serviceAttrDesc, serviceFeeValue,
                        DialogInformationInput.InputPickerData(arrayListOf<String>()),5,
                        isSelect = false,
                        type = "input", unit = inputBottomDesc,
                        isLimit = true,
                        minValue = 0.0, maxValue = serviceInputMaxValue, pointLength = serviceType, resultValue = serviceResultFeeNew
                ))

        selectViewSourceData.add(titleSelectItems)
        selectViewSourceData.add(titleInputItems)
        return selectViewSourceData
    }

    /**
     * 含提成
     */
    fun refreshPaymentAgencyFeeState() {
        // Call after changing mHasAgencyFee. It pushes that one flag to every card of both lists,
        // long-rent cards first.
        for (room in mLongRentList){
            if (mHasAgencyFee){
                room.showAgencyFee()
            }else{
                room.hideAgencyFee()
            }
        }

        for (room in mShortRentList){
            if (mHasAgencyFee){
                room.showAgencyFee()
            }else{
                room.hideAgencyFee()
            }
        }
    }


    // 需要填充的内容（短租）
    fun getNeedFillShortDataItem() : CardInformationInput?{
        // Returns the first short-rent card, in list order, that still has a placeholder value.
        // With mHasAgencyFee set, a card whose agency fee value is null or empty is returned as
        // soon as any of its items is visited, even if every item is filled. Returns null when
        // every card is complete or the list is empty.
        run breaking@{
            for (room in mShortRentList){
                for (titleItems in room.mData){
                    for (item in titleItems){
                        // 提成必填
                        if (mHasAgencyFee && ( room.getAgencyFeeValue()?.isEmpty() ?: true ||
                                        item.value == "请输入" || item.value == "请选择")){
                            return room
                        }

                        // 其他项
                        if (item.value == "请输入" || item.value == "请选择"){
                            return room
                        }
                    }
                }
            }
        }

        return null
    }


    /**
     * 获取选择器数据
     * @param type 租赁模式 1长租 2短租
     */
    fun getSelectData(type : Int = 1) : List<List<DialogInformationInput.HouseInfoBean>>{
        // Builds a blank form for a new card of the given type. Only the service type and service
        // fee are prefilled, copied from the last card of that type, so consecutive cards share
        // the fee settings.
        val minPeriodItems =
                if (type == 1) mPayWayStringList
                else mMinPeriodStringList

        val lastedItemValues =  getLastedItemValue(type)
        val selectViewSourceData = arrayListOf<List<DialogInformationInput.HouseInfoBean>>()
        val titleSelectItems = arrayListOf<DialogInformationInput.HouseInfoBean>()
        val titleInputItems = arrayListOf<DialogInformationInput.HouseInfoBean>()
        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "pay_type", "付款方式","请选择",
                        DialogInformationInput.InputPickerData(minPeriodItems),0
                ))

        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "deposit_type", "押金方式","请选择",
                        DialogInformationInput.InputPickerData(this@RentalPresenter.mDepositStringList),1
                ))

        titleSelectItems.add(
                DialogInformationInput.HouseInfoBean(
                        "service_type", "服务费方式",lastedItemValues.FeeCyc,
                        DialogInformationInput.InputPickerData(
                                this@RentalPresenter.mServiceFeeTypeList,
                                arrayListOf(this@RentalPresenter.mFeeCycleStringList)
                        ), 2
                ))

        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "rent_type", "月租金","请输入",
                        DialogInformationInput.InputPickerData(mFeeCycleStringList), 3,
                        isSelect = false,
                        type = "input", unit = "元",
                        isLimit = true,
                        minValue = 0.0, maxValue = 999999.0
                ))

        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "deposit_fee", "押金","请输入",
                        DialogInformationInput.InputPickerData(mFeeCycleStringList),4,
                        isSelect = false,
                        type = "input", unit = "元",
                        isLimit = true,
                        minValue = 0.0, maxValue = 999999.0
                ))

        // A prefilled ratio type needs the ratio row, as getSelectViewSourceData builds it.
        val isRatio = lastedItemValues.FeeCyc.contains("按月租比例")
        titleInputItems.add(
                DialogInformationInput.HouseInfoBean(
                        "service_fee", if (isRatio) "服务费比例" else "服务费",
                        lastedItemValues.serviceFee,
                        DialogInformationInput.InputPickerData(mFeeCycleStringList), 5,
                        isSelect = false,
                        type = "input", unit = if (isRatio) "%" else "元",
                        isLimit = true,
                        minValue = 0.0, maxValue = if (isRatio) 100.0 else 999999.0,
                        pointLength = if (isRatio) 1 else 2
                ))

        selectViewSourceData.add(titleSelectItems)
        selectViewSourceData.add(titleInputItems)
        return selectViewSourceData
    }



    /**
     * 获取最后一项中已经填写的内容，作为补充选择填写
     */
    private fun getLastedItemValue(type : Int) : FirstRentalValue{
        // type 1 reads the long-rent cards; any other value reads the short-rent cards.
        val rentRoomItems = if (type == 1) mLongRentList else mShortRentList
        val firstRentalValue = FirstRentalValue()

        // With no cards, the FirstRentalValue defaults are returned unchanged.
        if (rentRoomItems.size < 1) {
            return firstRentalValue
        }

        val lastRoom = rentRoomItems.getOrNull(rentRoomItems.size - 1)
        lastRoom?.mData?.let {
            for (item in it){
                for (i in item){
                    // Titles are matched exactly, so a row titled 服务费比例 does not fill serviceFee.
                    // If several rows share a title, the last one visited wins.
                    i.title.let { title->
                        when(title){
                            "服务费" ->{
                                firstRentalValue.serviceFee = i.value
                            }

                            "服务费方式" ->{
                                firstRentalValue.FeeCyc = i.value
                            }
                        }
                    }

                }
            }
        }

        return firstRentalValue
    }

    /**
     * 获取长租/短租 含有的账期信息
     */
    fun getPeriodCache(type: Int): List<RentPaymentInfo> {
        // A missing extra info or a missing period list yields an empty result.
        return getPeriodData(HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList, type)
    }

    /**
     * 根据租赁类型（长租/短租）获取其己写入的账期结果
     */
    fun getPeriodData(rentPaymentList: ArrayList<RentPaymentInfo>?, type: Int): List<RentPaymentInfo> {
        // Returns a new list of the entries whose leaseType equals type, in their original order.
        // Changing this list leaves the source alone, but the entries are the same objects.
        val currentRentalPeriodLease = ArrayList<RentPaymentInfo>()
        rentPaymentList?.let {
            for (item in it){
                if (item.leaseType == type) currentRentalPeriodLease.add(item)
            }
        }
        return currentRentalPeriodLease
    }

    /**
     * 清理相同类型短租/长租的账期信息
     */
    fun clearRentalPeriodCache(type: Int) {
        HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.let {
            // Walks from the end so that removing an entry never shifts the indices still to be
            // visited. Entries of other lease types stay.
            var i = it.size - 1
            while (i>=0){
                val periodItem = HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.getOrNull(i)
                if(periodItem != null && periodItem.leaseType == type){
                    HouseInputCacheInstance.getInstance().mExtraRentalInfo?.rentPaymentList?.remove(periodItem)
                }
                i--
            }
        }
    }

    fun setServiceFeeType(here : DialogInformationInput.HouseInfoBean,rentPaymentInfo: RentPaymentInfo) {
        // The picked value joins a fee-method label and a cycle label. Removing both method labels
        // leaves the cycle text, e.g. "按月租比例X" gives "X", which is matched against the cycle beans
        // to set feeUnit and feeUnitCode. With no match, those fields keep their previous values.
        val clearServiceTypeStr = here.value
            .replace("按固定金额","")
            .replace("按月租比例", "")

        mFeeCycList.forEach { serviceType ->
            if (serviceType.attrValue == clearServiceTypeStr) {
                serviceType.attrValue?.let { serviceTypeStr -> rentPaymentInfo.feeUnit = serviceTypeStr }
                rentPaymentInfo.feeUnitCode = serviceType.attrKey ?: ""
            }
        }
        rentPaymentInfo.serviceTypeStr = here.value

        // Fixed amount is checked first, so a value containing both labels counts as fixed.
        val serviceCycleTypeDetailStr =
                if (here.value.contains("按固定金额")) "按固定金额"
                else if (here.value.contains("按月租比例")) "按月租比例"
                else ""

        // 未有匹配的结果时默认为 1
        var serviceFeePayType = 1
        // The method label is looked up in mServiceFeeInfoList. The last matching bean wins, and a
        // key that is not an integer falls back to 1, the same as no match.
        mServiceFeeInfoList.forEach { serviceFeeItem ->
            if (serviceCycleTypeDetailStr == serviceFeeItem.attrValue) {
                // 匹配的服务费收费方式名称
                serviceFeePayType = serviceFeeItem.attrKey?.toIntOrNull() ?: 1
            }
        }
        rentPaymentInfo.serviceFeePayType = serviceFeePayType
        rentPaymentInfo.serviceFeePayTypeStr = serviceCycleTypeDetailStr
    }

    // 设置服务费
    fun setServiceFeeValue(here : DialogInformationInput.HouseInfoBean,rentPaymentInfo: RentPaymentInfo) {
        // A non-empty resultValue marks the ratio case built by getCopySelectSourceData: fee takes
        // the absolute amount without the ¥, and serviceFeeRate takes the typed percentage.
        // Otherwise the typed value is the fixed fee and serviceFeeRate is left untouched. Any
        // unparsable number is stored as -1.0.
        if (here.resultValue.isNotEmpty()){
            rentPaymentInfo.fee =  here.resultValue.replace("¥", "").toDoubleOrNull() ?: -1.0
            // 百分比换算
            rentPaymentInfo.serviceFeeRate = here.value.toDoubleOrNull()
        }else{
            // 固定金额
            rentPaymentInfo.fee = here.value.toDoubleOrNull() ?: -1.0
        }
    }

    /**
     * 计算结果服务费
     * return 返回格式化后的字符
     */
    fun calculateServiceResultFee(it : RentPaymentInfo):String{
        // Only serviceFeePayType 2 yields a value: rent times rate/100, rounded to a whole number.
        // For example, rentCash 5000 and rate 6 give "300", and a null rate gives "0". Any other
        // pay type returns an empty string.
        return if (it.serviceFeePayType == 2 ){
            String.format("%.0f", (it.rentCash * ((it.serviceFeeRate?.div(100)) ?: 0.0)))
        } else ""
    }

    /**
     * 解绑
     */
    fun detach(){
        // After this, calls made through viewInterface?. are skipped, so service items that arrive
        // later no longer refresh the view.
        viewInterface = null;
    }

}
