/*
 * Fills a house-details card with the house's layout, area, structure, floor, utilities, fee rows
 * and code, and passes taps on its edit button to a listener. onViewCreated looks up each row's
 * text view once and stores it in a field. initViewWithData then writes those fields from
 * HouseDetailHouseInfo and builds the fee rows from HouseDetailRoomInfo, showing a dash or using
 * checkIsEmptyAndReplace when a value is missing. The card's view must exist before
 * initViewWithData is called, and setHouseClickListener must be called before the edit button can
 * be tapped.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.checkIsEmptyAndReplace
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.model.HouseDetailHouseInfo
import com.lorletec.matrixgs.housestate.model.HouseDetailRoomInfo
import com.lorletec.matrixgs.inputhouse.bean.KVBaseItemBean
import com.lorletec.matrixgs.inputhouse.bean.buildKVItemBean
import com.lorletec.matrixgs.libuiframe.BaseCard

class HouseInfoCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    /**
     * The text views below are found once in initView; each is null if the layout lacks its id,
     * and the safe calls in setHouseInfoData then skip that row.
     */
    private var mRoomTransform: TextView? = null
    private var mRoomType: TextView? = null
    private var mWholeHouseArea: TextView? = null
    private var mRoomStructure: TextView? = null
    private var mAfterHouseType: TextView? = null
    private var mBuildingFloor: TextView? = null
    /**
     * Holds the fee list card, which setHouseInfoData rebuilds on every call.
     */
    private var mFlWegeContainer: FrameLayout? = null
    private var mAuthCode: TextView? = null
    /**
     * Set only through setHouseClickListener; a tap on the edit button before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHouseClickListener: OnEditClickListener

    private var mWaterType: TextView? = null
    private var mHeatType: TextView? = null
    private var mElevatorType: TextView? = null
    private var mElecticType: TextView? = null
    private var mGasType: TextView? = null
    private var mParkType: TextView? = null

    override fun onBindLayoutId(): Int = R.layout.card_house_info_view


    override fun onViewCreated(view: View?) {
        initView(view)
    }


    private fun initView(view: View?) {
        // Sets the layout's shared header title to the house-info label.
        view?.findViewById<TextView>(R.id.tv_item_name)?.let {
            it.text = context.resources.getString(R.string.house_detail_house_info)
        }
        mRoomTransform = view?.findViewById(R.id.tv_room_transform_text)
        mRoomType = view?.findViewById(R.id.tv_room_type_text)
        mWholeHouseArea = view?.findViewById(R.id.tv_whole_house_area_text)
        mRoomStructure = view?.findViewById(R.id.tv_room_structure_text)
        mAfterHouseType = view?.findViewById(R.id.tv_after_type_text)
        mFlWegeContainer = view?.findViewById(R.id.fl_wege_fee_container)
        mBuildingFloor = view?.findViewById(R.id.tv_building_floor_text)
        mAuthCode = view?.findViewById(R.id.tv_verification_code_text)
        mWaterType = view?.findViewById(R.id.tv_water_type_text)
        mHeatType = view?.findViewById(R.id.tv_heat_type_text)
        mElevatorType = view?.findViewById(R.id.tv_elevator_type_text)
        mElecticType = view?.findViewById(R.id.tv_electric_type_text)
        mGasType = view?.findViewById(R.id.tv_gas_type_text)
        mParkType = view?.findViewById(R.id.tv_park_type_text)
        initEditClick(view)
    }

    private fun initEditClick(view: View?) {
        view?.findViewById<TextView>(R.id.tv_house_detail_edit)?.let {
            it.setOnClickListener {
                mHouseClickListener.onEditClick()
            }
        }
    }

    /**
     * Can be called again with new data: each call rewrites the rows and replaces the fee card.
     */
    fun initViewWithData(mHouseInfo: HouseDetailHouseInfo?, mRoomInfo: HouseDetailRoomInfo?) {
        setHouseInfoData(mHouseInfo, mRoomInfo)

    }

    private fun setHouseInfoData(mHouseInfo: HouseDetailHouseInfo?, mRoomInfo: HouseDetailRoomInfo?) {
        //房型的转化情况
        when(mHouseInfo?.transformState){
            // Only states 0 and 1 set text; any other value, or a null house, leaves the previous
            // text in place.
            0-> {
                mRoomTransform?.text = context.resources.getString(R.string.btn_cancel_no)
            }
            1-> {
                mRoomTransform?.text = context.resources.getString(R.string.btn_confirm_yes)
            }
        }

        //设置居室间数信息等
        var mRoomTypeTv = StringBuilder()
        mRoomTypeTv.append(mHouseInfo?.roomNum.toString()).append(context.resources.getString(R.string.room))
            .append(mHouseInfo?.hallNum).append(context.resources.getString(R.string.hall))
            .append(mHouseInfo?.kitchenNum).append(context.resources.getString(R.string.kitchen))
            .append(mHouseInfo?.toiletNum).append(context.resources.getString(R.string.toilet))
        // The check covers only the room, hall and kitchen counts. For example, 3, 2, 1 and 1 show
        // each digit followed by its room, hall, kitchen and toilet label, while a null hall count
        // shows a dash.
        if(!mHouseInfo?.roomNum?.toString().isNullOrEmpty() && !mHouseInfo?.hallNum?.toString().isNullOrEmpty() &&
                !mHouseInfo?.kitchenNum?.toString().isNullOrEmpty()){
            mRoomType?.text = mRoomTypeTv
        }else{
            mRoomType?.text = "—"
        }

        //设置面积信息
        mWholeHouseArea?.text = mHouseInfo?.houseArea.checkIsEmptyAndReplace("㎡")

        // 设置房屋结构
        mRoomStructure?.text = mHouseInfo?.houseStructureStr.checkIsEmptyAndReplace()

        // 设置改造后房型
        var mAfterHouseTypeTv = StringBuilder()
        mAfterHouseTypeTv.append(mHouseInfo?.transformRoomNum.toString()).append(context.resources.getString(R.string.room))
            .append(mHouseInfo?.transformHallNum).append(context.resources.getString(R.string.hall))
            .append(mHouseInfo?.transformKitchenNum).append(context.resources.getString(R.string.kitchen))
            .append(mHouseInfo?.transformToiletNum).append(context.resources.getString(R.string.toilet))
        // The transformed counts are shown only when transformState is 1; any other state shows a
        // dash, whatever the counts hold.
        if(mHouseInfo?.transformState == 1){
            mAfterHouseType?.text = mAfterHouseTypeTv
        }else{
            mAfterHouseType?.text = "—"
        }

        //设置楼层信息/处理为空的情况
        var mTotalFloorTv = StringBuilder()
        // For example, floor 5 of 18 builds "5/18"; a null on either side shows a dash instead.
        mTotalFloorTv.append(mHouseInfo?.floor.toString()).append("/")
            .append(mHouseInfo?.totalFloors.toString())
        if(!mHouseInfo?.floor?.toString().isNullOrEmpty() && !mHouseInfo?.totalFloors?.toString().isNullOrEmpty()){
            mBuildingFloor?.text = mTotalFloorTv
        }else{
            mBuildingFloor?.text = "—"
        }

        // 设置配置信息
        mWaterType?.text = mHouseInfo?.waterTypeStr.checkIsEmptyAndReplace()
        mHeatType?.text = mHouseInfo?.heatingStr.checkIsEmptyAndReplace()
        mElevatorType?.text = mHouseInfo?.elevatorTypeStr.checkIsEmptyAndReplace()
        mElecticType?.text = mHouseInfo?.electricityTypeStr.checkIsEmptyAndReplace()
        mGasType?.text = mHouseInfo?.gasTypeStr.checkIsEmptyAndReplace()
        mParkType?.text = mHouseInfo?.parkingStr.checkIsEmptyAndReplace()

        // 设置其他费用(水、电等费用)
        val mListData = ArrayList<KVBaseItemBean>()
        // Only config groups with upLevelType 1 contribute rows: each of their fee items becomes
        // one key-value row, and all other groups are skipped.
        mRoomInfo?.rentConfigVos?.let { forEach ->
            forEach.forEach { cardItem ->
                when (cardItem.upLevelType) {
                    1 -> {
                        cardItem.data?.let { forEach ->//水电费
                            forEach.forEach { fee ->
                                mListData.add(fee.buildKVItemBean())
                            }
                        }
                    }
                }
            }
        }
        // Clearing first keeps repeated calls from stacking fee cards; an empty list still yields
        // a fresh, empty card.
        mFlWegeContainer?.removeAllViews()
        // The !! throws if the fee container was not found in initView.
        val mCardView = BaseInfoListCard(context, mFlWegeContainer!!)
        mCardView.initData(mListData)
        mFlWegeContainer?.addView(mCardView.view)

        //出租编号
        mAuthCode?.text = mHouseInfo?.authCode.checkIsEmptyAndReplace()
    }
    //edit
    fun setHouseClickListener(listener: OnEditClickListener){
        // Must be called before the user can tap the edit button.
        mHouseClickListener = listener
    }
}
