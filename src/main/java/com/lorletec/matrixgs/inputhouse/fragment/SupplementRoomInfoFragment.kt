/*
 * Builds the room-details page for a house listing and copies the entered values into the shared
 * HouseInputCacheInstance singleton. onCreateView makes sure the extra-room cache exists, builds
 * the input groups and switch models from cached values, and adds the cards in a fixed order. It
 * then requests description types; their responses fill the picker lists, facilities and window
 * types, and the facilities response starts a template request that pre-marks facilities. Contact
 * and manager pickers return through onActivityResult by request code. On the next-step click,
 * setValue maps display text back to keys before checkValue and checkValueRange gate the
 * base-class click; an EventBus event can also run setValue while the fragment is started.
 */
package com.lorletec.matrixgs.inputhouse.fragment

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
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.home.bean.ExtraRoomLocalViewCache
import com.lorletec.matrixgs.home.bean.RentContactsInfo
import com.lorletec.matrixgs.home.bean.RentManagerInfo
import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.inputhouse.activity.HouseContactActivity
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardPicUpload
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchListView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.emun.HouseConstValue
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.HouseContactList
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 分散-填写房间信息页面
 */
open class SupplementRoomInfoFragment : BaseInputFragment(), CardInformationInput.InputItemClickListener {

    /**
     * Created only while null in addHouseInfoView. onCreateView resets it to null so each new view
     * gets a fresh card; otherwise the null guard would skip adding it to the new layout.
     */
    private var infoView: CardInformationInput? = null
    private var mCardSwitchListView: CardSwitchListView? = null
    private var mCommonConfigCardView: CommonConfigCardView? = null
    /**
     * Assigned in addWindowTypeView. applyWindowTypeCache and the picker confirm both write to it,
     * so they may only run after that assignment.
     */
    private lateinit var tvWindowType: TextView
    /**
     * Assigned in addHouseContactView before applyContectInstanceCache runs. That helper and the
     * contact result handler both write the name and mobile here.
     */
    private lateinit var tvHouseContact: TextView

    private lateinit var tvHouseManager: TextView

    /**
     * Set from the cached contactsInfo or from a picker result. setValue copies its userId,
     * realName and mobile into a new RentContactsInfo, so a null here stores an info object whose
     * fields are all null.
     */
    private var mHouseContact: HouseContactList? = null
    private var mHouseManager: HouseContactList? = null

    private lateinit var cardPicUpload: CardPicUpload
    /**
     * The picture card's results arrive under this code, so it must differ from the contact and
     * manager request codes used in onActivityResult.
     */
    private var CARD_PIC_REQUEST_CODE = 100 // 图片上传的请求码
    /**
     * Replaced by the id in the template response when getHouseTmplNetRequest succeeds.
     */
    private var houseTmplID: Long? = 0 //房屋模版获取后的配置Id

    /**
     * Filled from the typeCode 2031 group. setValue uses it to turn the chosen orientation text
     * back into its attrKey, so until the response arrives mRoomFace cannot change.
     */
    private var mOrientationInfoList: MutableList<EnumBean>? = null //朝向
    /**
     * Two groups of input beans from setRoomInfoData, shown by CardInformationInput. setValue
     * walks every bean and picks the handling by its title text.
     */
    protected open lateinit var mInputSourceData: List<MutableList<DialogInformationInput.HouseInfoBean>> //输入项 实体集合

    /**
     * Given to CommonConfigCardView while still empty. The 2018 response appends into this same
     * list object and notifies the adapter, so the list must be filled in place rather than
     * reassigned once the card exists.
     */
    private lateinit var mFacilitiesDatas: MutableList<EnumBean> //配套（房间配套）

    /**
     * Filled from the 2040 group. The window picker's first option index maps directly into this
     * list.
     */
    private lateinit var mWindowDatas: ArrayList<EnumBean> //窗户类型 信息集合

    /**
     * Short and long lease entries from groups 1020 and 1021. setValue looks up the two halves of
     * the "~" rent-period text in them to get mMinLease and mMaxLease.
     */
    private var mShortRentDataInfoList: MutableList<EnumBean>? = null //短期
    private var mLongRentDataInfoList: MutableList<EnumBean>? = null //长期

    private var mLookTypeInfoList: MutableList<EnumBean>? = null // 看房时间

    /**
     * Built once per view from cached flags and handed to CardSwitchListView. setValue later reads
     * each model's isSelected, choosing the target field by its switchText.
     */
    private lateinit var mSwitchList: MutableList<SwitchModel> //开关信息集合

    /**
     * Zero means no area entered yet, and checkValue rejects zero.
     */
    private var mRoomArea: Float = 0.0f // 单间面积
    /**
     * Holds an orientation attrKey, not the display text. An empty string means nothing was
     * chosen.
     */
    private var mRoomFace = "" // 房间朝向
    /**
     * The placeholder text doubles as the "not chosen" marker that checkValue tests for.
     */
    protected var mLiveTime = "请选择" // 入住时间
    /**
     * attrKey of the chosen viewing-time entry; zero means none was matched.
     */
    protected var mLookTime: Long = 0 // 看房时间

    /**
     * Only mMinLease is checked by checkValue. mMaxLease may stay 0 and still be stored.
     */
    protected var mMinLease: Long = 0 // 短期
    private var mMaxLease: Long = 0 // 长期

    //房间类型
    private var mRoomType: Long = 0


    /**
     * Loaded from roomInfo.window by applyWindowTypeCache or set from the picker's attrKey. Zero
     * means no window type is chosen.
     */
    protected open var mWindowType: Long = 0 //窗户类型

    /**
     * Display-text cache held inside mExtraRoomInfo. Writes here stay on the singleton and supply
     * the initial texts in setRoomInfoData and applyWindowTypeCache.
     */
    protected var mPageCache: ExtraRoomLocalViewCache? = null

    /**
     * Opens DialogInformationInput with every group wrapped in an InfoList under "data". The
     * confirm callback ignores the name and value it receives and only redraws infoView.
     */
    override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {

        val bundle = Bundle()
        bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource))
        val fragment = DialogInformationInput()
        fragment.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
            override fun onClick(name: String?, value: String) {
                infoView?.refresh()
            }
        })

        DialogUtil.showDialogFragment(fragment, bundle, activity)

    }

    /**
     * Order matters: initPageCache must run before setInputSourceData and getSwitchDataListTest,
     * because both read mPageCache and mExtraRoomInfo. The cards are added before initData starts
     * the requests whose callbacks refresh those cards.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_house_release_info, container, false)
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)
        mFacilitiesDatas = mutableListOf()
        mWindowDatas = ArrayList()
        // Resetting the cards lets the add* helpers, which only create a card while it is null,
        // rebuild them for this new view.
        infoView = null
        mCardSwitchListView = null
        mCommonConfigCardView = null


        // Must run first, so that later reads of mExtraRoomInfo in this method and in the add*
        // helpers find a cache object.
        initPageCache()


        //房源信息集合
        setInputSourceData()

        //开关信息集合
        mSwitchList = getSwitchDataListTest()

        initBottomView(getString(R.string.next_step))
        addViews(view)

        // 获取描述类型数据
        initData()
        return view
    }

    /**
     * Creates mExtraRoomInfo only when missing, and then puts the same object into the draft cache
     * if a draft exists. Both therefore point to one instance, and later edits reach the draft
     * too.
     */
    private fun initPageCache() {
        if (HouseInputCacheInstance.getInstance().mExtraRoomInfo == null) {
            HouseInputCacheInstance.getInstance().initExtraRoomInfo()
            HouseInputCacheInstance.getInstance().mDraftItemData?.draftCache?.let {
                it.mExtraRoomInfo = HouseInputCacheInstance.getInstance().mExtraRoomInfo
            }
        }
        // Null when no extra-room info exists; all later mPageCache writes are then skipped
        // through the safe calls.
        mPageCache = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.localViewDataViewCache
        applyServerRentPeriod()
    }

    /**
     * Fills an empty or placeholder rent period from the rent payment config as "min~max". For
     * example, minLeaseStr "A" and maxLeaseStr "B" give "A~B", the format setValue later splits.
     * If either string is empty, the period is left unchanged.
     */
    private fun applyServerRentPeriod() {
        if (mPageCache?.rentPeriod == "请选择" || mPageCache?.rentPeriod.isNullOrEmpty()) {
            HouseInputCacheHelper.getRentPaymentConfig()?.let {
                if (it.minLeaseStr.isNullOrEmpty() || it.maxLeaseStr.isNullOrEmpty()) return
                mPageCache?.rentPeriod = it.minLeaseStr + "~" + it.maxLeaseStr
            }
        }
    }

    /**
     * Open so that subclasses can supply their own input groups. It must assign mInputSourceData
     * before addHouseInfoView reads it.
     */
    protected open fun setInputSourceData() {
        mInputSourceData = getRoomInfoData()
    }

    private fun initData() {

        getDescTypeList()

    }


    /**
     * The call order sets the vertical order of the cards on screen.
     */
    private fun addViews(view: View) {
        val viewContainer = view.findViewById<LinearLayout>(R.id.ll_container)

        addHouseInfoView(viewContainer)

        addSwitchView(viewContainer)

        addWindowTypeView(viewContainer)

        addHouseMatchView(viewContainer)

        addHouseContactView(viewContainer)

        addHouseManagerView(viewContainer)

        addHousePicView(viewContainer)

    }

    /**
     * mContent is asserted non-null, so the card must provide a content view after
     * initViewWithData.
     */
    protected open fun addWindowTypeView(container: LinearLayout) {
        val windowType = CardSingleOption(context, container)
        windowType.initViewWithData("窗户类型")
        tvWindowType = windowType.mContent!! //获取内容

        // 窗户类型
        applyWindowTypeCache()

        UIUtils.setMargins(windowType.mContainer, 0, 0, 0, 0) //布局间距为0

        windowType.view.setOnClickListener {
            //显示窗口类型选择器
            showWindowPickerView()
        }

        container.addView(windowType.view)
    }

    /**
     * The label comes from the page cache and the key from roomInfo.window. The two can be set
     * apart, but only the key is checked by checkValue.
     */
    private fun applyWindowTypeCache() {
        tvWindowType.text = mPageCache?.windowType ?: getString(R.string.house_select)
        mWindowType = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.window ?: 0
    }

    /**
     * Uses the same picker activity as the manager card. The request code decides which result
     * handler updates which field.
     */
    private fun addHouseContactView(container: LinearLayout) {
        val houseContact = CardSingleOption(context, container)

        houseContact.initViewWithData("房源联系人")

        tvHouseContact = houseContact.mContent!! //获取内容

        houseContact.view.setOnClickListener {
            val intent = Intent(context, HouseContactActivity::class.java)
            intent.putExtra("contact_type", "contactType")
            // The result goes to houseContactActivityResult. Only this picker gets
            // the "contact_type" extra.
            startActivityForResult(intent, HouseConstValue.HOUSE_CONTACT_REQUEST_CODE)
        }

        applyContectInstanceCache()

        container.addView(houseContact.view)
    }

    /**
     * Shows the cached contact only when both name and mobile are present, joined with no
     * separator. contactsUserId is asserted non-null in that case; otherwise the text falls back
     * to the select string.
     */
    private fun applyContectInstanceCache() {
        val info = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo
        if (info?.contactsName == null || info.contactsMobile == null) {
            tvHouseContact.text = resources.getString(R.string.select)
        } else {
            tvHouseContact.text = """${info.contactsName}${info.contactsMobile}"""
            mHouseContact = HouseContactList(info.contactsName, info.contactsMobile, "",
                    info.contactsUserId!!)
        }
    }

    private fun applyContactMeCache() {
        HouseInputCacheHelper.getContactMeData()?.let {
            tvHouseContact.text = """${it.realName}${it.mobile}"""
            mHouseContact = it
        }
    }

    //房源管家
    private fun addHouseManagerView(container: LinearLayout) {
        // Mirrors the contact card but starts the picker without the "contact_type" extra.
        val houseManager = CardSingleOption(context, container)
        houseManager.initViewWithData("房源管家")
        tvHouseManager = houseManager.mContent!! //获取内容

        houseManager.view.setOnClickListener {
            val intent = Intent(context, HouseContactActivity::class.java)
            startActivityForResult(intent, HouseConstValue.HOUSE_MANAGER_REQUEST_CODE)
        }

        // 房源管家
        applyManagerInstanceCache()

        container.addView(houseManager.view)
    }

    private fun applyManagerMeCache() {
        HouseInputCacheHelper.getManagerMeData()?.let {
            tvHouseManager.text = """${it.realName}${it.mobile}"""
            mHouseManager = it
        }
    }

    /**
     * Same rule as applyContectInstanceCache, applied to managerContacts and mHouseManager.
     */
    private fun applyManagerInstanceCache() {
        val info = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts
        if (info?.contactsName == null || info.contactsMobile == null) {
            tvHouseManager.text = resources.getString(R.string.select)
        } else {
            tvHouseManager.text = """${info.contactsName}${info.contactsMobile}"""
            mHouseManager = HouseContactList(info.contactsName, info.contactsMobile, "",
                    info.contactsUserId!!)
        }
    }

    /**
     * 房屋信息
     */
    private fun addHouseInfoView(container: LinearLayout) {
        // The null guard stops a second card when the method runs again while infoView is still
        // set.
        if (infoView == null) {
            infoView = CardInformationInput(context, container)
            infoView?.initViewWithData(mInputSourceData)
            infoView?.setOnItemClickListener(this)
            container.addView(infoView?.view)
        }
    }

    /**
     * 开关控制项
     */
    protected open fun addSwitchView(container: LinearLayout) {
        // Passes mSwitchList, whose models setValue reads back later.
        if (mCardSwitchListView == null) {
            mCardSwitchListView = CardSwitchListView(context, container)
            mCardSwitchListView?.initViewWithData(mSwitchList)
            container.addView(mCardSwitchListView?.view)
        }
    }

    /**
     * requireContext throws if the fragment is not attached. The facility list passed here is
     * usually still empty and is filled later by getDescTypeList.
     */
    private fun addHouseMatchView(container: LinearLayout) {
        if (mCommonConfigCardView == null) {
            mCommonConfigCardView = CommonConfigCardView(requireContext(), container)
            mCommonConfigCardView?.initViewWithData(mFacilitiesDatas, true, "房屋配套")
            container.addView(mCommonConfigCardView?.view)

        }
    }


    /**
     * Joins the attrKey of every selected facility with commas. For example, selected keys 3 and 7
     * give "3,7" and no selection gives "". applyHousePackage splits this back, and checkValue
     * treats "" as missing.
     */
    protected fun getHouseMatchData(): String {
        var matchData = ""
        mCommonConfigCardView?.mAdapter?.getDataList()?.forEach {
            if (it.status) {
                matchData += """${it.attrKey},"""
            }
        }
        return matchData.removeSuffix(",")
    }

    /**
     * Acts only on RESULT_OK and expects a HouseContactList under "key". Cancelling leaves the
     * previous contact and text in place.
     */
    private fun houseContactActivityResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                mHouseContact = data?.getSerializableExtra("key") as HouseContactList
                tvHouseContact.text = """${mHouseContact?.realName}${mHouseContact?.mobile}"""
            }
        }
    }

    /**
     * Same handling as the contact result, applied to the manager field and label.
     */
    private fun houseManagerActivityResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                mHouseManager = data?.getSerializableExtra("key") as HouseContactList
                tvHouseManager.text = """${mHouseManager?.realName}${mHouseManager?.mobile}"""
            }
        }
    }

    /**
     * The card gets this fragment, so its own picker results come back through onActivityResult
     * under CARD_PIC_REQUEST_CODE.
     */
    private fun addHousePicView(housePicContainer: LinearLayout) {
        cardPicUpload = CardPicUpload(
                context, this, housePicContainer)
        cardPicUpload.setIsHousePublicArea(false)
        cardPicUpload.initData(activity, getString(R.string.bed_rom_pic), resources.getString(R.string.picture_description))

        // At most 20 pictures are allowed on this card.
        cardPicUpload.setPictureLimitNumber(20)
        // Cached photos are restored only when the cached list is non-empty, and that list is
        // treated as an ArrayList of RentImageItem.
        if (HouseInputCacheInstance.getInstance().mExtraRoomInfo != null &&
                !HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList.isNullOrEmpty()) {
            cardPicUpload.setCachePhotos((HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList as ArrayList<RentImageItem>))
        }
        housePicContainer.addView(cardPicUpload.view)
    }


    /**
     * Routes each result by request code; unknown codes only reach the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CARD_PIC_REQUEST_CODE -> {
                cardPicUpload.onActivityResult(requestCode, resultCode, data)
            }
            HouseConstValue.HOUSE_CONTACT_REQUEST_CODE -> {
                houseContactActivityResult(resultCode, data)
            }

            HouseConstValue.HOUSE_MANAGER_REQUEST_CODE -> {
                houseManagerActivityResult(resultCode, data)
            }
        }
    }


    /**
     * 显示窗口类型选择器
     */
    private fun showWindowPickerView() {
        // Display strings are built in the same order as mWindowDatas, so the picker index selects
        // the matching entry in both.
        val list = mutableListOf<String?>()
        mWindowDatas.forEach { list.add(it.attrValue) }
        val windowDialog = PickViewDialog()
        windowDialog.setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
            override fun onCancelClickListener() {
                windowDialog.dismiss()
            }
        })
        windowDialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                super.onConfirmClickListener(option1, option2, option3)

                // Guards against an index past the end. For example, if the 2040 response has not
                // arrived, the size is 0 and every confirm returns early without change.
                if (option1 >= mWindowDatas.size) return

                tvWindowType.text = mWindowDatas[option1].attrValue

                mPageCache?.windowType = mWindowDatas[option1].attrValue.toString()

                // A null attrKey gives 0, which checkValue treats as no window type chosen.
                mWindowType = mWindowDatas[option1].attrKey?.toLong() ?: 0

                windowDialog.dismiss()
            }
        })

        val args = Bundle()
        args.putSerializable("pick_view_data", list as java.io.Serializable)
        windowDialog.arguments = args
        // Adds the dialog through a transaction committed with state loss allowed, so it can still
        // be shown after state has been saved.
        val fm = activity?.supportFragmentManager?.beginTransaction()
        fm?.add(windowDialog, "")
        fm?.commitAllowingStateLoss()
    }


    /**
     * Fetches the account's facility template on the io scheduler and handles it on the main
     * thread. Non-empty cached facilities win through applyHousePackage; otherwise template items
     * are matched to facilities by attrValue and marked selected. The adapter is notified either
     * way.
     */
    private fun getHouseTmplNetRequest(configureType: String) {
        ApiService.createService(MineApiService::class.java)
                .getAccountConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(netPresenter = mNetPresenter) {
                    override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                        val mAccountConfigModel = (result.data as UploadAccountConfigModel).configureContent
                        val mConfigModelList = mAccountConfigModel?.data
                        houseTmplID = (result.data as UploadAccountConfigModel).id

                        // Cached facilities hold attrKeys, but template items are compared by
                        // attrValue, so the two branches match on different fields.
                        if (needApplyCache()) {
                            applyHousePackage()
                        } else {
                            mFacilitiesDatas.forEach {
                                mConfigModelList?.forEach { item ->
                                    if (it.attrValue == item?.attrValue) {

                                        it.status = true
                                    }
                                }
                            }
                        }
                        mCommonConfigCardView?.mAdapter?.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Marks a facility as selected exactly when its attrKey is in the cached comma list. For
     * example, "3,7" with keys 3, 5 and 7 gives true, false, true.
     */
    private fun applyHousePackage() {
        val packages = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities?.split(",")
        for (it in mFacilitiesDatas) {
            it.status = packages?.contains(it.attrKey) ?: false
        }
    }

    /**
     * True only when the cached facilities string is non-null and not empty.
     */
    private fun needApplyCache(): Boolean {
        return HouseInputCacheInstance.getInstance().mExtraRoomInfo
                ?.facilities.isNullOrEmpty().not()
    }

    /**
     * 开关控制项
     */
    private fun getSwitchDataListTest(): MutableList<SwitchModel> {
        val list = mutableListOf<SwitchModel>()
        val models1 = SwitchModel("隔断间", HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo
                ?.roomPartition == 1)

        val models2 = SwitchModel("独立阳台",
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo
                        ?.independentBalcony == 1)
        val models3 = SwitchModel("独立卫生间",
                HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo
                        ?.independentToilet == 1)

        list.add(models1)
        list.add(models2)
        list.add(models3)
        return list
    }

    //房源信息集合
    protected open fun setRoomInfoData(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        val datas = mutableListOf<MutableList<DialogInformationInput.HouseInfoBean>>()

        val group1 = mutableListOf<DialogInformationInput.HouseInfoBean>()
        val group2 = mutableListOf<DialogInformationInput.HouseInfoBean>()

        group1.add(DialogInformationInput.HouseInfoBean("house_type", "单间面积", mPageCache?.roomArea.toString(), DialogInformationInput.InputPickerData(arrayListOf()), 0, false, "input", "\u33a1", true, 5.01, 499.99))
        group1.add(DialogInformationInput.HouseInfoBean("house_type", "房间朝向", mPageCache?.roomFace.toString(), DialogInformationInput.InputPickerData(mOrientationStringList), 1))
        // The short and long string lists are passed as they are now. getDescTypeList later clears
        // and refills these same list objects instead of replacing them.
        group1.add(DialogInformationInput.HouseInfoBean("rent_period", "租期范围", mPageCache?.rentPeriod.toString(), DialogInformationInput.InputPickerData(mShortRentDataInfoStringList, arrayListOf(mLongRentDataInfoStringList)), 2))

        group2.add(DialogInformationInput.HouseInfoBean("house_type", "看房时间", mPageCache?.lookTime.toString(), DialogInformationInput.InputPickerData(mLookTypeStringList), 3))
        // getNowDate swaps the placeholder for today's date, so a fresh page starts with a date
        // instead of "请选择".
        group2.add(DialogInformationInput.HouseInfoBean("house_type", "入住时间", getNowDate(mPageCache?.liveTime).toString(), DialogInformationInput.InputPickerData(arrayListOf()), 4, false, "date"))

        datas.add(group1)
        datas.add(group2)

        return datas
    }

    /**
     * Display strings for the pickers. They are refilled in place whenever the description
     * response arrives.
     */
    private var mOrientationStringList: ArrayList<String> = ArrayList()

    protected var mLookTypeStringList: ArrayList<String> = ArrayList()

    protected var mShortRentDataInfoStringList: ArrayList<String> = ArrayList()
    protected var mLongRentDataInfoStringList: ArrayList<String> = ArrayList()

    /**
     * Delegates to the open setRoomInfoData so that a subclass override is used.
     */
    protected fun getRoomInfoData(): MutableList<MutableList<DialogInformationInput.HouseInfoBean>> {
        return setRoomInfoData()
    }

    /**
     * Requests all needed description types in one call and dispatches each returned group by
     * typeCode. Codes without a branch fall through to else and are ignored.
     */
    private fun getDescTypeList() {

        // 请求填写房间信息所需要的描述类型
        CommonApiUtil.getDescTypeList("2031,2033,2012,1020,1021,2018,2040", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>(netPresenter = mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                val mPackageConfigList = result.data as MutableList<DescTypeBean>
                mPackageConfigList.forEach {
                    when (it.typeCode) {
                        2031 -> { //房间朝向
                            mOrientationInfoList = it.descTypeEntityList
                            mOrientationStringList.clear()
                            mOrientationInfoList?.forEach { item ->
                                mOrientationStringList.add(item.attrValue.toString())
                            }

                        }
                        1020 -> { //短
                            mShortRentDataInfoList = it.descTypeEntityList
                            mShortRentDataInfoStringList.clear()
                            mShortRentDataInfoList?.forEach { item ->
                                mShortRentDataInfoStringList.add(item.attrValue.toString())
                            }

                        }
                        1021 -> { //长
                            mLongRentDataInfoList = it.descTypeEntityList
                            mLongRentDataInfoStringList.clear()
                            mLongRentDataInfoList?.forEach { item ->
                                mLongRentDataInfoStringList.add(item.attrValue.toString())
                            }

                        }
                        2012 -> { //看房时间
                            mLookTypeInfoList = it.descTypeEntityList
                            mLookTypeStringList.clear()
                            mLookTypeInfoList?.forEach { item ->
                                mLookTypeStringList.add(item.attrValue.toString())
                            }

                        }
                        2018 -> { //房间配套（房屋功能）
                            // Appends rather than replaces, because the facility card already
                            // holds this list.
                            mFacilitiesDatas.addAll(it.descTypeEntityList)
                            mCommonConfigCardView?.mAdapter?.apply {
                                notifyDataSetChanged()
                            }
                            // Started only after facilities exist, so the template can mark the
                            // loaded items.
                            getHouseTmplNetRequest("houseConfigTemplDispersed")
                        }
                        2040 -> { //窗户类型
                            mWindowDatas.addAll(it.descTypeEntityList)
                        }
                        else -> {

                        }
                    }
                }
            }

        })
    }

    /**
     * setValue must run first so that both checks read fresh values. Each check shows its own
     * toast and stops the flow, and the base click only runs once both pass. The analytics event
     * is then chosen by rent type.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        //保存到本地，还有一些点从 HouseInputCacheInstance 获取到的数据
        setValue()
        if (!checkValue()) return
        if (!checkValueRange()) return
        super.onClick(type, tvl, tvr)
        if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
            DigUploadHelper.saveOnlyNameEvt("13280", "整租-完善房屋发布信息页")
        } else {
            DigUploadHelper.saveOnlyNameEvt("13280", "合租-完善房间发布信息页")
        }

    }

    /**
     * Checks run in this order, and only the first failure is shown. The contact and manager
     * checks run only when those cache objects are non-null. setValue has just replaced them, so
     * they are non-null whenever mExtraRoomInfo exists.
     */
    protected open fun checkValue(): Boolean {
        // mRoomArea stays 0 until setValue reads a value other than "请输入" or "null".
        if (0f == mRoomArea) {
            ToastUtil.toast(context, "请输入单间面积")
            return false
        }
        if (mRoomFace.isEmpty()) {
            ToastUtil.toast(context, "请选择房间朝向")
            return false
        }
        if (mLookTime == 0.toLong()) {
            ToastUtil.toast(context, "请选择看房时间")
            return false
        }
        if (mMinLease == 0.toLong()) {
            ToastUtil.toast(context, "请选择租期范围")
            return false
        }
        if (mLiveTime == "请选择") {
            ToastUtil.toast(context, "请选择入住时间")
            return false
        }

        if (mWindowType == 0.toLong()) {
            ToastUtil.toast(context, "请选择窗户类型")
            return false
        }

        if (getHouseMatchData().isEmpty()) {
            ToastUtil.toast(context, "请选择房屋配套")
            return false
        }

        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo?.let {
            if (it.isNotEmpty().not()) {
                ToastUtil.toast(context, "请选择房源联系人")
                return false
            }
        }

        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts?.let {
            if (it.isNotEmpty().not()) {
                ToastUtil.toast(context, "请选择房源管家")
                return false
            }
        }

        return true
    }

    /**
     * A missing houseArea counts as 0.0, so any positive room area fails. For example, house 80
     * with room 20 passes, while room 90 shows the toast and returns false.
     */
    private fun checkValueRange(): Boolean {
        //房源面积需大于等于单间面积
        if (HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseArea ?: 0.0 < mRoomArea) {
            ToastUtil.toast(context, "单间面积不能大于房屋面积")
        }

        return HouseInputCacheInstance.getInstance().mExtraBaseInfo?.houseArea ?: 0.0 >= mRoomArea
    }

    //参数值映射
    fun setValue() {
        mInputSourceData.forEach {
            it.forEach { infoBean ->
                when (infoBean.title) {
                    "单间面积" -> {
                        // A placeholder or "null" text leaves mRoomArea unchanged, so it stays 0
                        // when nothing was entered.
                        if (infoBean.value != "请输入" && infoBean.value != "null") {
                            mRoomArea = infoBean.value.toFloat()
                            mPageCache?.roomArea = infoBean.value

                        }
                    }
                    "卧室类型" -> {

                    }
                    //朝向只传字段名，不会传具体的值
                    "房间朝向" -> {
                        // Compares display text; a match stores the attrKey for sending and the
                        // text for redisplay.
                        mOrientationInfoList?.forEach {
                            if (it.attrValue == infoBean.value) {
                                mRoomFace = it.attrKey ?: ""
                                mPageCache?.roomFace = it.attrValue.toString()
                            }
                        }
                    }
                    //短租 长租
                    "租期范围" -> {
                        var minName = ""
                        var maxName = ""
                        // For value "X~Y", minName becomes "最短X" and maxName "最长Y", which are then
                        // compared with the short and long attrValues. Without "~", both names
                        // stay empty, nothing matches and both leases keep their old values.
                        if (infoBean.value.contains("~")) {
                            minName = "最短" + infoBean.value.split("~", limit = 0)[0]
                            maxName = "最长" + infoBean.value.split("~", limit = 0)[1]
                        }
                        mShortRentDataInfoList?.forEach {
                            if (it.attrValue == minName) {
                                mMinLease = it.attrKey?.toLong() ?: 0
                            }
                        }
                        mLongRentDataInfoList?.forEach {
                            if (it.attrValue == maxName) {
                                mMaxLease = it.attrKey?.toLong() ?: 0
                            }
                        }
                        // The raw text is cached even when no lease entry matched.
                        mPageCache?.rentPeriod = infoBean.value
                    }
                    //看房时间
                    "看房时间" -> {
                        mLookTypeInfoList?.forEach {
                            if (it.attrValue == infoBean.value) {
                                mLookTime = it.attrKey?.toLong() ?: 0
                                mPageCache?.lookTime = it.attrValue.toString()
                            }
                        }
                    }
                    //入住时间
                    "入住时间" -> {
                        // Stored as text; the placeholder stays until a date is picked or seeded
                        // by getNowDate.
                        mLiveTime = infoBean.value
                        mPageCache?.liveTime = infoBean.value
                    }
                    else -> {
                    }
                }
            }

        }
        //房间名
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.name = HouseInputCacheInstance.getInstance().mRoomInfo?.name
        //房间类型
       HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.roomType = null

        //房间面积
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.area = mRoomArea

        //房间朝向
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.face = mRoomFace
        //窗户类型
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.window = mWindowType
        //保存房源朝向
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.face = mRoomFace

        //保存房屋租售类型
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.rentType = HouseInputCacheInstance.getInstance().mAddressInfo?.rentType ?: Const.RentType.RENT_TYPE_JOINT
        //入住时间
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.liveTime = mLiveTime //字符串
        //看房时间
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.lookTime = mLookTime //标注参观时间
        // Always written as 0 on this page.
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.isFirstRent = 0 //0否 1是
        //房源联系人和房源管家
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.contactsInfo = RentContactsInfo(mHouseContact?.userId, mHouseContact?.realName, mHouseContact?.mobile)
        // Contact and manager objects are rebuilt on every call. With no selection, this stores an
        // object whose fields are all null.
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.managerContacts = RentManagerInfo(mHouseManager?.userId, mHouseManager?.realName, mHouseManager?.mobile)
        //短租时间
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.minLease = mMinLease
        //长租时间
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.maxLease = mMaxLease

        //房间照片列表
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList = cardPicUpload.mNeedSend2ServerPics

        //房间配套  （房间配套）
        HouseInputCacheInstance.getInstance().mExtraRoomInfo?.facilities = getHouseMatchData()
        //房源朝向
        if (HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face.isNullOrEmpty()) {
            // The base-info face is filled from the room only while it is empty, so an existing
            // value is kept.
            HouseInputCacheInstance.getInstance().mExtraBaseInfo?.face = mRoomFace
        }
        //开关项：隔断间、独立阳台、独立卫生间
        mSwitchList.forEach {
            when (it.switchText) {
                "隔断间" -> {
                    // Each flag is stored as 1 when the switch is selected and 0 otherwise.
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.roomPartition = if (it.isSelected) 1 else 0
                }

                "独立阳台" -> {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.independentBalcony = if (it.isSelected) 1 else 0

                }

                "独立卫生间" -> {
                    HouseInputCacheInstance.getInstance().mExtraRoomInfo?.roomInfo?.independentToilet = if (it.isSelected) 1 else 0

                }
                else -> {

                }
            }
        }
    }


    /**
     * Replaces the placeholder with today's date in the "yyyy-M-dd" pattern, with the month
     * unpadded and the day padded to two digits. Any other value, including null, is returned as
     * it is.
     */
    protected fun getNowDate(cacheData: String?): String? {
        return if(cacheData == "请选择") {
            val s = SimpleDateFormat("yyyy-M-dd", Locale.getDefault())
            s.format(Date())
        } else {
            cacheData
        }
    }

    /**
     * Lets other pages trigger setValue through EventBus, but only while this fragment is
     * registered between onStart and onStop.
     */
    @Subscribe
    fun performSetValue(event: EventperformSetValue) {
        setValue()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so each start holds exactly one registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
