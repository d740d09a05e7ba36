/*
 * Lets the user edit a rented unit's bedroom and public-area pictures, each in its own
 * CardPicUpload card that holds up to 20 pictures and is first filled from
 * HouseDetailCacheInstance. The cards call back into the fragment. A click stores the card's type
 * so onActivityResult can pass picker results to that card, a deletion may record a public-area
 * picture id, and a change enables the save button. Saving sends both cards' pending pictures and
 * the deleted ids in one UpdateUnitPicBean. On success the activity finishes with RESULT_OK.
 */
package com.lorletec.matrixgs.housestate.houseedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.home.bean.UpdateUnitPicBean
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cards.CardPicUpload
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HousePictureEditFragment : BaseMatrixFragment() {

    /**
     * Type string reported by the last clicked card. While it is empty, onActivityResult passes
     * results to neither card.
     */
    private var mCurrentUploadType: String = ""

    private lateinit var mRootView: View

    // ids of public-area pictures removed by the user, sent to the server on save
    private var mPublicPicDeletedList = arrayListOf<String>()

    private lateinit var mBedRoomCard: CardPicUpload

    private lateinit var mPublicAreaCard: CardPicUpload

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_edit_house_picture, container, false)

        // Must run before getPicFromCache, which writes into the lateinit cards created here.
        initViews(mRootView)

        getPicFromCache()

        setListener()

        return mRootView
    }

    private fun initViews(rootView: View) {
        val lContainer: LinearLayout = rootView.findViewById(R.id.ll_container)

        var title = getString(R.string.bed_rom_pic)
        var sub = resources.getString(R.string.picture_description)
        mBedRoomCard = getUploadView(lContainer, title, sub, 20, false)

        title = getString(R.string.public_area_pic)
        sub = resources.getString(R.string.picture_description_drag)
        mPublicAreaCard = getUploadView(lContainer, title, sub, 20, true)

        lContainer.addView(mBedRoomCard.view)
        lContainer.addView(mPublicAreaCard.view)
    }

    private fun getPicFromCache() {
        // Cleared so that ids deleted during an earlier load are not sent again.
        mPublicPicDeletedList.clear()
        if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.picInfoList?.isNotEmpty() == true) {
            // Sets id to 1 on every cached bedroom picture. The items are changed inside the cache
            // itself, so checkHasModify later compares against these same changed objects.
            HouseDetailCacheInstance.instance.mAddressAndPicInfo?.picInfoList?.forEach { it.id = 1 }
            val picInfoList = HouseDetailCacheInstance.instance.mAddressAndPicInfo?.picInfoList
            mBedRoomCard.setCachePhotos(picInfoList!!)
        }

        if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.publicPicList?.isNotEmpty() == true) {
            val publicPicList = HouseDetailCacheInstance.instance.mAddressAndPicInfo?.publicPicList
            mPublicAreaCard.setCachePhotos(publicPicList!!)
        }
    }

    private fun setListener() {
        mRootView.findViewById<TextView>(R.id.tv_save)
                ?.setOnClickListener {
                    save2Server()
                }
    }

    /**
     * isPublicArea sets the card's mode and also decides whether its deletions are recorded for
     * the server.
     */
    private fun getUploadView(lContainer: LinearLayout, title: String, subTitle: String = "",
                              pictureLimitNumber: Int = 0,
                              isPublicArea: Boolean = false): CardPicUpload {
        return CardPicUpload(context, this, lContainer).apply {
            this.setIsHousePublicArea(isPublicArea)
            this.initData(activity, title, subTitle)
            this.setPictureLimitNumber(pictureLimitNumber)

            this.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
                override fun onClick(type: String) {
                    mCurrentUploadType = type
                }
            })

            this.setItemDeletedListener(object : CardPicUpload.OnItemDeletedListener {
                override fun onDeleted(item: RentImageItem) {
                    // Only public-area pictures that already have an id are recorded. Bedroom
                    // deletions only re-check the save button.
                    if (isPublicArea && item.id != null) {
                        mPublicPicDeletedList.add(item.id!!.toString())
                    }
                    // A deletion can disable the button again if the cards now match the cache, as
                    // decided by checkHasModify.
                    changeSaveBtnEnable()
                }

            })

            this.setOnChangedListener(object : CardPicUpload.OnChangedListener {
                override fun onChanged() {
                    // Unlike a deletion, any change enables save without comparing against the
                    // cache.
                    mRootView.findViewById<TextView>(R.id.tv_save).isEnabled = true
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned Intent enables save, whatever resultCode is.
        if (data != null) {
            mRootView.findViewById<TextView>(R.id.tv_save).isEnabled = true
        }
        // Both branches compare against the same string resources used as card titles in
        // initViews. A type that matches neither title is ignored.
        when (mCurrentUploadType) {
            getString(R.string.bed_rom_pic) -> mBedRoomCard.onActivityResult(requestCode, resultCode, data)

            getString(R.string.public_area_pic) -> mPublicAreaCard.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun save2Server() {
        val service: HouseApiService = ApiService.createService(HouseApiService::class.java)

        // Codes come from the shared cache, not from this fragment's state, so they may be null if
        // the cache was not filled.
        val rentUnitCode = HouseDetailCacheInstance.instance.mCurrentRoom?.rentUnitCode
        val houseCode = HouseDetailCacheInstance.instance.mAddressAndPicInfo?.houseCode
        val bedRomPicList = mBedRoomCard.mNeedSend2ServerPics
        val removePublicPicList = mPublicPicDeletedList
        val publicAreaList = mPublicAreaCard.mNeedSend2ServerPics

        val updateUnitPicBean = UpdateUnitPicBean(rentUnitCode, houseCode, bedRomPicList,
                removePublicPicList, publicAreaList)

        // The request runs on the IO scheduler and the callback runs on the main thread. The
        // wrapper is given a LoadingDialog as its load view.
        service.updateHousePic(updateUnitPicBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(LoadingDialog(context) as BaseLoadView) {
                    override fun onSuccess(result: BaseDataResponse<*>) {
                        // Stops if the fragment is no longer attached, because the toast and
                        // getString need a context.
                        context ?: return
                        ToastUtil.toast(context, getString(R.string.edit_room_update_success))
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }

                })
    }

    /**
     * Returns false only when each card's selected count equals its cached list's size and every
     * pending picture is found in that list. For example, with 3 cached and 3 selected bedroom
     * pictures all found, the public area is checked next. If it has 2 cached and 1 selected, the
     * result is true.
     */
    private fun checkHasModify(): Boolean {
        if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.picInfoList?.size == mBedRoomCard.mSelectPhotos.size) {
            mBedRoomCard.mNeedSend2ServerPics.forEach {
                if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.picInfoList?.contains(it) != true) {
                    return true
                }
            }

            if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.publicPicList?.size == mPublicAreaCard.mSelectPhotos.size) {
                mPublicAreaCard.mNeedSend2ServerPics.forEach {
                    if (HouseDetailCacheInstance.instance.mAddressAndPicInfo?.publicPicList?.contains(it) != true) {
                        return true
                    }
                }
                return false
            }
        }

        // Also reached when a cached list is null, because a null size never equals an Int.
        return true
    }

    private fun changeSaveBtnEnable() {
        mRootView.findViewById<TextView>(R.id.tv_save).isEnabled = checkHasModify()
    }
}
