/*
 * Backs a room-details input page in the house-listing flow. It builds two groups of input rows
 * and three toggle rows, prefilled from a display-text page cache held inside the shared
 * HouseInputCacheInstance singleton. When the bottom button is tapped, setValue reads the rows
 * back and maps picker text to keys through the parent's attribute lists. It writes display text
 * into mPageCache and the resolved keys into mExtraRoomInfo. checkValue and then checkValueRange
 * gate the bottom-click event and the analytics event. Facility selection arrives asynchronously
 * from a configuration request and is marked either from cached facilities or from the template's
 * defaults.
 */
package com.lorletec.matrixgs.component.editroom

import android.content.Intent
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.ExtraRoomLocalViewCache
import com.lorletec.matrixgs.home.bean.RentContactsInfo
import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.model.HouseContactList
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class RoomInfoInputPresenter(fragment: Fragment) : RoomInfoPresenter(fragment) {

    /**
     * Display-text copy of the user's picks, taken from mExtraRoomInfo.localViewDataViewCache; it
     * stays null if mExtraRoomInfo is still null after initPageCache.
     */
    protected var mPageCache: ExtraRoomLocalViewCache? = null
    /**
     * Set to the id of the configuration response in getHouseTmplNetRequest.
     */
    protected var houseTmplID : Long ?= 0 // 配套id
    /**
     * Contact restored from cache or picked by the user; setValue wraps its fields in
     * RentContactsInfo, so while it is null those fields are null.
     */
    private var mHouseContact: HouseContactList? = null

    //底部两侧文案
    override fun initBottomBtn() {
        // No left button text; the right button advances to the next step.
        btnLeftText = ""
        btnRightText = getText(R.string.next_step)

        bottomClickLis = object : CardBottomView.OnBottomClickListener{
            override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
                // setValue runs before validation so the checks see the latest row values; it
                // therefore writes to the cache even when validation then fails.
                setValue()
                // Because of the short-circuit &&, checkValueRange runs only after checkValue
                // passes, so at most one toast is shown per tap.
                if(checkValue() && checkValueRange()){
                    EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick(type))
                    //整租
                    if(HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE){
                        DigUploadHelper.saveOnlyNameEvt("13280","整租-完善房屋发布信息页")
                    }else{
                        DigUploadHelper.saveOnlyNameEvt("13280","合租-完善房间发布信息页")
                    }
                }
            }
        }

    }
    override fun initData() {
        // The page cache must be resolved before the parent's initialization, because
        // getOriginRoomInfoData reads mPageCache to prefill the rows.
        initPageCache()
        super.initData()
    }

    private fun initPageCache(){
        // With no room info yet, a fresh one is created; when a draft is being edited, the draft
        // cache is pointed at that same object, so later writes are seen through the draft too.
        if(HouseInputCacheInstance.getInstance().mExtraRoomInfo == null){
            HouseInputCacheInstance.getInstance().initExtraRoomInfo()
            HouseInputCacheInstance.getInstance().mDraftItemData?.let {
                it.draftCache?.let {
                    it.mExtraRoomInfo = HouseInputCacheInstance.getInstance().mExtraRoomInfo
                }
            }
        }

        mPageCache = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.localViewDataViewCache

    }


    private fun initRoomInfoData(){
        // Rebuilds the rows from the current page cache, replacing whatever the user had entered.
        mInputSourceData = getOriginRoomInfoData()
    }
    private fun initSwitchData(){
        // Rebuilds the toggles from the flags currently stored in mExtraRoomInfo.
        mSwitchList = getOriginSwitchDataList()
    }

    /**
     * 获取上次使用的联系人（通过缓存）
     */
    override fun applyContactMeCache(): String{
        // Returns the name followed directly by the mobile, for example "A" and "123" give "A123";
        // with no cached contact it returns "" and leaves mHouseContact unchanged.
        var result = ""
        HouseInputCacheHelper.getContactMeData()?.let {
            mHouseContact = it;
            result = it.realName + it.mobile
        }
        return result
    }

    override fun saveUserSelectHouseContact(data: Intent?): String {
        // The returned intent is expected to carry a HouseContactList under "key"; the non-null
        // cast requires it.
        val houseContact = data?.getSerializableExtra("key")
        mHouseContact = houseContact as HouseContactList
        return mHouseContact?.realName + mHouseContact?.mobile
    }

    fun setValue() {

        // Local copy of the field, read once for the whole pass over the rows.
        var mPageCache = mPageCache

        // Rows are matched by their title text, so these titles must stay identical to the ones
        // built in getOriginRoomInfoData.
        for (item in super.mInputSourceData) {
            for (dataItem in item) {
                when (dataItem.title) {
                    "单间面积" -> {
                        // "null" is what the string template in getOriginRoomInfoData yields when
                        // the cache has no area, so that case is treated like the placeholder and
                        // mRoomArea keeps its previous value.
                        if (dataItem.value != "请输入" && dataItem.value != "null") {
                            mRoomArea = dataItem.value.toFloat()
                            mPageCache?.roomArea = dataItem.value
                        }
                    }
                    "房间朝向" -> {
                        // Picker text is mapped to its key by comparing it with attrValue; if
                        // nothing matches, mRoomFace and the cache entry keep their previous
                        // values.
                        super.mOrientationInfoList?.forEach {
                            if(it.attrValue == dataItem.value){
                                mRoomFace = it.attrKey?:""
                                mPageCache?.roomFace = "${it.attrValue}"
                            }
                        }
                    }
                    "卧室类型" -> {
                        super.mBedroomTypeInfoList?.forEach {
                            if(it.attrValue == dataItem.value){
                                mRoomType = it.attrKey?.toLong() ?: 0
                                mPageCache?.roomType = "${it.attrValue}"
                            }
                        }
                    }
                    "看房时间" -> {
                        super.mLookTypeInfoList?.forEach {
                            if(it.attrValue == dataItem.value){
                                // Stores the attrKey as a Long; a missing key becomes 0, which
                                // checkValue reports as not selected.
                                mLookTime = it.attrKey?.toLong() ?: 0
                                mPageCache?.lookTime = "${it.attrValue}"
                            }
                        }
                    }
                    "租期范围" -> {
                        var maxString = ""
                        var minString = ""
                        // A value "X~Y" becomes "最短X" and "最长Y", which are then looked up in the
                        // short and long lease lists; without "~" both strings stay empty, nothing
                        // matches, and both leases keep their previous values.
                        if(dataItem.value.contains("~")){
                            minString =  "最短" + (dataItem.value.split("~"))[0]
                            maxString = "最长" + (dataItem.value.split("~"))[1]
                        }

                        super.mShortRentDataInfoList?.forEach {
                            if(it.attrValue == minString){
                                mMinLease = it.attrKey?.toLong() ?: 0
                            }
                        }

                        super.mLongRentDataInfoList?.forEach {
                            if(it.attrValue == maxString){
                                mMaxLease = it.attrKey?.toLong() ?: 0
                            }
                        }
                        // The raw range text is cached whether or not any key was resolved.
                        mPageCache?.rentPeriod = dataItem.value
                    }
                    "入住时间" -> {
                        // The date text is kept as is; checkValue rejects the "请选择" placeholder.
                        mLiveTime = dataItem.value
                        mPageCache?.liveTime = dataItem.value
                    }

                }
            }
        }

        // Copies the resolved keys into the shared room info; mView must be non-null here, because
        // the !! on getPicInfo and getHouseMatchData throws otherwise.
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.name = HouseInputCacheInstance.getInstance().mRoomInfo?.name
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.roomType = mRoomType
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.area = mRoomArea
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.face = mRoomFace
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.window = mWindowType
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.face = mRoomFace
        // Falls back to joint rent when the address info has no rent type.
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.rentType = HouseInputCacheInstance.getInstance().mAddressInfo?.rentType?:Const.RentType.RENT_TYPE_JOINT
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.liveTime = mLiveTime
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.lookTime = mLookTime
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.isFirstRent = 0
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo = RentContactsInfo(mHouseContact?.userId,mHouseContact?.realName,mHouseContact?.mobile)
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease = mMinLease
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease = mMaxLease
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList = mView?.getPicInfo()!!
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities = mView?.getHouseMatchData()!!
        //房源朝向为空时，使用房间朝向
        if(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face.isNullOrEmpty()){
            HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face = mRoomFace
        }
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.face = mRoomFace


        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.roomType = mRoomType
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.window = mWindowType
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.lookTime = mLookTime
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease = mMinLease
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease = mMaxLease
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.liveTime = mLiveTime
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities = mView?.getHouseMatchData()!!
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList = mView?.getPicInfo()!!
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo = RentContactsInfo(mHouseContact?.userId,mHouseContact?.realName,mHouseContact?.mobile)

        // Toggles are matched by their text, which must equal the texts built in
        // getOriginSwitchDataList; selected stores 1, otherwise 0.
        for (switchItem in mSwitchList) {
            when (switchItem.switchText) {
                "隔断间" -> {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.roomPartition =
                        if(switchItem.isSelected) 1 else 0
                }

                "独立阳台" -> {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.independentBalcony =
                        if(switchItem.isSelected) 1 else 0
                }

                "独立卫生间" -> {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.independentToilet =
                        if(switchItem.isSelected) 1 else 0
                }
            }
        }
    }


    /**
     * 获取默认的第一屏数据
     */
    override  fun getOriginRoomInfoData(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        // Outer list is the groups: the first holds area, orientation and bedroom type, the second
        // holds viewing time, lease range and move-in date; the integer argument numbers the rows
        // 0 to 5 across both groups.
        var data = ArrayList<MutableList<DialogInformationInput.HouseInfoBean>>()


        var house = ArrayList<DialogInformationInput.HouseInfoBean>()

        var timePlan = ArrayList<DialogInformationInput.HouseInfoBean>()

        val mPageCache = mPageCache

        // Cached values go through string templates, so a missing cache or field shows as the text
        // "null"; setValue only filters that text out for the area row.
        var houseArea = DialogInformationInput.HouseInfoBean("house_type", "单间面积", "${mPageCache?.roomArea}",
            DialogInformationInput.InputPickerData(ArrayList()), 0,
            false, "input", "㎡", true, 5.01, 499.99)

        var room_orientation = DialogInformationInput.HouseInfoBean("house_type", "房间朝向", "${mPageCache?.roomFace}",
            DialogInformationInput.InputPickerData(mOrientationStringList), 1)

        var bedroom_type = DialogInformationInput.HouseInfoBean("house_type", "卧室类型", "${mPageCache?.roomType}",
            DialogInformationInput.InputPickerData(mBedroomTypeStringList), 2)
        var look_time = DialogInformationInput.HouseInfoBean("house_type", "看房时间", "${mPageCache?.lookTime}",
            DialogInformationInput.InputPickerData(mLookTypeStringList), 3)
        var rent_cycle = DialogInformationInput.HouseInfoBean("rent_period", "租期范围", "${mPageCache?.rentPeriod}",
            DialogInformationInput.InputPickerData(mShortRentDataInfoStringList, arrayListOf(mLongRentDataInfoStringList)), 4)
        var live_time = DialogInformationInput.HouseInfoBean("house_type", "入住时间", "${getNowDate(mPageCache?.liveTime)}",
            DialogInformationInput.InputPickerData(ArrayList()), 5, false, "date")

        house.add(houseArea)
        house.add(room_orientation)
        house.add(bedroom_type)

        timePlan.add(look_time)
        timePlan.add(rent_cycle)
        timePlan.add(live_time)

        data.add(house)
        data.add(timePlan)

        return data
    }

    override fun getOriginSwitchDataList(): MutableList<SwitchModel>{
        // Each toggle is on only when its stored flag equals 1; with no room info, all three start
        // off.
        var items: MutableList<SwitchModel> = ArrayList()
        val mExtraRoomInfo = HouseInputCacheInstance.getInstance().mExtraRoomInfo
        var roomPartitionSwitchModel = SwitchModel("隔断间", mExtraRoomInfo?.roomInfo?.roomPartition == 1)
        var independentBalconySwitchModel = SwitchModel("独立阳台", mExtraRoomInfo?.roomInfo?.independentBalcony == 1)
        var independentToiletSwitchModel = SwitchModel("独立卫生间", mExtraRoomInfo?.roomInfo?.independentToilet == 1)


        items.add(roomPartitionSwitchModel)
        items.add(independentBalconySwitchModel)
        items.add(independentToiletSwitchModel)


        return items
    }

    override fun applyWindowTypeCache(): String{
        // Restores mWindowType from stored room info (0 if absent) and returns the cached display
        // text when a page cache exists; otherwise it returns the select prompt.
        var result = getText(R.string.house_select)
        val mExtraRoomInfo = HouseInputCacheInstance.getInstance().mExtraRoomInfo
        mWindowType = mExtraRoomInfo?.roomInfo?.window ?: 0
        val mPageCache = mPageCache
        mPageCache?.let {
            // With a page cache but no stored windowType, the prompt is returned.
            return it.windowType ?: result
        }
        return result
    }

    override fun saveUserSelectWindowType(option1: Int, option2: Int, option3: Int): String{
        // An out-of-range option1 returns "请选择" and changes nothing; option2 and option3 are not
        // used.
        var result = "请选择"
        if (option1 < mWindowDatas.size) {
            mPageCache?.windowType = "${mWindowDatas.get(option1).attrValue}"
            mWindowType = mWindowDatas.get(option1).attrKey?.toLong() ?: 0
            result = mWindowDatas.get(option1).attrValue?:  result
        }
        return result
    }

     fun applyHousePackage(){
        // For example, stored facilities "A,B" mark items A and B as selected and clear every
        // other item; with no stored facilities, every item is cleared.
        var separate =  HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities?.split(",")
        for (item in mFacilitiesDatas) {
            item.status = separate?.contains(item.attrValue) == true
        }
    }

    /**
     * 加载房间配套数据
     */
    override fun loadFacilitiesDatas(){

        // Facilities are filled asynchronously; the view is refreshed only once the request
        // succeeds.
        getHouseTmplNetRequest("houseConfigTemplDispersed")
    }



    /**
     * 是否需要 回显房间配套之前的输入值
     */
    protected fun needApplyCache() : Boolean {
        val mExtraRoomInfo = HouseInputCacheInstance.getInstance().mExtraRoomInfo
        // True once a non-empty facilities string has been stored, meaning the user's earlier
        // selection should win over template defaults.
        return !mExtraRoomInfo?.facilities.isNullOrEmpty()
    }


    private fun getHouseTmplNetRequest(configureType : String) {
        // The request runs on the io scheduler and delivers its result on the main thread, so the
        // facility items and the view are updated on the UI thread.
        ApiService.createService(MineApiService::class.java)
            .getAccountConfigure(configureType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>() {
                override fun onSuccess(response: BaseDataResponse<UploadAccountConfigModel>) {

                    // The template's entries list which facilities are on by default.
                    val mDataList = (response.data as UploadAccountConfigModel).configureContent?.data

                    houseTmplID = (response.data as UploadAccountConfigModel).id

                    // A cached selection replaces the template defaults entirely; otherwise the
                    // defaults only switch matching items on and never switch any off.
                    if (needApplyCache()) {
                        applyHousePackage()
                    } else {
                        mFacilitiesDatas.forEach {
                            if (mDataList != null) {
                                for (houseTmplItem in mDataList) {
                                    if (it.attrValue == houseTmplItem?.attrValue) {
                                        it.status = true
                                    }
                                }
                            }
                        }
                    }

                    // Runs after either branch so the view always reflects the updated items.
                    mView?.refreashFacilitiesView()
                }
            })
    }


    override fun notifyChanged(){

    }

    //region 公共数据处理

    //获取返回值
    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast; "unset" means
     * 0 for numbers, an empty orientation, or the "请选择" text for the move-in date.
     */
    fun checkValue():Boolean{
       var result =  true
        if(mRoomArea == 0f) {
            ToastUtil.toast(mFragment?.activity, "请输入单间面积")
            result = false
        }else if(mRoomFace.isEmpty()) {
            ToastUtil.toast(mFragment?.activity, "请选择房间朝向")
            result = false
        }else if(mRoomType == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择卧室类型")
            result = false
        }else if(mLookTime == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择看房时间")
            result = false
        } else if(mMinLease == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择租期范围")
            result = false
        } else if(mLiveTime == "请选择") {
            ToastUtil.toast(mFragment?.activity, "请选择入住时间")
            result = false
        } else if(mWindowType == 0L) {
            ToastUtil.toast(mFragment?.activity, "请选择窗户类型")
            result = false
        } else if(mView?.getHouseMatchData()!!.isEmpty()) {
            ToastUtil.toast(mFragment?.activity, "请选择房屋配套")
            result = false
        }else if(HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo != null && !HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo!!.isNotEmpty()) {
            ToastUtil.toast(mFragment?.activity, "请选择房源联系人")
            result = false
        }else{
            result = true
        }

        return result
    }

    /**
     * Missing house area counts as 0.0, so any positive room area then fails; for example house
     * 80.0 with room 90.0 toasts and returns false, while 80.0 with 80.0 passes because equality
     * is allowed.
     */
    fun checkValueRange():Boolean{

        val mExtraBaseInfo = HouseInputCacheInstance.getInstance().mExtraBaseInfo

        // The elvis operator binds tighter than the comparison, so the fallback 0.0 applies before
        // comparing.
        if(mExtraBaseInfo?.houseArea?:0.0 < mRoomArea.toDouble()){
            ToastUtil.toast(mFragment?.activity,"单间面积不能大于房屋面积")
        }

        return mExtraBaseInfo?.houseArea?:0.0 >= mRoomArea.toDouble()


    }
    //endregion
}
