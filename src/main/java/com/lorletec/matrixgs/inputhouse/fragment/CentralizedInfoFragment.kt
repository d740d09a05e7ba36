/*
 * Runs the entry page for one room of a centralized house. It reads the room's data and page key
 * from the arguments, stores that data in the shared HouseInputCacheInstance room map under the
 * key, and puts a basic-info card and a grid input widget above the views the base class builds.
 * Grid edits open a dialog whose results go to the presenter for checks; an accepted rent period
 * comes back through setViewData. The bottom buttons either start a room-name duplicate check,
 * which ends in validation, a save into the map and an EventBus post, or post an event with no
 * page data. initInstance must run before addHeaderView, because the card and grid setup use the
 * lateinit mPresenter.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.os.Bundle
import android.widget.TextView
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.housestate.presenter.HouseInputRentalFeePresenter
import com.lorletec.matrixgs.housestate.presenter.RentalInputIView
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.cards.CardCentrailzedRoomInfoView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus

/**
 * Passes itself to HouseInputRentalFeePresenter, so the presenter can call back into validRoomName
 * and validRoomNameFailure.
 */
class CentralizedInfoFragment : CentralizedaRentalInfoFragment(), RentalInputIView {


    /**
     * Assigned in initInstance; any access before that throws.
     */
    private lateinit var mPresenter: HouseInputRentalFeePresenter

    /**
     * Stays null until addRoomBaseInfoCardView runs, which is why every read of it goes through a
     * safe call.
     */
    private var mBasicInfoCard: CardCentrailzedRoomInfoView? = null

    /**
     * May be null when "page_data" is missing; the lease copies in initInstance then fall back to
     * 0.
     */
    private var mPageData: CentralizedRoomInfo? = null

    /**
     * Key of this room's entry in roomInfoList; saving, renaming and copying all use it.
     */
    private var mPageKey: Int = 0



    override fun addHeaderView() {
        addRoomBaseInfoCardView()
        addFloatInputWidget()
    }

    override fun initInstance() {
        // "page_data" may be absent, but the next line casts "page_key" to a non-null Int, which
        // throws if the arguments or the key are missing.
        mPageData = arguments?.getSerializable("page_data") as CentralizedRoomInfo?
        mPageKey = arguments?.getSerializable("page_key") as Int

        // Puts the incoming data into the map before any save, so a copy or rename can find an
        // entry; if the cached room info or its map is null, nothing is stored.
        HouseInputCacheInstance.instance.mCentralizedRoomInfo?.roomInfoList?.put(mPageKey,
            mPageData
        )


        super.initInstance()
        // Created after super.initInstance, then given the page key it needs for this room.
        mPresenter = HouseInputRentalFeePresenter(this)

        mPresenter.mPageKey = mPageKey

        HouseInputCacheInstance.instance.initExtraRoomInfo()
        HouseInputCacheInstance.instance.initExtraRentalInfo()

        HouseInputCacheInstance.instance.mExtraRentalInfo?.rentPaymentList = mPageData?.rentPaymentList
        HouseInputCacheInstance.instance.mExtraRoomInfo?.minLease = mPageData?.minLease ?:0
        HouseInputCacheInstance.instance.mExtraRoomInfo?.maxLease = mPageData?.maxLease ?:0

        // Looks only at the first payment item; an empty or null list gives false.
        mHasAgencyFee = mPageData?.rentPaymentList?.firstOrNull()?.agencyFeeType == 1
        HouseInputCacheInstance.instance.mExtraRentalInfo?.isCopyValueOpen = mPageData?.isCopyValueOpen

    }

    override fun resetEdittextValue() {
        mBasicInfoCard?.resetEdittextValue()
    }


    /**
     * On a copy, the full form must pass checkValue. Only then is it saved and the event posted,
     * carrying the presenter's copy of the entry just stored. Otherwise only the room name in the
     * map is updated.
     */
    override fun validRoomName(isCopyRoom: Boolean, type: Int) {

        if (isCopyRoom){
            if (checkValue()){
                saveData2Instance()

                EventBus.getDefault().post(
                    CardBottomView.EventCentralizedHouseInputBottomClick(
                        mPresenter.copyPageData(HouseInputCacheInstance.instance.mCentralizedRoomInfo?.roomInfoList?.get(mPageKey)),type))
            }
        }else{
            updateRoomNameInMap()
        }
    }

    /**
     * Changes only an entry that already exists; a missing key is left absent.
     */
    private fun updateRoomNameInMap(){
        HouseInputCacheInstance.instance.mCentralizedRoomInfo?.roomInfoList?.let { map ->
            //更新
            map.get(mPageKey)?.apply {
                name = mBasicInfoCard?.getRoomNameKey()
            }
        }
    }

    /**
     * Shows the same toast whatever the copy flag or type.
     */
    override fun validRoomNameFailure(isCopyRoom: Boolean, type: Int) {
        ToastUtil.toast(activity,"房间名不能为空")

    }

    /**
     * Inserted at index 0 so it sits above the grid widget, which goes to index 1.
     */
    private fun addRoomBaseInfoCardView(){
        mBasicInfoCard = CardCentrailzedRoomInfoView(context,rootPayWay)
        mBasicInfoCard?.initViewWithData(mPageData,mPresenter)
        rootPayWay.addView(mBasicInfoCard?.view,0)

    }

    override fun addOtherFeeView() {

    }

    /**
     * Set only in addFloatInputWidget; getGridWidgetValue reads it, so checkValue or
     * saveData2Instance before addHeaderView would throw.
     */
    private lateinit var mGridWidgetSource: List<List<DialogInformationInput.HouseInfoBean>>

    private fun addFloatInputWidget(){
        val input = CardInformationInput(context, rootPayWay)
        input.setOnItemClickListener(object : CardInformationInput.InputItemClickListener{
            override fun onClick(
                dataSource: List<List<DialogInformationInput.HouseInfoBean>>,
                bean: DialogInformationInput.HouseInfoBean
            ) {
                val bundle = Bundle()

                bundle.run {
                    // The dialog gets the whole grid source, not only the clicked bean.
                    putSerializable("data", DialogInformationInput.InfoList(dataSource))
                }

                val dialog = DialogInformationInput()
                DialogUtil.showDialogFragment(dialog, bundle, activity)
                dialog.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener{
                    override fun onClick(name: String?, value: String) {
                        // The widget refreshes before the area check, so it redraws whatever the
                        // presenter decides.
                        input.refresh()

                        mPresenter.checkRoomArea(name,value)

                    }
                })

                dialog.setRentPeriodClickListener(object : DialogInformationInput.OnRentPeriodClickListener{
                    override fun onClick(option1: Int, option2: Int) {
                        // getOrNull turns an out-of-range picker index into null, which still goes
                        // to the presenter; the view data changes only when the check passes.
                        if (mPresenter.checkRentPeriod(
                                mShortRentDataInfoStringList.getOrNull(option1),
                                mLongRentDataInfoStringList.getOrNull(option2)
                            )){
                            setViewData(mShortRentDataInfoStringList.getOrNull(option1),
                                mLongRentDataInfoStringList.getOrNull(option2))
                        }


                    }

                })

            }

        })

        mGridWidgetSource =mPresenter.getGridWidgetSourceList(
            mShortRentDataInfoStringList,
            mLongRentDataInfoStringList,mPageData)

        input.initViewWithData(mGridWidgetSource)

        rootPayWay.addView(input.view, 1)
    }



    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        when(type){
            1 ->{
                //发布据房间
                mPresenter.checkRoomNameIsDuplicate(mBasicInfoCard?.getRoomNameKey(),true, type)


            }

            2 ->{
                //再录一间
                EventBus.getDefault().post(CardBottomView.EventCentralizedHouseInputBottomClick(null,type))
            }

        }
    }

    override fun addBottomView() {
        initBottomView("发布已录房间","再复制一间")
    }

    /**
     * Checks run in order and stop at the first failure; each one shows its own toast.
     */
    override fun checkValue(): Boolean {
        if (!checkBasicInfoValue())return false
        if (!checkGridWidgetValue())return false
        if (!checkRentalItem())return false

        return true

    }


    private fun checkBasicInfoValue(): Boolean{
        if (mBasicInfoCard?.getRoomNameKey().isNullOrEmpty()){
            ToastUtil.toast(context,"请输入房间名")
            return false
        }

        if (mBasicInfoCard?.getFloor() == null){
            ToastUtil.toast(context,"请选择楼层")
            return false
        }

        if (mBasicInfoCard?.getManageState() == null){
            ToastUtil.toast(context,"请选择经营状态")
            return false
        }

        if (mBasicInfoCard?.getRoomFace().isNullOrEmpty()){
            ToastUtil.toast(context,"请选择房间朝向")
            return false
        }

        return true

    }

    /**
     * Filled by getGridWidgetValue. A field whose bean title is not found keeps its earlier value.
     */
    private var mRoomArea: Double = 0.0
    private var mMinLease = 0L
    private var mMaxLease = 0L
    private var mLiveTime = ""
    private var mLeaseValue :String = ""

    private fun checkGridWidgetValue(): Boolean{

        getGridWidgetValue()

        if (mRoomArea == 0.0){
            ToastUtil.toast(context,"请输入房间面积")
            return false
        }


        if (mMinLease == 0L || mMaxLease == 0L){
            ToastUtil.toast(context,"请选择租期范围")
            return false

        }

        if (mLiveTime.isEmpty()){
            ToastUtil.toast(context,"请选择入住时间")
            return false
        }

        return true
    }

    /**
     * Finds values by matching each bean's title text. It scans every row, so a later bean with
     * the same title overwrites an earlier one.
     */
    private fun getGridWidgetValue(){
        mGridWidgetSource.forEach { list ->
            list.forEach { bean ->
                when(bean.title){
                    "房间面积" ->{
                        mRoomArea = bean.value.toDoubleOrNull() ?: 0.0
                    }
                    "入住时间" ->{
                        mLiveTime = bean.value
                    }
                    "租期范围" ->{
                        var min = ""
                        var max = ""

                        // For a value "X~Y", min becomes "最短X" and max becomes "最长Y". Without "~",
                        // both stay empty and match no option, so the lease fields keep their old
                        // values.
                        if (bean.value.contains("~")){
                            min = "最短"+bean.value.split("~")[0]

                            max = "最长"+bean.value.split("~")[1]

                        }

                        mLeaseValue = bean.value

                        // When several options have the same text, the last match sets the key.
                        mShortRentDataInfoList.forEach {
                            if (it.attrValue == min){
                                mMinLease = it.attrKey?.toLong() ?: 0
                            }
                        }


                        mLongRentDataInfoList.forEach {
                            if (it.attrValue == max){
                                mMaxLease = it.attrKey?.toLong() ?: 0
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the grid and payment values again first, then replaces the map entry with a new object
     * built from the current UI. Nothing from the old entry carries over except what is read again
     * from the cache.
     */
    override fun saveData2Instance() {
        getGridWidgetValue()
        setPaymentValue()

        HouseInputCacheInstance.instance.mCentralizedRoomInfo?.roomInfoList?.let {
            it.put(mPageKey, CentralizedRoomInfo(
                rentPaymentList = mRentPaymentList,
                face = mBasicInfoCard?.getRoomFace(),
                layoutCode = HouseInputCacheInstance.instance.mCentralizedRoomInfo?.layoutCode,
                rentArea = mRoomArea.toString(),
                name = mBasicInfoCard?.getRoomNameKey(),
                floor = mBasicInfoCard?.getFloor(),
                liveTime = mLiveTime,
                maxLease = mMaxLease,
                minLease = mMinLease,
                manageStatus = mBasicInfoCard?.getManageState()?.attrKey?.toIntOrNull(),
                rentLeaseValue = mLeaseValue,
                manageStatusDesc = mBasicInfoCard?.getManageState()?.attrValue,
                isCopyValueOpen = HouseInputCacheInstance.instance.mExtraRentalInfo?.isCopyValueOpen,
                roomFaceValue = mBasicInfoCard?.getFaceValue()
                )
            )
        }

    }

    /**
     * Exposes the base class's rental check to callers outside the fragment.
     */
    fun checkRentalQualified() = checkRentalItem()

    /**
     * Turns the picked texts into keys. The keys go into the shared extra room info and into the
     * local fields that checkGridWidgetValue tests, and then the rental type views are rebuilt.
     */
    fun setViewData(minLease: String?, maxLease: String?){

        HouseInputCacheInstance.instance.mExtraRoomInfo?.minLease= mPresenter.getLeaseKey(minLease,mShortRentDataInfoList)

        HouseInputCacheInstance.instance.mExtraRoomInfo?.maxLease= mPresenter.getLeaseKey(maxLease,mLongRentDataInfoList)

        mMaxLease = mPresenter.getLeaseKey(maxLease,mLongRentDataInfoList)
        mMinLease = mPresenter.getLeaseKey(minLease,mShortRentDataInfoList)

        initRentalType()


    }

    /**
     * Always returns the stored key, even though the return type allows null.
     */
    fun getRoomKey(): Int? = mPageKey

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter after the base teardown, so it stops calling back into this
        // fragment.
        mPresenter.detach()
    }

    override fun onHiddenChanged(hidden: Boolean) {

    }

}
