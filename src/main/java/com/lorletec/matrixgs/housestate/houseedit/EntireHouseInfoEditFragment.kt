/*
 * Extends the joint-house edit screen with three extra cards for an entire house: a viewing-time
 * picker, a multi-select for orientation and a multi-select for facilities, placed after the
 * parent's cards. Selections live in mLookTime and in the status flags of the presenter's EnumBean
 * lists, and every change calls valueChanged. checkHasModify compares these against the cached
 * room and house info before deferring to the parent. onClick validates, refreshes the cache,
 * parses the floor string and passes everything to the presenter's saveEntireHouseInfo.
 * editSuccess then reports RESULT_OK and closes the activity.
 */
package com.lorletec.matrixgs.housestate.houseedit

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.model.HouseDetailEnum
import com.lorletec.matrixgs.inputhouse.bean.buildUpFeeBeanList
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView
import java.io.Serializable

class EntireHouseInfoEditFragment : JointHouseInfoEditFragment() {

    /**
     * Seeded from the cached lookTimeStr ("" when absent) and changed only when the picker
     * confirms a valid index; checkHasModify compares it and onClick sends it.
     */
    var mLookTime = ""

    /**
     * Both cards are built in addViews, and getEnumDataSuccess touches their adapters, so that
     * callback must not arrive before addViews or the lateinit access throws.
     */
    private lateinit var mCommonConfigCardView: CommonConfigCardView
    private lateinit var mHouseOritationCardView: CommonConfigCardView

    override fun getEnumDataSuccess() {
        mCommonConfigCardView.mAdapter.notifyDataSetChanged()
        mHouseOritationCardView.mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned after super.onCreate returns, so the parent's onCreate runs before this value
        // is in place.
        mTagRebuild = 3
    }

    override fun addViews() {
        // The parent's cards go in first, so these three are appended below them in this order.
        super.addViews()
        addLookHouseTimeCard()
        addHouseOrientationCard()
        addHouseFeatureCard()
    }

    private fun addHouseOrientationCard() {
        mHouseOritationCardView = CommonConfigCardView(context!!, mContainer)
        mHouseOritationCardView.initViewWithData(mPresenter.mHouseOrientation, true, "整屋朝向")
        mHouseOritationCardView.setItemClickListener(object : OnRVItemClickListener<EnumBean> {
            override fun onItemClick(bean: EnumBean, view: View, position: Int) {
                // 修改状态
                bean.status = !bean.status
                mHouseOritationCardView.mAdapter.notifyDataSetChanged()
                valueChanged()
            }
        })
        mContainer.addView(mHouseOritationCardView.view)
    }

    private fun addHouseFeatureCard() {
        mCommonConfigCardView = CommonConfigCardView(context!!, mContainer)
        mCommonConfigCardView.initViewWithData(mPresenter.mHouseFeature, true, "房屋配套")
        mCommonConfigCardView.setItemClickListener(object : OnRVItemClickListener<EnumBean> {
            override fun onItemClick(bean: EnumBean, view: View, position: Int) {
                // 修改状态
                bean.status = !bean.status
                mCommonConfigCardView.mAdapter.notifyDataSetChanged()
                valueChanged()
            }
        })

        mContainer.addView(mCommonConfigCardView.view)
    }

    private fun addLookHouseTimeCard() {
        val option = CardSingleOption(context, mContainer)
        option.initViewWithData("看房时间")
        option.mContent?.text = HouseDetailCacheInstance.getInstance().mRoomInfo?.lookTimeStr
        // Uses the same "" fallback as checkHasModify, so an untouched empty time does not count
        // as a change.
        mLookTime = HouseDetailCacheInstance.getInstance().mRoomInfo?.lookTimeStr ?: ""
        option.view.setOnClickListener({
            val dialog = PickViewDialog()
            val bundle = Bundle()
            bundle.putSerializable("pick_view_data", mPresenter.mLookHouseTimeStrList as Serializable?)
            bundle.putSerializable("pick_view_selected_value", option.mContent?.text.toString() as Serializable?)
            dialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
                override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                    super.onConfirmClickListener(option1, option2, option3)
                    // An index past the list leaves the text and mLookTime unchanged (list of 3,
                    // option1 = 3 is skipped), but valueChanged and dismiss still run.
                    if (mPresenter.mLookHouseTimeStrList.size > option1) {
                        option.mContent?.text = mPresenter.mLookHouseTimeStrList[option1]
                        mLookTime = mPresenter.mLookHouseTimeStrList[option1]
                    }
                    valueChanged()
                    dialog.dismiss()
                }
            })
            DialogUtil.showDialogFragment(dialog, bundle, activity)
        })
        mContainer.addView(option.view)
    }

    override fun checkHasModify(): Boolean {
        if (mLookTime != (HouseDetailCacheInstance.getInstance().mRoomInfo?.lookTimeStr ?: "")) {
            return true
        }

        val houseInfoList = mutableListOf<HouseDetailEnum>()
        mPresenter.mHouseFeature.forEach {
            if (it.status) {
                houseInfoList.add(HouseDetailEnum(it.attrKey, it.attrValue))
            }
        }
        // If mRoomInfo or facilitiesList is null the right side is null, which never equals an
        // Int, so this reports a change even with nothing selected.
        if (houseInfoList.size != HouseDetailCacheInstance.getInstance().mRoomInfo?.facilitiesList?.size) {
            return true
        }
        // Sizes already match, so one missing cached entry means a swap: cached [A, B] against
        // selected [A, C] fails on B. Matching uses HouseDetailEnum's equals.
        HouseDetailCacheInstance.getInstance().mRoomInfo?.facilitiesList?.forEach {
            if (it !in houseInfoList) {
                return true
            }
        }


        val houseOrientationList = mutableListOf<HouseDetailEnum>()
        mPresenter.mHouseOrientation.forEach {
            if (it.status) {
                houseOrientationList.add(HouseDetailEnum(it.attrKey, it.attrValue))
            }
        }
        // Orientation is compared with mHouseInfo.faceList, not with mRoomInfo, under the same
        // null rule as the facilities size check.
        if (houseOrientationList.size != HouseDetailCacheInstance.getInstance().mHouseInfo?.faceList?.size) {
            return true
        }
        HouseDetailCacheInstance.getInstance().mHouseInfo?.faceList?.forEach {
            if (it !in houseOrientationList) {
                return true
            }
        }

        // Reached only when the viewing time, facilities and orientation all match the cache.
        return super.checkHasModify()
    }

    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {

        // An incomplete form stops here, before the cache is updated or anything is saved.
        if (!mPresenter.checkValueComplete()) {
            return
        }

        // 更新缓存数据
        updateCacheData()

        getBaseInfoData()

        getNewBaseInfoData()

        // Any false entry aborts the save here without a message from this method.
        if (mAllDateSelect.contains(false)) {
            return
        }

        // mFloorStr must read like "3层/18层": this yields currentFloor 3 and totalFloor 18. A house
        // without floors ("null层/null层") asks for them instead of saving.
        val currentFloor = mFloorStr.split("/")[0].replace("层", "").toIntOrNull()
        // getOrNull keeps a string without "/" from throwing: "3层" gives currentFloor 3 and
        // totalFloor null, which leads to the toast.
        val totalFloor = mFloorStr.split("/").getOrNull(1)?.replace("层", "")?.toIntOrNull()
        if (currentFloor == null || totalFloor == null) {
            ToastUtil.toast(context, "请选择楼层")
            return
        }
        val dialog = LoadingDialog(context)
        // Arguments are positional: totalFloor comes before the area and currentFloor after it, so
        // reordering them would swap the two floors.
        mPresenter.saveEntireHouseInfo(dialog, mHouseStructureStr, totalFloor, mHouseAreaStr, currentFloor,
                mLookTime, mHeatingStr, mElectStr, mWaterStr, mElevatorStr, mGasStr, mParkStr,
                mHouseVerificationCardView?.getAuthCodeValue().toString(), feeCategoryBean.buildUpFeeBeanList())
    }

    override fun editSuccess() {
        // Guards against a detached fragment, where getString would throw.
        if (context == null) return
        ToastUtil.toast(context, getString(R.string.edit_room_update_success))
        // The result is set before finish so the calling activity receives RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
