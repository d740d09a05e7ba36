/*
 * Base presenter for a room-editing screen: attaching a view starts a single request for several
 * enum categories, and the results are cached both as raw EnumBean lists and as parallel
 * display-string lists for pickers. Subclasses supply the room info sections, the switch list, the
 * bottom buttons and the logic for caching and saving selections. This class keeps the selection
 * state they share, such as window type, orientation, lease range and area. The constructor calls
 * initBottomBtn, attach sets the view and starts initData, and detach drops the view and fragment
 * references.
 */
package com.lorletec.matrixgs.component.editroom

import android.content.Intent

import androidx.fragment.app.Fragment

import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput.HouseInfoBean
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class RoomInfoPresenter(fragment: Fragment) : RoomEditContract.IPresenter {
    var btnLeftText: String? = null
    var btnRightText: String? = null

    /**
     * lateinit with nothing here assigning it, so a subclass must set it before getInputSourceData
     * is called, or that call throws UninitializedPropertyAccessException.
     */
    protected lateinit var mInputSourceData: MutableList<MutableList<HouseInfoBean>>
    protected lateinit var mSwitchList: MutableList<SwitchModel>

    protected var mLongRentDataInfoList: List<EnumBean>? = null
    protected var mShortRentDataInfoList: List<EnumBean>? = null
    protected var mLookTypeInfoList: List<EnumBean>? = null
    protected var mBedroomTypeInfoList: List<EnumBean>? = null
    protected var mOrientationInfoList: List<EnumBean>? = null
    /**
     * Each string list is index-aligned with its EnumBean list because both are filled in the same
     * forEach; entries are only appended, never cleared.
     */
    protected var mOrientationStringList: ArrayList<String> = ArrayList()
    protected var mBedroomTypeStringList: ArrayList<String> = ArrayList()
    protected var mLookTypeStringList: ArrayList<String> = ArrayList()
    protected var mShortRentDataInfoStringList: ArrayList<String> = ArrayList()
    protected var mLongRentDataInfoStringList: ArrayList<String> = ArrayList()
    protected open var mWindowType: Long = 0
    protected var mRoomType: Long = 0
    protected var mRoomFaceKey: String = ""
    protected var mRoomFace: String = ""
    /**
     * This value is the sentinel that getNowDate compares against to decide whether to substitute
     * today's date.
     */
    protected var mLiveTime: String = "请选择"
    protected var mMaxLease: Long = 0
    protected var mMinLease: Long = 0
    protected var mIsReformRoom: Int = 0
    protected var mHasBalcony: Int = 0
    protected var mHasToilet: Int = 0
    protected var mFacilities: String? = null
    protected var mRoomArea: Float = 0f
    protected var mLookTime: Long = 0

    var bottomClickLis: CardBottomView.OnBottomClickListener? = null
    protected var mView: RoomEditContract.IView? = null
    protected var mFragment: Fragment? = null
    protected var mFacilitiesDatas: MutableList<EnumBean>
    protected var mWindowDatas: ArrayList<EnumBean>


    /**
     * initBottomBtn runs during base construction, so any override executes before the subclass's
     * own property initializers.
     */
    init {
        mFragment = fragment
        mFacilitiesDatas = ArrayList()
        mWindowDatas = ArrayList()
        initBottomBtn()
    }

    override fun attach(view: RoomEditContract.IView?) {
        mView = view

        initData()
    }

    override fun detach() {
        // After detach, getText returns an empty string and the response handler's mView?. call
        // becomes a no-op.
        mView = null
        mFragment = null
    }


    protected abstract fun initBottomBtn()

    fun getText(res: Int): String {
        // Falls back to an empty string when no fragment is held, such as after detach.
        return mFragment?.getString(res) ?: ""
    }

    abstract fun applyContactMeCache(): String
    protected abstract fun handleResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 数据初始化
     */
    protected open fun initData() {
        getDescTypeList()
    }

    /**
     * 房源信息数据
     */
    abstract fun getOriginRoomInfoData(): MutableList<MutableList<HouseInfoBean>>

    abstract fun getOriginSwitchDataList(): MutableList<SwitchModel>

    /**
     * 加载配套设施数据
     */
    abstract fun loadFacilitiesDatas()

    abstract fun notifyChanged()

    abstract fun applyWindowTypeCache(): String

    abstract fun saveUserSelectHouseContact(data: Intent?): String

    abstract fun saveUserSelectWindowType(option1: Int, option2: Int, option3: Int): String

    fun getSwitchDataList(): List<SwitchModel> {
        // Returns the backing list itself, so callers see later changes, though it is typed
        // read-only.
        return mSwitchList
    }

    fun getFacilitiesDatas(): List<EnumBean> {
        return mFacilitiesDatas
    }


    /**
     * Builds one label per window option in mWindowDatas order, so a picker index selects the
     * matching EnumBean; the result is empty until the 2040 data arrives.
     */
    fun prepareWindowTypeData(): ArrayList<String> {
        val result = ArrayList<String>()
        for (data in mWindowDatas) {
            result.add("${data.attrValue}")
        }
        return result
    }

    fun getInputSourceData(): MutableList<MutableList<HouseInfoBean>> {
        return mInputSourceData
    }

    /**
     * 未选择时返回当天日期，否则返回缓存值
     */
    protected fun getNowDate(cacheData: String?): String? {
        return if (cacheData == "请选择"){
            // The pattern does not pad the month but does pad the day, so month 3, day 5 formats
            // as year-3-05; any other input, including null, is returned unchanged.
            val simpleDateFormat = SimpleDateFormat("yyyy-M-dd", Locale.getDefault())
            simpleDateFormat.format(Date())
        }else cacheData
    }


    /**
     * 一次性获取这个房源需要的有枚举type下的所有数据  2012 2018  1020 1021 2031 2033 2040
     * 属性的枚举  朝向 户型
     * 房源的枚举  租期 配套设施 看房方式  开窗状态
     */
    private fun getDescTypeList() {
        // All seven codes go in one comma-separated request; each returned group is routed by
        // typeCode, and codes not listed in the when are ignored.
        CommonApiUtil.getDescTypeList("2031,2033,2012,1020,1021,2018,2040", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>() {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {

                var data = result.data as Iterable<DescTypeBean>

                for (model_type in data) {
                    var type = model_type.typeCode
                    when (type) {
                        2031 -> {
                            // The raw list is kept for mapping a picked index back to its bean,
                            // and the label list feeds the picker.
                            mOrientationInfoList = model_type.descTypeEntityList
                            mOrientationInfoList?.forEach {
                                mOrientationStringList.add("${it.attrValue}")
                            }
                        }

                        2033 -> {
                            mBedroomTypeInfoList = model_type.descTypeEntityList
                            mBedroomTypeInfoList?.forEach {
                                mBedroomTypeStringList.add("${it.attrValue}")
                            }
                        }

                        2012 -> {
                            mLookTypeInfoList = model_type.descTypeEntityList
                            mLookTypeInfoList?.forEach {
                                mLookTypeStringList.add("${it.attrValue}")
                            }
                        }

                        1020 -> {
                            mShortRentDataInfoList = model_type.descTypeEntityList
                            mShortRentDataInfoList?.forEach {
                                mShortRentDataInfoStringList.add("${it.attrValue}")
                            }
                        }
                        1021 -> {
                            mLongRentDataInfoList = model_type.descTypeEntityList
                            mLongRentDataInfoList?.forEach {
                                mLongRentDataInfoStringList.add("${it.attrValue}")
                            }
                        }

                        2018 -> {
                            // The view is refreshed first, then the subclass hook
                            // loadFacilitiesDatas runs after mFacilitiesDatas is filled.
                            mFacilitiesDatas.addAll(model_type.descTypeEntityList)
                            mView?.refreashFacilitiesView()
                            loadFacilitiesDatas()
                        }
                        2040 -> {
                            // Only the beans are stored here; prepareWindowTypeData turns them
                            // into labels when they are needed.
                            mWindowDatas.addAll(model_type.descTypeEntityList)
                        }
                    }
                }


            }
        })
    }

}
