/*
 * Customizes the whole-rent basic-info step. It adds an orientation card to the floor container,
 * builds the floor, area and structure input rows, and checks the parsed values. It then copies
 * those values into the shared HouseInputCacheInstance. When entireFaceTypeDataSuccess runs, the
 * card is filled, and if an orientation string is already cached, the matching options are ticked
 * again. setValue turns the shown row texts into the numeric fields that checkValue tests, and
 * saveData2Instance writes those fields into mExtraBaseInfo. The orientation lives both as ticked
 * adapter items and as a comma-joined key string, which is how it round-trips through the cache.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.widget.LinearLayout

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.home.bean.ExtraBaseLocalViewCache
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView

class EntireSupplementBasicinfoFragment : SupplementBasicInfoFragment() {

    /**
     * Created at most once, by addHouseOrientationCard, and null until then, so every use goes
     * through a safe call.
     */
    private var mHouseOritationCardView: CommonConfigCardView? = null

    override fun addHouseOrientationCard(floorContainer: LinearLayout) {
        //整租 - 添加房源朝向
        if (mHouseOritationCardView == null) {
            // The null check stops repeated calls from adding a second card to the container.
            mHouseOritationCardView = CommonConfigCardView(requireContext(), floorContainer)
            floorContainer.addView(mHouseOritationCardView?.view)
        }
    }

    override fun entireFaceTypeDataSuccess() {
        //整租 - 添加房源朝向数据
        mHouseOritationCardView?.initViewWithData(mFaceType, true, "整屋朝向")
        // Options are re-ticked only when a cached orientation string exists, and only after
        // initViewWithData has filled the adapter list.
        if (needMatchCache()) {
            houseOrientationMatch()
        }
    }

    private fun needMatchCache(): Boolean {
        // True only for a non-null, non-empty cached face; isNullOrEmpty covers both a missing
        // info object and a missing face.
        return !HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face.isNullOrEmpty()
    }

    /**
     * 适配房源基础信息的可选内容
     */
    override fun setInputSourceData(viewCacheData: ExtraBaseLocalViewCache?): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        // Returns a single group of three rows, passed the Ints 0, 1 and 2 in row order.
        val inputSourceData = mutableListOf<MutableList<DialogInformationInput.HouseInfoBean>>()
        val firstData = mutableListOf<DialogInformationInput.HouseInfoBean>()
        // The floor row is a two-column picker of HouseConstValue.getFloorNum() and getTwoList().
        // When viewCacheData is null, the nullable toString() passes the text "null" as the shown
        // value, as in the other two rows.
        val flootBean = DialogInformationInput.HouseInfoBean(
            "floor",
            "楼层",
            viewCacheData?.floorValue.toString(),
            DialogInformationInput.InputPickerData(
                HouseConstValue.getFloorNum(),
                getTwoList()
            ),
            0
        )
        firstData.add(flootBean)

        // The area row is a free-text "input" field in ㎡, bounded by 5.01 and 999.99, with an
        // empty picker list.
        val houseAreaBean = DialogInformationInput.HouseInfoBean(
            "house_type",
            "整屋面积",
            viewCacheData?.houseAreaValue.toString(),
            DialogInformationInput.InputPickerData(ArrayList()),
            1,
            false,
            "input",
            "㎡",
            true,
            5.01,
            999.99
        )
        firstData.add(houseAreaBean)

        // The structure row picks from mHouseStructureStr; setValue later maps the chosen text
        // back to a key through mHouseStructure.
        val houseStructureBean = DialogInformationInput.HouseInfoBean(
            "house_type",
            "户型结构",
            viewCacheData?.houseStructureValue.toString(),
            DialogInformationInput.InputPickerData(mHouseStructureStr),
            2
        )
        firstData.add(houseStructureBean)

        inputSourceData.add(firstData)
        return inputSourceData
    }

    //按缓存的朝向勾选对应选项
    private fun houseOrientationMatch() {
        // Cached keys are joined by getHouseOrientation with a trailing comma, so "2,4," splits
        // into 2, 4 and an empty last element. Each adapter item is ticked exactly when its
        // attrKey is in that list and unticked otherwise.
        val faceList = HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face?.split(",")
        mHouseOritationCardView?.mAdapter?.getDataList()?.forEach {
            it.status = faceList?.contains(it.attrKey) == true
        }
    }

    /**
     * Reads fields filled by setValue and stops at the first failed rule with one toast, in the
     * order floor, area, structure, orientation.
     */
    override fun checkValue(): Boolean {
        if (mFloor == 0 || mTotalFloor == 0) {
            ToastUtil.toast(context, "请选择楼层")
            return false
        } else if (mHouseArea == 0.0) {
            ToastUtil.toast(context, "请填写整屋面积")
            return false
        } else if (mHouseStructureValue != null && mHouseStructureValue == 0.toLong()) {
            ToastUtil.toast(context, "请选择户型结构")
            return false
        } else if (getHouseOrientation().isEmpty()) {
            ToastUtil.toast(context, "请选择整屋朝向")
            return false
        }
        return true
    }

    override fun setValue() {
        // Rows are matched by their title text, so a title changed in setInputSourceData must be
        // changed here too.
        for (data in mDataSource) {
            for (bean in data) {
                when (bean.title) {
                    "楼层" -> {
                        // Placeholder text leaves mFloor and mTotalFloor untouched and skips the
                        // cache write.
                        if (bean.value != "请选择" && bean.value != "请输入") {
                            // For example, "3层/12层" gives mFloor 3 and mTotalFloor 12; a missing
                            // or non-numeric part becomes 0, which checkValue rejects.
                            mFloor = bean.value.split("/")[0].replace("层", "").toIntOrNull() ?: 0
                            mTotalFloor =
                                bean.value.split("/").getOrNull(1)?.replace("层", "")?.toIntOrNull()
                                    ?: 0

                            HouseInputCacheInstance.getInstance().mExtraBaseInfo?.localViewDataViewCache?.floorValue =
                                bean.value
                        }
                    }
                    "整屋面积" -> {
                        // Unparseable text becomes 0.0, which checkValue reports as a missing
                        // area.
                        mHouseArea = bean.value.toDoubleOrNull() ?: 0.0
                        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.localViewDataViewCache?.houseAreaValue =
                                bean.value
                    }
                    "户型结构" -> {
                        // Compares the shown text with each attrValue. With no match,
                        // mHouseStructureValue keeps its earlier value, and a non-numeric attrKey
                        // gives 0.
                        mHouseStructure.forEach {
                            if (it.attrValue == bean.value) {
                                mHouseStructureValue = it.attrKey?.toLongOrNull() ?: 0
                                HouseInputCacheInstance.getInstance().mExtraBaseInfo?.localViewDataViewCache?.houseStructureValue =
                                    it.attrValue.toString()
                            }
                        }
                    }
                }
            }
        }

        //房源朝向
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.localViewDataViewCache?.houseFace =
            getHouseOrientation()

        //房屋核验码
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.localViewDataViewCache?.authCodeValue =
            mHouseVerificationCodeView?.getAuthCodeValue().toString()

    }

    /**
     * Appends a comma after each ticked attrKey, so keys 1 and 3 give "1,3,"; with nothing ticked
     * the result has no characters and checkValue rejects it.
     */
    private fun getHouseOrientation(): String {
        var result = ""
        mHouseOritationCardView?.mAdapter?.getDataList()?.forEach {
            //房源朝向
            if (it.status) {
                result += "${it.attrKey},"
            }
        }
        return result
    }

    /**
     * Each !! throws a NullPointerException if that field is still null. The face string uses the
     * same format that houseOrientationMatch splits when the cache is read back.
     */
    override fun saveData2Instance() {
        //----------2. 信息 信息录入界面------保存到Instance-----------
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseArea = mHouseArea!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.floor = mFloor
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.totalFloors = mTotalFloor!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseStructure = mHouseStructureValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face = getHouseOrientation()
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.heating = mHeatingValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.electricityType = mElecticityValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.elevatorType = mElevatorValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.gasType = mGasValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.waterType = mWaterValue!!
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.parking = mParkingValue!!

        //房屋核验码
        HouseInputCacheInstance.getInstance().mExtraBaseInfo?.authCode =
            mHouseVerificationCodeView?.getAuthCodeValue().toString()
        //附加费用
        HouseInputCacheInstance.getInstance().additionalCostsHouse?.clear()
        // The list is cleared first so that repeated saves replace the fees instead of adding to
        // them.
        HouseInputCacheInstance.getInstance().additionalCostsHouse?.addAll(feeCategoryBean.buildUpFeeBeanList());
    }
}
