/*
 * Builds the room-entry screen for a shared-rental listing: one card per room plus a trailing "add
 * room" card that is capped by the bedroom count still free in the shared HouseInputCacheInstance.
 * onCreateView starts an async fetch of operating-state options, creates the add card, then
 * initViewWithData adds a first editable card and places the add card last in llContainer. On a
 * bottom-button click, onClick checks for duplicate names and unset fields, writes each new card
 * into the cache, saves it as a draft, and then either routes onward (exactly one card) or posts a
 * bottom-click event and clears the cache.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.DraftCache
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardAddRoom
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.cards.CardRoomInput
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.RoomNameUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 输入房间
 */
class RoomInputFragment : BaseInputFragment() {

    /**
     * Total bedrooms of the house, taken from transformRoomNum when the house is in transform
     * state 1, otherwise from roomNum.
     */
    private var mHouseRoomSize: Int = 0//卧室数

    /**
     * Stays 3 only until setCanInputRoomSize first runs, which replaces it with total bedrooms
     * minus rooms already entered.
     */
    private var mCanInputRoomSize: Int = 3 //可还可以输入的房间数
    /**
     * Cards in display order; size drives the limit check, the counter text and whether onClick
     * routes onward.
     */
    private lateinit var mRoomList: MutableList<CardRoomInput>

    private lateinit var llContainer: LinearLayout

    private lateinit var roomAddView: CardAddRoom
    private lateinit var mRootView: View

    /**
     * Filled by getBusinessState; mStateStringList holds the attrValue of each entry at the same
     * index.
     */
    private val mStateList: MutableList<OfflineReasonInfo> = ArrayList()
    private var mStateStringList: ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        RoomNameUtil.initRoomNameData()
        mRootView = LayoutInflater.from(context).inflate(R.layout.fragment_room_input, container, false)
        llContainer = mRootView.findViewById(R.id.ll_container)
        llBottomContainer = mRootView.findViewById<LinearLayout>(R.id.ll_bottom_container)
        mRoomList = ArrayList()
        getBusinessState()
        //添加房间按钮
        roomAddView = CardAddRoom(context, llContainer)
        roomAddView.initViewWithData(getString(R.string.add_room))
        roomAddView.view.setOnClickListener {
            // The add card stays the last child, so inserting at childCount - 1 puts each new room
            // card just above it.
            if (mRoomList.size < mCanInputRoomSize) {
                if (mRoomList.size < 1) {
                    llContainer.addView(addRoomCard().view, llContainer.childCount - 1)
                } else {
                    //第二个房间以及以后的，可以删除
                    llContainer.addView(addRoomCard(true, View.VISIBLE).view, llContainer.childCount - 1)
                }
            } else {
                ToastUtil.toast(context, getString(R.string.reach_to_room_limit))
            }

        }

        //添加已有的房间卡片
        for (item in mRoomList) {
            llContainer.addView(item.view)
        }
        updateAddView()

        val btnLeftText = getString(R.string.save_and_goto_draft)
        val btnRightText = getString(R.string.save_and_input_other_one)
        initBottomView(btnLeftText, btnRightText)
        initViewWithData()
        return mRootView
    }

    private fun initViewWithData() {
        //可录入房间数
        setCanInputRoomSize()
        // Guarantees at least one card; the first card is marked new so addHouse saves it, and its
        // delete icon stays hidden.
        if (mRoomList.size == 0) {
            addRoomCard(true)
        }
        for (item in mRoomList) {
            llContainer.addView(item.view)
        }
        // Added after the room cards so it remains the last child that the click listener inserts
        // above.
        llContainer.addView(roomAddView.view)
        updateAddView()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The cache may have changed while hidden, so the limit and counter are recomputed
            // when the fragment is shown again.
            setCanInputRoomSize()
            updateAddView()
        }
    }

    private fun setCanInputRoomSize(): Int {
        // Rooms already entered for this house; 0 when there is no room info or no list.
        val existRoomSize = HouseInputCacheInstance.getInstance().mRoomInfo?.existUnitInfos?.size ?: 0


        mHouseRoomSize = if (HouseInputCacheInstance.getInstance().mHouseTypeInfo != null && HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformState == 1) {//腾挪态
            // The !! throws if the matching room count is null in the cache.
            HouseInputCacheInstance.getInstance().mHouseTypeInfo?.transformRoomNum!!
        } else {
            HouseInputCacheInstance.getInstance().mHouseTypeInfo?.roomNum!!
        }

        // Example: 4 bedrooms with 1 already entered gives 3 rooms that can still be added.
        mCanInputRoomSize = mHouseRoomSize - existRoomSize

        if (HouseInputCacheInstance.getInstance().mRoomInfo != null) {
            // The "already entered" hint is only shown when at least one room exists; otherwise
            // the description keeps its default visibility.
            if (HouseInputCacheInstance.getInstance().mRoomInfo?.existUnitInfos != null && HouseInputCacheInstance.getInstance().mRoomInfo?.existUnitInfos?.isNotEmpty()!!) {
                roomAddView.mDesc?.visibility = View.VISIBLE
                roomAddView.mDesc?.text = "该房源有${mHouseRoomSize}间卧室，已录${existRoomSize}间"
            }
        }

        return existRoomSize
    }

    /**
     * Creates a card, fills its state options and a name from RoomNameUtil, registers it in
     * mRoomList, and wires a delete that asks for confirmation first.
     */
    private fun addRoomCard(isNewHouse: Boolean = false, showDelete: Int = View.GONE): CardRoomInput {
        val cardRoom = CardRoomInput(context, llContainer)
        cardRoom.ivDelete?.visibility = showDelete
        cardRoom.isNewHouse = isNewHouse
        cardRoom.initViewWithData(mStateStringList)
        cardRoom.mEtRoomName?.setText(RoomNameUtil.getRoomName())
        mRoomList.add(cardRoom)
        updateAddView()
        cardRoom.setOnDeleteClickListener(object : CardRoomInput.OnDeleteClickListener {
            override fun onClick(view: View?, card: CardRoomInput) {
                DialogUtil.showGSDialog(activity, "确认删除${card.mRoomName}", null, getString(R.string.cancel), null, getString(R.string.btn_sure), object : GSDialog.OnDialogBtnClick {
                    override fun onClick(type: Int, dialog: DialogFragment) {
                        llContainer.removeView(view)
                        // Gives the deleted card's name back to RoomNameUtil so it can be handed
                        // out again.
                        RoomNameUtil.addRoomName(card.mRoomName)
                        mRoomList.remove(card)
                        updateAddView()
                        dialog.dismiss()
                    }

                })
            }
        })
        return cardRoom
    }


    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        //确认房间名不冲突
        val existNames: MutableSet<String> = LinkedHashSet()
        // Pairwise check: names A, B, A yield {A} and resultStr "A，", since every name is followed
        // by the separator.
        for (i in 0 until mRoomList.size) {
            for (j in i + 1 until mRoomList.size) {
                if (mRoomList[i].mRoomName == mRoomList[j].mRoomName) {
                    existNames.add(mRoomList[i].mRoomName)
                }
            }
        }
        var resultStr = ""
        for (item in existNames) {
            resultStr += item + "，"
        }

        if (existNames.isNotEmpty()) {
            DialogUtil.showGSDialog(activity, getString(R.string.house_has_been_exist), "此房屋中已存在${resultStr}请更改房间名称 ", getString(R.string.i_know), null, null, null)
        } else {
            if (checkManageState()) {
                // Runs before any dialog, so drafts are saved whatever the user does with the
                // dialog.
                addHouse()
                if (HouseInputCacheHelper.needShowSuccessSaveDraftDialog()) {
                    DialogUtil.showGSDialog(activity, getString(R.string.base_information_save_success), getString(R.string.base_information_save_success_content), getString(R.string.i_know), object : GSDialog.OnDialogBtnClick {
                        override fun onClick(dialogType: Int, dialog: DialogFragment) {
                            dialog.dismiss()
                            // The shown counter is only incremented when the dialog button is
                            // pressed.
                            HouseInputCacheHelper.putSuccessSaveDraftCount(HouseInputCacheHelper.getSuccessSaveDraftCount() + 1)
                            // With more than one card there is no onward screen: the bottom click
                            // is broadcast and the shared cache is wiped.
                            if (!needOpenExtraInfoActivity()) {
                                EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick(type))
                                ToastUtil.toast(context, getString(R.string.success_save))
                                HouseInputCacheInstance.getInstance().clearInstance()
                            } else {
                                doBottomClick(type)
                            }
                        }

                    }, null, null)
                } else {
                    if (!needOpenExtraInfoActivity()) {
                        EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick(type))
                        HouseInputCacheInstance.getInstance().clearInstance()
                    } else {
                        doBottomClick(type)
                    }
                }

                DigUploadHelper.saveOnlyNameEvt("13280", "合租-房间页")
            }
        }


    }

    /**
     * True only for exactly one card; zero or several cards take the event-and-clear path.
     */
    private fun needOpenExtraInfoActivity(): Boolean {
        return mRoomList.size == 1
    }

    private fun doBottomClick(type: Int) {
        // Type 1 opens the joint-rent route and type 2 opens the base-info screen with input_key
        // 10; both finish this activity, and other types do nothing.
        if (type == 1) {
            SchemeRouteUtil.open(activity, "gaungsha://house/normal/joint")
            activity?.finish()
        } else if (type == 2) {
            val intent = Intent(activity, InputHouseBaseInfoActivity::class.java)
            intent.putExtra("input_key", 10)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    private fun checkManageState(): Boolean {
        mRoomList.forEach {
            // Fails on the placeholder text, a missing state, or a cached manageStatus of -1; the
            // first failing card shows its toast and stops the check, while an empty list passes.
            if (it.mManagerState == "请选择" || it.mManagerState.isNullOrEmpty() || (HouseInputCacheInstance.getInstance().mRoomInfo?.manageStatus == -1)) {
                ToastUtil.toast(context, "请选择经营状态")
                return false
            }

            if (it.mRoomName.isEmpty()) {
                ToastUtil.toast(context, "房间名不能为空")
                return false
            }
        }
        return true
    }

    private fun addHouse() {
        mRoomList.forEach {
            // Only cards marked new are written; each overwrites the same cached room info before
            // its draft is built.
            if (it.isNewHouse) {

                //写入缓存并保存草稿
                HouseInputCacheInstance.getInstance().mRoomInfo?.manageStatus = getManageState(it.mManagerState)
                HouseInputCacheInstance.getInstance().mRoomInfo?.name = it.mRoomName
                save2Draft(it.mRoomName, it.mManagerState ?: "")
            }

        }

    }

    /**
     * 草稿实体
     */

    private fun save2Draft(houseName: String, managerState: String) {
        val houseBean = HouseListInfo()

        // Example: shared rent, unit "3", house number "502", room "A" gives "合租-3-502-A"; a null
        // part appears as "null".
        houseBean.houseTitle = (if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
            "整租"
        } else {
            "合租"
        }) + "-" + HouseInputCacheInstance.getInstance().mAddressInfo?.houseUnitName + "-" + HouseInputCacheInstance.getInstance().mAddressInfo?.houseNo + "-" + houseName
        houseBean.buildingName = HouseInputCacheInstance.getInstance().mAddressInfo?.buildingName.toString()

        houseBean.sectionTitle = HouseInputCacheInstance.getInstance().mAddressInfo?.bizcircleName.toString() + "-" +
                HouseInputCacheInstance.getInstance().mAddressInfo?.resblockName

        // A missing district becomes 0, while the string ids below turn null into "null" through
        // toString.
        houseBean.districtId = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicDistrictId ?: 0
        houseBean.resblockId = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicResblockId.toString()
        houseBean.id = HouseInputCacheInstance.getInstance().mAddressInfo?.hdicHouseId
        houseBean.manageStatusDesc = managerState
        houseBean.draftCode = HouseInputCacheInstance.getInstance().createDraftCode(houseName)
        houseBean.draftCache = DraftCache(HouseInputCacheInstance.getInstance().mAddressInfo, HouseInputCacheInstance.getInstance().mHouseTypeInfo, HouseInputCacheInstance.getInstance().mRoomInfo,
                HouseInputCacheInstance.getInstance().mExtraBaseInfo, HouseInputCacheInstance.getInstance().mExtraRoomInfo, HouseInputCacheInstance.getInstance().mExtraRentalInfo,
                HouseInputCacheInstance.getInstance().mExtraOtherInfo)
        // The draft is appended to the stored draft list, then made the current draft in the
        // cache.
        HouseInputCacheHelper.addHouseStateDraft2List(houseBean)

        saveDraft2Cache(houseBean)
    }

    private fun saveDraft2Cache(houseBean: HouseListInfo) {
        HouseInputCacheInstance.getInstance().mDraftItemData = houseBean
        HouseInputCacheInstance.getInstance().mDraftCode = houseBean.draftCode

        // Loads the draft's cache parts back into the shared instance so later screens work from
        // this draft.
        HouseInputCacheInstance.getInstance().applyCache2Instance(houseBean.draftCache, houseBean.centralizedDraftCache)
    }


    /**
     * 更新 添加按钮
     */

    fun updateAddView() {

        roomAddView.mTitle?.text = "+ 再添加一个单间（${mRoomList.size}/$mCanInputRoomSize）"
        // Grey only at exact equality; example: 2 of 3 keeps the main color, 3 of 3 turns grey.
        if (mRoomList.size == mCanInputRoomSize) {
            roomAddView.mTitle?.setTextColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.gray_B2BCC5))
        } else {
            roomAddView.mTitle?.setTextColor(ContextCompat.getColor(BaseMatrixApplication.getInstance(), R.color.mainColor))
        }
    }

    private fun getBusinessState() {
        val t = ApiService.createService(HouseApiService::class.java)
        // Loaded on the io scheduler and delivered on the main thread; errors are left to
        // CallbackWrapper and mNetPresenter.
        t.getDescType(1051).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : CallbackWrapper<BaseDataResponse<List<OfflineReasonInfo>>>(netPresenter = mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<List<OfflineReasonInfo>>) {
                // Appends rather than replaces, so each success adds to the lists.
                mStateList.addAll(result.data)
                convert2StringList()
            }
        })
    }

    private fun convert2StringList() {
        mStateList.forEach {
            // A null attrValue becomes an empty string, keeping both lists the same length.
            mStateStringList?.add(it.attrValue ?: "")
        }
    }

    private fun getManageState(name: String?): Int {
        //取最后一个名称匹配项的状态码，默认1
        var manageState = 1
        mStateList.forEach {
            if (it.attrValue == name) {
                // A later match overrides an earlier one; a null key gives 1, and a key that is
                // not a number makes toInt throw.
                manageState = it.attrKey?.toInt() ?: 1
            }
        }
        return manageState
    }

}
