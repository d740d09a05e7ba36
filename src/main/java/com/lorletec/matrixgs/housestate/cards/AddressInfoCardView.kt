/*
 * Card that shows a house's brand and its composed address, and forwards taps on the
 * modify-address label to a listener. After inflation, onViewCreated binds the views and wires the
 * click handler. initViewWithData then fills them from a HouseDetailAddressAndPicInfo. The
 * listener must be supplied through setOnAddressEditClickLitener before the first tap.
 */
package com.lorletec.matrixgs.housestate.cards

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.model.HouseDetailAddressAndPicInfo
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.util.GSImageLoader

/**
 * 基本信息
 */
class AddressInfoCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mModifyAddress: TextView? = null
    private var mBrandIcon: ImageView? = null
    private var mBrandName: TextView? = null
    private var mAddress: TextView? = null
    /**
     * A tap before this is assigned throws UninitializedPropertyAccessException, because lateinit
     * has no default.
     */
    private lateinit var mAddressClickListener: OnEditClickListener
    private var mEditAddr: TextView? = null

    override fun onViewCreated(view: View?) {
        initView(view)

    }

    private fun initView(view: View?) {
        mModifyAddress = view?.findViewById(R.id.tv_modify_address)
        mBrandIcon = view?.findViewById(R.id.iv_brand_icon)
        mBrandName = view?.findViewById(R.id.tv_brand_name)
        mAddress = view?.findViewById(R.id.tv_house_detail_address)

        initEditAddress()
    }

    fun initViewWithData(bean: HouseDetailAddressAndPicInfo) {
        setData(bean)
    }

    private fun setData(mAddressInfoData: HouseDetailAddressAndPicInfo) {
        // The cast requires the card's context to be an Activity; the logo load is skipped once
        // that Activity is finishing or destroyed, but the text fields are still set.
        if (!isDestroy(context as Activity)) {
            // The suffix is appended to the logo URL as given; with a logo "a/b" the request
            // becomes "a/b.40x40.jpg".
            GSImageLoader.displayRound(context, mAddressInfoData.brandLogo + ".40x40.jpg", mBrandIcon)
        }
        mBrandName?.text = mAddressInfoData.brandName
        // The builder joins six parts with "-"; for parts A to F it yields "A-B-C-D-E-F".
        val builder = StringBuilder()
        builder.append(mAddressInfoData.rentTypeStr)
        builder.append("-")
        builder.append(mAddressInfoData.districtName)
        builder.append("-")
        builder.append(mAddressInfoData.resblockName)
        builder.append("-")
        builder.append(mAddressInfoData.buildingName)
        builder.append("-")
        builder.append(mAddressInfoData.houseUnitName)
        builder.append("-")
        builder.append(mAddressInfoData.houseNo)
        // Whole-unit rent shows the six parts; joint rent appends "-" plus the room name, giving
        // "A-B-C-D-E-F-G"; any other rent type leaves the address text unchanged.
        if (mAddressInfoData.rentType == Const.RentType.RENT_TYPE_ENTIRE) {//整租
            mAddress?.text = builder
        } else if (mAddressInfoData.rentType == Const.RentType.RENT_TYPE_JOINT) {//合租
            if (null != mAddress) {
                builder.append("-")
                builder.append(mAddressInfoData.name)
                mAddress!!.text = builder

            }
        }
    }

    /**
     * This is called from initView, so the handler exists as soon as the views are bound, even
     * though it reads the listener only at tap time.
     */
    fun initEditAddress() {
        mModifyAddress?.setOnClickListener { mAddressClickListener.onEditClick() }
    }

    override fun onBindLayoutId(): Int {
        return R.layout.card_house_detail_address_info
    }

    fun setOnAddressEditClickLitener(listener: OnEditClickListener) {
        mAddressClickListener = listener
    }

    private fun isDestroy(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

}
