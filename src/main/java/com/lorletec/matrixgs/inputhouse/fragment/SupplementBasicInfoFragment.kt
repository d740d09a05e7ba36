/*
 * Collects the supplementary basic details of a house being entered: floor, whole-house area,
 * layout structure, utility types, a verification code and other fees. onCreateView builds two
 * grouped row sources from the shared HouseInputCacheInstance cache, requests the picker options
 * and lays out the cards. Tapping a row opens DialogInformationInput on that row source, and
 * confirming it refreshes the cards. On the bottom button, setValue and setNewBaseInfoValue turn
 * the displayed strings back into numeric fields, checkValue validates them, and saveData2Instance
 * writes them into mExtraBaseInfo. An EventperformSetValue event runs the same parsing, but only
 * while the fragment is started.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.home.bean.ExtraBaseLocalViewCache
import com.lorletec.matrixgs.home.bean.ExtraNewBaseLocalViewCache
import com.lorletec.matrixgs.inputhouse.bean.FeeCategoryBean
import com.lorletec.matrixgs.inputhouse.bean.buildOtherFeeItemBean
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardHouseVerificationView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.OtherFeeInputCard
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.inputhouse.net.InputHouseApiService
import com.lorletec.matrixgs.inputhouse.presenter.ExtraBasicInfoPresenter
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *@description 录房添加补充信息页面
 */
open class SupplementBasicInfoFragment : BaseInputFragment(), CardInformationInput.InputItemClickListener {

    /**
     * Created in onCreateView; the only call made on it here is getRentalData.
     */
    protected var mPresenter: ExtraBasicInfoPresenter? = null

    /**
     * Card showing the floor, area and structure rows of mDataSource; this fragment listens for
     * its row clicks, and it is refreshed when a dialog is confirmed.
     */
    private var infoView: CardInformationInput? = null


    //总数据源
    protected lateinit var mDataSource: MutableList<MutableList<DialogInformationInput.HouseInfoBean>>
    /**
     * Two rows: water, electricity and heating in the first, gas, elevator and parking in the
     * second. setNewBaseInfoValue reads it by row title.
     */
    protected lateinit var mNewAddBaseDataSource: MutableList<MutableList<DialogInformationInput.HouseInfoBean>>

    //楼层字段
    protected var mFloor: Int = 0
    /**
     * Both are parsed from a display string such as "3层/18层". A value of 0 means not chosen, and
     * checkValue rejects it.
     */
    protected var mTotalFloor: Int = 0

    //面积
    protected var mHouseArea: Double = 0.toDouble()
    /**
     * Each EnumBean list is paired with the String list below it and filled in the same order, so
     * index i in both refers to the same option. The String list feeds the picker, and the bean
     * list maps a picked label back to its attrKey.
     */
    protected val mHouseStructure = ArrayList<EnumBean>()
    protected val mHouseStructureStr = ArrayList<String>()
    //房屋朝向
    protected val mFaceType = ArrayList<EnumBean>()
    protected val mFaceTypeStr = ArrayList<String>()
    //用水类型
    protected val mWaterType = ArrayList<EnumBean>()
    protected val mWaterTypeStr = ArrayList<String>()
    //用电类型
    protected val mElectricityType = ArrayList<EnumBean>()
    protected val mElectricityTypeStr = ArrayList<String>()
    //供暖类型
    protected val mHeatingType = ArrayList<EnumBean>()
    protected val mHeatingTypeStr = ArrayList<String>()
    //天然气类型
    protected val mGasType = ArrayList<EnumBean>()
    protected val mGasTypeStr = ArrayList<String>()
    //电梯类型
    protected val mElevatorType = ArrayList<EnumBean>()
    protected val mElevatorTypeStr = ArrayList<String>()
    //停车位类型
    protected val mParkingType = ArrayList<EnumBean>()
    /**
     * Parking options and their labels, filled only when type code 2011 is in the response.
     */
    protected val mParkingTypeTypeStr = ArrayList<String>()

    //供暖转化值
    protected var mHeatingValue: Long? = 0L

    //用水类型转化值
    protected var mWaterValue: Long? = 0L

    //用电类型转话值
    protected var mElecticityValue: Long? = 0L

    //天然气类型转化值
    protected var mGasValue: Long? = 0L

    //电梯转化值
    protected var mElevatorValue: Long? = 0L

    //车位转化值
    protected var mParkingValue: Long? = 0L

    //户型结构转化值
    protected var mHouseStructureValue: Long? = 0L

    //房屋朝向转化值
    protected var mHouseFaceValue: Long? = 0L

    /**
     * Nulled in onDestroyView so the next view gets a new card instead of reusing one attached to
     * a destroyed layout.
     */
    protected var mHouseVerificationCodeView: CardHouseVerificationView? = null
    private var waterElicGasElivatorView : CardInformationInput? = null
    /**
     * Acts as the once-per-view guard in addWegeCard; reset in onDestroyView.
     */
    private var wegeView: OtherFeeInputCard? = null
    /**
     * First fee category from the business config response. It stays null until that response
     * arrives or when the response list is empty, and saveData2Instance builds the fee list from
     * it either way.
     */
    protected var feeCategoryBean: FeeCategoryBean? = null

    /**
     * Makes sure the cache object exists before reading it. The floor default must be set first so
     * the floor row starts with the "N层/M层" text. If mExtraBaseInfo itself is null, the safe calls
     * skip everything and each row value becomes the string "null".
     */
    protected open fun getInputFormatSource(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        if (HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache == null) {
            HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache = ExtraBaseLocalViewCache()
        }
        setFloorDefaultValue()
        return setInputSourceData(HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache)
    }

    /**
     * Same lazy creation as getInputFormatSource, but for the utility rows' cache; no floor
     * default is involved.
     */
    protected open fun getNewAddBaseInputFormatSource(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        if (HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache == null) {
            HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache =
                    ExtraNewBaseLocalViewCache()
        }
        return setNewAddBaseSourceData(HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache)
    }

    /**
     * Builds row 0 with floor, area and structure; row 1 stays empty here, and overriding
     * subclasses may fill it. Row values come from the cached display strings, so an edited form
     * reopens with its earlier text.
     */
    protected open fun setInputSourceData(viewCacheData: ExtraBaseLocalViewCache?): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        val dataSource: MutableList<MutableList<DialogInformationInput.HouseInfoBean>> = ArrayList()
        val list0: MutableList<DialogInformationInput.HouseInfoBean> = ArrayList()
        val list1: MutableList<DialogInformationInput.HouseInfoBean> = ArrayList()

        //楼层
        val houseInfoBean0 = DialogInformationInput.HouseInfoBean(
                "floor",
                "楼层",
                viewCacheData?.floorValue.toString(),
                DialogInformationInput.InputPickerData(
                        HouseConstValue.getFloorNum(),
                        this.getTwoList()),
                num = 0)
        list0.add(houseInfoBean0)

        //房源面积
        val houseInfoBean1 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "整屋面积",
                viewCacheData?.houseAreaValue.toString(),
                DialogInformationInput.InputPickerData(ArrayList()),
                num = 1, isSelect = false, type = "input",
                unit = "㎡", isLimit = true, minValue = 5.01, maxValue = 999.99)
        // The area is a free-text input limited to 5.01–999.99 ㎡ and shows no picker list.
        list0.add(houseInfoBean1)

        val houseInfoBean2 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "户型结构",
                viewCacheData?.houseStructureValue.toString(),
                DialogInformationInput.InputPickerData(mHouseStructureStr),
                num = 2)
        // This bean holds mHouseStructureStr itself, which is still empty at this point;
        // getPickerData fills that same list later.
        list0.add(houseInfoBean2)


        dataSource.add(list0)
        dataSource.add(list1)
        return dataSource

    }


    //根据本地保存数据，编辑data
    private fun setNewAddBaseSourceData(viewCacheData: ExtraNewBaseLocalViewCache?): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        // The num fields run 0–5 across both rows, while the beans are split three per row.
        val dataSource: MutableList<MutableList<DialogInformationInput.HouseInfoBean>> = ArrayList()
        val list0: MutableList<DialogInformationInput.HouseInfoBean> = ArrayList()
        val list1: MutableList<DialogInformationInput.HouseInfoBean> = ArrayList()

        //用水类型
        val houseInfoBean0 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "用水类型",
                viewCacheData?.waterValue.toString(),
                DialogInformationInput.InputPickerData(mWaterTypeStr),
                num = 0)
        list0.add(houseInfoBean0)

        //用电类型
        val houseInfoBean1 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "用电类型",
                viewCacheData?.electicityValue.toString(),
                DialogInformationInput.InputPickerData(mElectricityTypeStr),
                num = 1)
        list0.add(houseInfoBean1)
        //供暖类型
        val houseInfoBean2 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "供暖类型",
                viewCacheData?.heatingValue.toString(),
                DialogInformationInput.InputPickerData(mHeatingTypeStr),
                num = 2
        )
        list0.add(houseInfoBean2)

        //天然气
        val houseInfoBean3 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "燃气",
                viewCacheData?.gasValue.toString(),
                DialogInformationInput.InputPickerData(mGasTypeStr),
                num = 3
        )
        list1.add(houseInfoBean3)

        //电梯
        val houseInfoBean4 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "电梯",
                viewCacheData?.elevatorValue.toString(),
                DialogInformationInput.InputPickerData(mElevatorTypeStr),
                num = 4
        )
        list1.add(houseInfoBean4)

        //车位
        val houseInfoBean5 = DialogInformationInput.HouseInfoBean(
                "house_type",
                "车位",
                viewCacheData?.parkingValue.toString(),
                DialogInformationInput.InputPickerData(mParkingTypeTypeStr),
                num = 5
        )
        list1.add(houseInfoBean5)

        dataSource.add(list0)
        dataSource.add(list1)
        return dataSource

    }

    //设置楼层类型
    private fun setFloorDefaultValue() {
        // Runs only while the cached floor text is still the "请选择" placeholder. Integer.MAX_VALUE
        // is treated like null, meaning no value. For example, floor 3 and totalFloors 18 give
        // "3层/18层", which is the exact format setValue splits apart.
        if (HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.floorValue == "请选择") {
            if (HouseInputCacheInstance.instance.mExtraBaseInfo?.floor != null && HouseInputCacheInstance.instance.mExtraBaseInfo?.floor != Integer.MAX_VALUE
                    && HouseInputCacheInstance.instance.mExtraBaseInfo?.totalFloors != null && HouseInputCacheInstance.instance.mExtraBaseInfo?.totalFloors != Integer.MAX_VALUE) {
                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.floorValue =
                        HouseInputCacheInstance.instance.mExtraBaseInfo?.floor.toString() + '层' + '/' +
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.totalFloors + '层'
            }
        }
    }

    /**
     * The card is created and added only once per fragment view.
     */
    protected open fun addHouseVerificationCodeCard(floorContainer: LinearLayout) {
        // Guarded by null so that repeated calls add only one card to the container.
        if (mHouseVerificationCodeView == null) {
            mHouseVerificationCodeView = CardHouseVerificationView(context, floorContainer)
            mHouseVerificationCodeView?.setLeftTitle("房源核验码")
            floorContainer.addView(mHouseVerificationCodeView?.getView())
        }
    }

    /**
     * Empty hook that subclasses can fill; entireFaceTypeDataSuccess tells them when the
     * orientation options have arrived.
     */
    protected open fun addHouseOrientationCard(floorContainer: LinearLayout) {

    }

    protected open fun addWegeCard(floorContainer: LinearLayout) {
        // wegeView is assigned before the request is sent, so a later call for the same view never
        // sends a second request.
        if (wegeView == null) {
            // The card joins the container only inside onSuccess. If the request fails, nothing is
            // shown, and because wegeView is already set, no retry happens for this view.
            val card = OtherFeeInputCard(context, floorContainer)
            wegeView = card
            ApiService.createService(InputHouseApiService::class.java)
                    .getBusinessConfig("HOUSE_ALL")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : CallbackWrapper<BaseDataResponse<ArrayList<FeeCategoryBean>>>() {
                        override fun onSuccess(result: BaseDataResponse<ArrayList<FeeCategoryBean>>) {
                            val otherFeeDatas: MutableList<Any?> = mutableListOf()
                            // getOrNull keeps an empty response from throwing; initData then
                            // receives null.
                            feeCategoryBean = result.data.getOrNull(0)
                            feeCategoryBean?.data?.forEach {
                                otherFeeDatas.add(it.buildOtherFeeItemBean())
                            }
                            card.initData(feeCategoryBean, false, false)
                            card.setChangedListener {

                            }
                            // Added asynchronously, so it lands after every card that
                            // addContentView added synchronously.
                            floorContainer.addView(card.getView())
                        }
                    })
        }
    }

    /**
     * Second-level picker data for the floor row: a single column of total-floor counts, paired
     * with the first-level column from getFloorNum.
     */
    protected fun getTwoList(): ArrayList<ArrayList<String>> {
        val result: ArrayList<ArrayList<String>> = ArrayList()
        //楼层
        val floorsLists = HouseConstValue.getFloorCount()
        result.add(floorsLists)
        return result
    }


    /**
     * 根据inputhouse type开始字段组装
     */
    private fun getPickerData() {
        // An entire rental additionally requests 2031, house orientation, so
        // entireFaceTypeDataSuccess fires only in that case.
        val typeCodes = if (HouseInputCacheInstance.instance.mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE)
            "2034,1012,2031,1017,1018,2212,2213,2011" else "2034,1012,1017,1018,2212,2213,2011"

        // The picker beans were built in onCreateView with these same list objects passed in,
        // before this response arrives. Each response clears the lists in place and refills them.
        CommonApiUtil.getDescTypeList(typeCodes, object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
            // Clearing every list first means a repeated response does not add duplicate options.
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                listOf(mHouseStructure, mHouseStructureStr, mFaceType, mFaceTypeStr, mWaterType, mWaterTypeStr,
                        mElectricityType, mElectricityTypeStr, mHeatingType, mHeatingTypeStr, mGasType, mGasTypeStr,
                        mElevatorType, mElevatorTypeStr, mParkingType, mParkingTypeTypeStr).forEach { it.clear() }
                // Each known typeCode appends its option labels and beans in parallel; codes not
                // matched are ignored.
                result.data.forEach {
                    when (it.typeCode) {

                        1012 //户型结构
                        -> {
                            it.descTypeEntityList.forEach { it1 ->
                                mHouseStructureStr.add(it1.attrValue.toString())
                                mHouseStructure.add(it1)
                            }
                        }
                        2031 //房屋朝向
                        -> {
                            it.descTypeEntityList.forEach { it1 ->
                                mFaceTypeStr.add(it1.attrValue.toString())
                                mFaceType.add(it1)
                            }
                            // Called after the orientation lists are complete, from inside this
                            // callback on the main thread.
                            entireFaceTypeDataSuccess()
                        }
                        1017 //用水类型
                        -> {
                            it.descTypeEntityList.forEach { it2 ->
                                mWaterTypeStr.add(it2.attrValue.toString())
                                mWaterType.add(it2)
                            }
                        }
                        1018 //用电类型
                        -> {
                            it.descTypeEntityList.forEach { it3 ->
                                mElectricityTypeStr.add(it3.attrValue.toString())
                                mElectricityType.add(it3)
                            }

                        }
                        2034 //供暖类型
                        -> {
                            it.descTypeEntityList.forEach { it4 ->
                                mHeatingTypeStr.add(it4.attrValue.toString())
                                mHeatingType.add(it4)
                            }
                        }
                        2212 //天然气
                        -> {
                            it.descTypeEntityList.forEach { it5 ->
                                mGasTypeStr.add(it5.attrValue.toString())
                                mGasType.add(it5)
                            }
                        }
                        2213 //电梯
                        -> {
                            it.descTypeEntityList.forEach { it6 ->
                                mElevatorTypeStr.add(it6.attrValue.toString())
                                mElevatorType.add(it6)
                            }
                        }
                        2011 //停车位
                        -> {
                            it.descTypeEntityList.forEach { it7 ->
                                mParkingTypeTypeStr.add(it7.attrValue.toString())
                                mParkingType.add(it7)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        })

    }

    /**
     * 整租情况下，
     * 房屋朝向数据加载完成
     */
    protected open fun entireFaceTypeDataSuccess() {

    }

    /**
     * 根据暴露出的点击事件，
     * 处理回掉的值
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        //编辑完毕后，需要重新拉取数据
        setValue()
        // Both parse passes run before validation, so checkValue sees what the cards currently
        // show rather than stale fields.
        setNewBaseInfoValue()
        // Saving, the base-class handling of the click and the event log all happen only when
        // validation passes. Event "13280" gets a label chosen by rent type.
        if (checkValue()) {
            saveData2Instance()
            super.onClick(type, tvl, tvr)
            if (HouseInputCacheInstance.instance.mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                DigUploadHelper.saveOnlyNameEvt("13280", "整租-完善房屋发布信息页")
            } else {
                DigUploadHelper.saveOnlyNameEvt("13280", "合租-完善基本发布信息页")
            }
        }
    }

    /**
     * The !! conversions require every converted value to be non-null. They start at 0 and become
     * null only when a matched option has a null attrKey.
     */
    protected open fun saveData2Instance() {
        HouseInputCacheInstance.instance.mExtraBaseInfo?.houseArea = mHouseArea
        HouseInputCacheInstance.instance.mExtraBaseInfo?.floor = mFloor
        HouseInputCacheInstance.instance.mExtraBaseInfo?.totalFloors = mTotalFloor
        HouseInputCacheInstance.instance.mExtraBaseInfo?.houseStructure = mHouseStructureValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.heating = mHeatingValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.electricityType = mElecticityValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.elevatorType = mElevatorValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.gasType = mGasValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.waterType = mWaterValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.parking = mParkingValue!!
        HouseInputCacheInstance.instance.mExtraBaseInfo?.authCode = mHouseVerificationCodeView?.getAuthCodeValue().toString()

        // Cleared before refilling, so a later save or the house's next room does not send the fees again.
        HouseInputCacheInstance.instance.additionalCostsHouse?.clear()
        HouseInputCacheInstance.instance.additionalCostsHouse?.addAll(feeCategoryBean.buildUpFeeBeanList())
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example,
     * floor 3 with total 0 shows "请选择总楼层". Structure is rejected only when it is exactly 0, not
     * when it is null.
     */
    protected open fun checkValue(): Boolean {
        var result = true
        if (mFloor == 0) {
            result = false
            ToastUtil.toast(context, "请选择楼层")
        } else if (mTotalFloor == 0) {
            result = false
            ToastUtil.toast(context, "请选择总楼层")
        } else if (mHouseArea == 0.0) {
            result = false
            ToastUtil.toast(context, "请填写整屋面积")
        }else if (mHouseStructureValue != null && mHouseStructureValue == 0.toLong()) {
            result = false
            ToastUtil.toast(context, "请选择户型结构")
        }
        return result
    }

    /**
     * Rows are matched by their title text. Placeholder or unmatched values leave the earlier
     * field values unchanged, while valid ones are also written back to the view cache so the form
     * reopens with them.
     */
    protected open fun setValue() {

        for (temp in mDataSource) {
            for (item in temp) {
                when (item.title) {
                //楼层
                    "楼层" -> {
                        // Example: "3层/18层" splits on "/" into "3层" and "18层". Removing "层" leaves
                        // 3 and 18. Text that is not numeric falls to 0 through the catch, and a
                        // missing part falls to 0 through the elvis.
                        if (item.value != "请选择" && item.value != "请输入") {
                            val floors = item.value.split("/")
                            mFloor = try {
                                floors.getOrNull(0)?.replace("层", "")?.toInt() ?: 0
                            } catch (e: Exception) {
                                0
                            }

                            mTotalFloor = try {
                                floors.getOrNull(1)?.replace("层", "")?.toInt() ?: 0
                            } catch (e: Exception) {
                                0
                            }
                            HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.floorValue =
                                    item.value
                        }
                    }
                //面积
                    "整屋面积" -> {
                        // Unlike the floor row, the placeholder is not skipped: "请输入" or any
                        // non-numeric text becomes 0.0, which checkValue then rejects. The raw
                        // text is still cached.
                        var temp: Double = item.value.toDoubleOrNull() ?: 0.0
                        mHouseArea = temp
                        HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.houseAreaValue = item.value
                    }
                //户型结构
                    "户型结构" -> {
                        // A linear search by label. If two options share a label, the last match
                        // wins; if nothing matches, the previous value stays.
                        mHouseStructure.forEach {
                            if (it.attrValue == item.value) {
                                mHouseStructureValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.houseStructureValue = it.attrValue.toString()
                            }
                        }
                    }
                }
            }
        }
        HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewDataViewCache?.authCodeValue = mHouseVerificationCodeView?.getAuthCodeValue().toString()
    }

    //处理新增补充信息弹窗里面得字段
    protected open fun setNewBaseInfoValue() {
        // Depends on getPickerData having filled the option lists. Before that response arrives
        // nothing matches, and each value keeps its default of 0.
        for (temp in mNewAddBaseDataSource) {
            for (item in temp) {
                when (item.title) {
                //用水
                    "用水类型" -> {
                        mWaterType.forEach { it ->
                            if (it.attrValue == item.value) {
                                mWaterValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.waterValue = it.attrValue.toString()
                            }
                        }
                    }
                //用电
                    "用电类型" -> {
                        mElectricityType.forEach {
                            if (it.attrValue == item.value) {
                                mElecticityValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.electicityValue = it.attrValue.toString()
                            }
                        }
                    }
                //供暖
                    "供暖类型" -> {
                        mHeatingType.forEach {
                            if (it.attrValue == item.value) {
                                mHeatingValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.heatingValue = it.attrValue.toString()
                            }
                        }
                    }
                //燃气
                    "燃气" -> {
                        mGasType.forEach {
                            if (it.attrValue == item.value) {
                                mGasValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.gasValue = it.attrValue.toString()
                            }
                        }
                    }
                //电梯
                    "电梯" -> {
                        mElevatorType.forEach {
                            if (it.attrValue == item.value) {
                                mElevatorValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.elevatorValue = it.attrValue.toString()
                            }
                        }
                    }
                    "车位" -> {
                        mParkingType.forEach {
                            if (it.attrValue == item.value) {
                                mParkingValue = it?.attrKey?.toLong()
                                HouseInputCacheInstance.instance.mExtraBaseInfo?.localViewNewBaseinfoDataViewCache?.parkingValue = it.attrValue.toString()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun initView(view: View) {
        // The layout must contain ll_floor_container; the cast fails if that view is missing or is
        // not a LinearLayout.
        val floorContainer = view.findViewById<View>(R.id.ll_floor_container) as LinearLayout
        addContentView(floorContainer)
    }


    /**
     * Cards are added in a fixed order: info card, verification code, orientation hook, then the
     * fee card, which appears once its request returns.
     */
    private fun addContentView(floorContainer: LinearLayout) {

        //楼层，面积，户型结构
        infoView = CardInformationInput(context, floorContainer)
        infoView?.initViewWithData(mDataSource)
        infoView?.setOnItemClickListener(this@SupplementBasicInfoFragment)

        floorContainer.addView(infoView?.getView())

        //房源核验view
        addHouseVerificationCodeCard(floorContainer)

        //房屋朝向
        addHouseOrientationCard(floorContainer)

        addWegeCard(floorContainer)
    }

    /**
     * The whole row source is passed in the bundle under "data", not just the tapped bean. The
     * confirm handler ignores name and value and only refreshes the cards; parsing waits for
     * setValue.
     */
    override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {
        val bundle = Bundle()
        bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
        val dialogFragment = DialogInformationInput()
        dialogFragment.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener{
            override fun onClick(name: String?, value: String) {
                infoView?.refresh()
                waterElicGasElivatorView?.refresh()
            }
        })
        DialogUtil.showDialogFragment(dialogFragment, bundle, activity)
    }

    /**
     * The data sources must exist before initView, because the info card is built from
     * mDataSource. The picker request runs asynchronously and fills the shared option lists
     * afterwards.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_complete_release, container, false)
        mPresenter = ExtraBasicInfoPresenter()
        // Assigned before initBottomView, which uses the base class's bottom container.
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)

        mDataSource = getInputFormatSource()
        mNewAddBaseDataSource = getNewAddBaseInputFormatSource()
        mPresenter?.getRentalData()
        getPickerData()
        initBottomView("下一步(房间信息)")
        initView(view)

        return view
    }

    /**
     * Delivered only between onStart and onStop, while registered. It only parses and caches the
     * values; it does not validate or save.
     */
    @Subscribe
    fun performSetValue(event: EventperformSetValue) {
        setValue()
        setNewBaseInfoValue()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so a stopped fragment receives no events.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clearing the guard fields lets the next onCreateView add new verification and fee cards to
     * its new container.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHouseVerificationCodeView = null
        wegeView = null
    }
}
