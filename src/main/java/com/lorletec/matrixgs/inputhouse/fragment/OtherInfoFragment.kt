/*
 * Drives the last, optional step of entering a rental listing. It builds cards for public-area
 * photos, decoration and layout pickers, a description link, renter requirements, and property,
 * contract and owner details, and fills each card from the shared HouseInputCacheInstance. Two
 * network calls fill the picker options and the renter requirement items, and a follow-up template
 * call pre-ticks requirements unless cached choices or edit mode take priority. On the bottom
 * button or an EventperformSetValue event, setSelectValue maps the picked labels to keys,
 * saveData2Instance writes every card back into the cache, and checkPublishCondition validates
 * that cache before publishHouse uploads it. Photo results come back through onActivityResult and
 * go to the upload card whose type string was reported last.
 */
package com.lorletec.matrixgs.inputhouse.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.home.bean.ExtraOtherLocalCache
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.ExtInfo
import com.lorletec.matrixgs.housestate.model.HouseListInfo
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.PicAdditionAtribute
import com.lorletec.matrixgs.inputhouse.activity.HouseDescActivity
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardPicUpload
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.cards.OtherInfoInputCard
import com.lorletec.matrixgs.inputhouse.cards.RenterRequireCardView
import com.lorletec.matrixgs.inputhouse.cards.SimpleCardPicUpload
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.model.DescTypeBean
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.inputhouse.model.QueryDescTypeModel
import com.lorletec.matrixgs.inputhouse.model.SpecialEnumerationQuery
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.model.ConfigModel
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.Tools
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 其他信息录入页
 */
open class OtherInfoFragment : BaseInputFragment() {
    /**
     * Created in onCreateView and passed to the network callbacks that should show progress; the
     * renter-requirement and description-type requests pass null instead.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * Holds the type string that an upload card reported on its last click, so onActivityResult
     * knows which card should receive the returned photo.
     */
    private var mCurrentUploadType: String = ""
    private var renterTmplID: Long? = 0
    private var mRenterRequireList = ArrayList<SpecialEnumerationQuery>()
    private var mRenterRequestList: List<EnumBean>? = null

    /**
     * Read by needApplyRenterRequestCache: when true, cached renter requirements replace the
     * server template's pre-selection. Subclasses can set it in setInstanceData, which runs first
     * in onCreateView.
     */
    protected var mIsFromEdit: Boolean = false

    //查看描述原始数据
    private var mDecorationList: List<EnumBean>? = null
    private var mRoomFeaturesList: List<EnumBean>? = null

    //输入的描述
    private var mDecorationValue: Long? = null
    private var mParkingValue: Long? = null

    private var mRoomFeatures: String = ""

    /**
     * Assigned in onCreateView before addViews runs, because addViews uses it with !! as the
     * parent of every SimpleCardPicUpload.
     */
    private var mRoot: ViewGroup? = null//包含所有View

    /**
     * Built once by getInputList. setSelectValue walks its rows and reads whatever value each row
     * holds at that moment.
     */
    private lateinit var mInputSource: List<List<DialogInformationInput.HouseInfoBean>>
    /**
     * These same list objects are handed to the pickers in getInputList while still empty, and
     * getDescTypeList later clears and refills them in place rather than replacing them.
     */
    private var mDecorationStringList = ArrayList<String>()
    private var mRoomFeaturesStringList = ArrayList<String>()

    protected lateinit var publicAreaPicView: CardPicUpload
    private lateinit var cardHouseDesc: CardSingleOption
    private lateinit var propertyCardView: OtherInfoInputCard//产权
    private lateinit var contractCardView: OtherInfoInputCard//合同
    private lateinit var ownerCardView: OtherInfoInputCard//业主
    protected lateinit var renterRequireCardView: RenterRequireCardView//租客要求
    private var propertyUploadView: SimpleCardPicUpload? = null//产权证photo
    private var contractUploadView: SimpleCardPicUpload? = null//合同photo
    private var ownerUploadViewFront: SimpleCardPicUpload? = null//业主身份证正面
    private var ownerUploadViewBack: SimpleCardPicUpload? = null//业主身份证反面

    /**
     * Validates the cached values, not the text fields, so saveData2Instance must run first, as it
     * does in onClick. It stops at the first failure, shows one toast and returns false; for
     * example, a bad property code never reaches the contract or ID checks.
     */
    protected fun checkEditValue(): Boolean {
        val code1 = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute?.propertyCode
        if (!Tools.stringCheck(code1)) {
            ToastUtil.toast(context, "产权证编号仅允许输入汉字、数字、字母")
            return false
        }
        val code2 = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute?.contractCode
        if (!Tools.stringCheck(code2)) {
            ToastUtil.toast(context, "合同编号仅允许输入汉字、数字、字母")
            return false
        }
        // An empty or null ID passes because checkId treats it as optional.
        val idNum = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.ownerIdNum
        if (!checkId(idNum)) {
            ToastUtil.toast(context, "请输入正确的身份证号")
            return false
        }
        return true
    }

    /*验证身份证号，为空时不校验
    必须是18位数 前17位必须为纯数字，18位数字可以为X或者是0-9的数字。*/
    private fun checkId(id: String?): Boolean {
        // Example: "11010519491231002X" is 18 characters, 17 digits plus 'X', so it passes. A
        // lowercase 'x' fails, and a 15-digit number fails on length.
        if (id.isNullOrEmpty()) {
            return true
        }
        if (id.length == 18) {
            val part1 = id.substring(0, 17)//获取前17位数的字符串
            val part2 = id[17]//获取最后一位数的字符串
            //第一部分进行逐位确认，都为0-9的数字，才返回true
            var pd = true
            // The loop does not stop early; pd is only ever set to false, so one non-digit
            // anywhere in the first 17 characters makes the result false.
            for (c in part1.toCharArray()) {
                if (!(c in '0'..'9')) {
                    pd = false
                }
            }
            //最后一位数字判断
            if (part2 == 'X' || ('0' <= part2 && '9' >= part2)) {
                return pd
            }
            return false
        } else {
            return false
        }
    }

    /**
     * Checks run in order: field format, then the bedroom-photo rule (only when type is 2), then
     * the room's manage status. Each failure shows its own message and returns false.
     */
    private fun checkPublishCondition(type: Int): Boolean {
        //先检查字段验证
        if (!checkEditValue()) {
            return false
        }

        //type为2时，需要有房间图片，否则给出提示
        if (type == 2) {
            //判断不能出租的必要条件--卧室图片不为空
            val pics: List<RentImageItem>? = HouseInputCacheInstance.getInstance().mExtraRoomInfo?.picInfoList
            // Only a list that is present but empty blocks publishing; a null room info or a null
            // picture list lets the check pass.
            if (pics != null && pics.isEmpty()) {
                val tip = this@OtherInfoFragment.getString(R.string.no_bed_room_pic)
                showManageStateNotOkDialog(tip)
                return false
            }
        }

        //判断不能出租的必要条件--已出租/不可租/已预定的房源不可发布
        if (checkManageStatus() == false) {
            return false
        }
        return true
    }

    /**
     * Statuses 0, 2 and 4 each fill the house_publish_not_ok_tip template with their own label and
     * block publishing. Any other value passes, and so does a missing mRoomInfo, because a null
     * status falls into else.
     */
    private fun checkManageStatus(): Boolean {
        val room = HouseInputCacheInstance.getInstance().mRoomInfo

        when (room?.manageStatus) {
            0 -> {
                val tip = this@OtherInfoFragment.getString(R.string.house_publish_not_ok_tip)
                val str = "已出租"
                val content = String.format(tip, str)
                showManageStateNotOkDialog(content)
                return false
            }
            2 -> {
                val tip = this@OtherInfoFragment.getString(R.string.house_publish_not_ok_tip)
                val str = "不可租"
                val content = String.format(tip, str)
                showManageStateNotOkDialog(content)
                return false
            }
            4 -> {
                val tip = this@OtherInfoFragment.getString(R.string.house_publish_not_ok_tip)
                val str = "已预定"
                val content = String.format(tip, str)
                showManageStateNotOkDialog(content)
                return false
            }
            else -> return true
        }
    }

    /**
     * Shows a failure dialog whose button callback always calls publishHouse(1), whatever
     * dialogType it receives. So from here the listing can still be sent to the server as type 1
     * even though type-specific publishing was refused.
     */
    private fun showManageStateNotOkDialog(content: String) {
        DialogUtil.showGSDialog(
            activity,
            getString(R.string.house_oline_failure),
            content, getString(R.string.cancel),
            null,
            getString(R.string.save_house_source),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                    publishHouse(1)
                }
            }
        )
    }

    /**
     * Called before any view or data setup in onCreateView, so an override can set fields such as
     * mIsFromEdit before the requests and cards read them.
     */
    protected open fun setInstanceData() {
        //子类复写这里
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setInstanceData()
        loadingDialog = LoadingDialog(context)
        // mInputSource must be ready before addViews, which hands it to CardInformationInput. The
        // picker lists inside it are still empty at this point.
        mInputSource = getInputList()
        mRenterRequestList = ArrayList<EnumBean>()
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_other_info, container, false)
        val llContent = contentView.findViewById<LinearLayout>(R.id.ll_content)
        mRoot = contentView.findViewById<ViewGroup>(R.id.ll_root)
        val llBottomContainer = contentView.findViewById<View>(R.id.ll_bottom_container) as LinearLayout
        // Handed to the base class before initBottomView, which builds the two buttons whose
        // clicks arrive in onClick.
        this.llBottomContainer = llBottomContainer
        initBottomView("发布房源", "保存,暂不发布")

        // Starts the renter-requirement request before addViews creates renterRequireCardView. The
        // success callback uses that card's adapter, so it relies on the response arriving after
        // onCreateView returns.
        initData()
        addViews(llContent)

        // Loads decoration and layout options after the pickers already exist, so the options
        // arrive asynchronously into the shared string lists.
        getDescTypeList()
        return contentView
    }

    private fun initData() {
        getRenterRequireNetRequest()
    }

    /**
     * 多个photoview的通用生成方法
     */
    private fun getUploadView(
        lContainer: LinearLayout,
        title: String, subTitle: String = "", pictureLimitNumber: Int = 0,
        isPublicArea: Boolean = false
    ): CardPicUpload {
        // Builds a general upload card. Every click saves the card's type into mCurrentUploadType,
        // and every deletion calls valueChanged so subclasses see the change.
        val upload = CardPicUpload(context, this, lContainer)
        upload.isHousePublicArea = isPublicArea
        upload.initData(activity, title, subTitle)
        upload.setPictureLimitNumber(pictureLimitNumber)
        upload.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })
        upload.setItemDeletedListener(object : CardPicUpload.OnItemDeletedListener {
            override fun onDeleted(item: RentImageItem) {
                valueChanged()
            }
        })
        return upload
    }

    private fun applyPicCache() {
        // The comparison with false skips both a null list and an empty one; only a non-empty
        // cached list is copied into the public-area card.
        if ((HouseInputCacheInstance.getInstance().mExtraOtherInfo?.publicPicList?.isEmpty()) == false) {
            val cachePhotos = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.publicPicList
            publicAreaPicView.setCachePhotos(cachePhotos!!)
        }
    }

    /**
     * Creates every card first and attaches them only at the end, in a fixed order: info pickers,
     * description, renter requirements, public area, property, contract, owner. Display order
     * therefore differs from creation order. Each card is filled from the cache, so returning to
     * this step shows the earlier input.
     */
    protected open fun addViews(llContainer: LinearLayout) {
        val publicAreaTitle = getString(R.string.public_area_pic)
        val descirbes = resources.getString(R.string.picture_description_drag)
        // The public-area card allows up to 20 photos; the property and contract cards below allow
        // 10 and the ID cards 1.
        publicAreaPicView = getUploadView(llContainer, publicAreaTitle, descirbes, 20, true)
        applyPicCache()
        val input = CardInformationInput(context, llContainer)
        input.setOnItemClickListener(AddViewsInfoItemClickListener(this, input))
        input.initViewWithData(mInputSource)
        cardHouseDesc = CardSingleOption(context, llContainer)
        cardHouseDesc.initViewWithData("房源描述")
        cardHouseDesc.mContent?.text = "请填写"
        cardHouseDesc.view.setOnClickListener(View.OnClickListener {
            // Request code 999 opens the description editor. No result is handled for it here;
            // onResume refreshes the card's label from the cache instead.
            startActivityForResult(Intent(context, HouseDescActivity::class.java), 999)
        })

        renterRequireCardView = RenterRequireCardView(context, llContainer)
        renterRequireCardView.initViewWithData(mRenterRequireList, true, "租客要求")

        val uploadDataList: ArrayList<RentImageItem> = ArrayList<RentImageItem>()
        val uploadDataList2: ArrayList<RentImageItem> = ArrayList<RentImageItem>()

        // Cached qualification photos hold both property and contract images in one list. They are
        // split by picType, 1 for property and 2 for contract, the same tags saveData2Instance
        // writes, and any other tag is dropped.
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList?.let {
            if (it.isNotEmpty()) {
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList?.forEach {
                    when (it.picType) {
                        1L -> uploadDataList.add(it)
                        2L -> uploadDataList2.add(it)
                    }
                }
            }
        }

        propertyCardView = OtherInfoInputCard(context, llContainer, { valueChanged() })
        propertyCardView.setCardTitle("产权证")
        val propertyType = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute?.propertyType
        // ChooseList gives the options for the property certificate type; the cached type, if any,
        // is passed along as the current choice.
        propertyCardView.setChooseTypeName("产权证类型", propertyType, ChooseList, activity as AppCompatActivity)

        propertyCardView.setInputOne("产权证编号")
        val code = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute?.propertyCode
        propertyCardView.edtOne?.setText(code)

        propertyUploadView = SimpleCardPicUpload(context, this, mRoot!!)
        propertyUploadView?.initData(activity, "产权证图片")
        propertyUploadView?.setPictureLimitNumber(10)
        propertyUploadView?.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })

        // Deletions on this card and on the other simple upload cards use the shared
        // onDeleteListener, which only calls valueChanged.
        propertyUploadView?.setItemDeletedListener(onDeleteListener)
        propertyUploadView?.setCachePhotos(uploadDataList)

        propertyCardView.addUploadOne(propertyUploadView?.view)

        //  合同
        contractCardView = OtherInfoInputCard(context, llContainer, { valueChanged() })
        contractCardView.setCardTitle("包租合同")
        contractCardView.setInputOne("合同编号")
        val contractCode =
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute?.contractCode
        contractCardView.edtOne?.setText(contractCode)

        contractUploadView = SimpleCardPicUpload(context, this, mRoot!!)
        contractUploadView?.initData(activity, "包租合同图片")
        contractUploadView?.setPictureLimitNumber(10)
        contractUploadView?.setCachePhotos(uploadDataList2)
        contractUploadView?.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })

        contractUploadView?.setItemDeletedListener(onDeleteListener)
        contractCardView.addUploadOne(contractUploadView?.view)

        //业主信息
        ownerCardView = OtherInfoInputCard(context, llContainer, { valueChanged() })
        ownerCardView.setCardTitle("业主信息")
        ownerCardView.setInputOne("业主姓名")
        // 限制姓名输入框的长度为20
        ownerCardView.edtOne?.filters = arrayOf(InputFilter.LengthFilter(20))
        ownerCardView.setInputTwo("业主身份证号")

        // The name field accepts only letters and CJK characters. When a keystroke adds anything
        // else, the filtered text is written back and the cursor moves to its end. The second
        // onTextChanged that setText triggers finds the text already clean, so it does not loop.
        ownerCardView.edtOne?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = ownerCardView.getInputOne()
                val tmp = filter(input)
                if (!input.equals(tmp)) {
                    ownerCardView.edtOne?.setText(tmp)
                    if (tmp != null) {
                        val index = tmp.length
                        ownerCardView.edtOne?.setSelection(index)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // The cached name is set after the watcher is attached, so it is filtered too.
        val ownerName = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.ownerName
        ownerCardView.edtOne?.setText(ownerName)
        val ownerId = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.ownerIdNum
        ownerCardView.edtTwo?.setText(ownerId)

        ownerUploadViewFront = SimpleCardPicUpload(
            context,
            this,
            mRoot!!
        )

        ownerUploadViewFront?.initData(activity, "业主身份证正面(国徽面)")
        ownerUploadViewFront?.setPictureLimitNumber(1)
        // Both ID-photo cards share the bucket type "4" and skip compression; dragging is turned
        // off because each holds at most one photo.
        ownerUploadViewFront?.setBucketType("4")
        ownerUploadViewFront?.setNoCompressImage()

        ownerUploadViewFront?.setItemDeletedListener(onDeleteListener)
        // Only the stored path and preview URL are cached for ID photos, so a RentImageItem is
        // rebuilt from frontUrl and fullFrontUrl to show the saved image again.
        val cachePic0 = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.frontUrl
        if (!cachePic0.isNullOrEmpty()) {
            val frontPhoto = RentImageItem()
            frontPhoto.picPath =
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.frontUrl
            frontPhoto.viewPicPath =
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.fullFrontUrl
            val list = ArrayList<RentImageItem>()

            list.add(frontPhoto)
            ownerUploadViewFront?.setCachePhotos(list)
        }
        ownerUploadViewFront?.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })
        ownerUploadViewFront?.setIsDrag(false)

        ownerCardView.addUploadOne(ownerUploadViewFront?.view)

        ownerUploadViewBack = SimpleCardPicUpload(
            context,
            this,
            mRoot!!
        )

        ownerUploadViewBack?.initData(activity, "业主身份证反面(头像面)")
        ownerUploadViewBack?.setPictureLimitNumber(1)
        ownerUploadViewBack?.setBucketType("4")
        ownerUploadViewBack?.setNoCompressImage()
        ownerUploadViewBack?.setItemDeletedListener(onDeleteListener)
        ownerUploadViewBack?.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })

        // Same rebuild as for the front photo, using backUrl and fullBackUrl.
        val cachePic = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.backUrl
        if (!cachePic.isNullOrEmpty()) {
            val backPhoto = RentImageItem()
            backPhoto.picPath =
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.backUrl
            backPhoto.viewPicPath =
                HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo?.fullBackUrl
            val list = ArrayList<RentImageItem>()

            list.add(backPhoto)
            ownerUploadViewBack?.setCachePhotos(list)
        }
        ownerUploadViewBack?.setIsDrag(false)
        ownerCardView.addUploadTwo(ownerUploadViewBack?.view ?: null)

        llContainer.addView(input.view)
        llContainer.addView(cardHouseDesc.view)
        llContainer.addView(renterRequireCardView.view)
        llContainer.addView(publicAreaPicView.view)
        llContainer.addView(propertyCardView.view)
        llContainer.addView(contractCardView.view)
        llContainer.addView(ownerCardView.view)
    }


    //获取租客要求列表
    private fun getRenterRequireNetRequest() {
        // Queries enumeration type 2025 and keeps only the groups with that typeCode. The list is
        // cleared first, so a repeated response replaces the items rather than appending them.
        // Each matching group refreshes the card and starts the template request, so pre-selection
        // runs only after the items exist.
        CommonApiUtil.querySpecialEnumeList(2025, object : CallbackWrapper<BaseDataResponse<List<QueryDescTypeModel>>>(null, mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<List<QueryDescTypeModel>>) {
                mRenterRequireList.clear()
                (result.data as List<QueryDescTypeModel>).forEach {
                    if (it.typeCode == 2025) {
                        mRenterRequireList.addAll(it.specialEnumerationQueryDtoList)

                        renterRequireCardView.mAdapter.notifyDataSetChanged()

                        getRenterRequireTmplNetRequest("renterConfigTemplDispersed")

                    }
                }
            }
        })
    }

    // 正则过滤 仅限字母汉字
    private fun filter(str: String?): String? {
        // Removes every character that is not an ASCII letter or in the range U+4E00 to U+9FA5,
        // then trims. Example: "Li 3明!" becomes "Li明".
        val pattern = Pattern.compile("[^a-zA-Z\u4E00-\u9FA5]")
        val matcher = pattern.matcher(str)
        return matcher.replaceAll("").trim()
    }

    //租客要求获取模板
    private fun getRenterRequireTmplNetRequest(configureType: String) {
        // Fetches the account's renter template on an IO thread and handles the result on the main
        // thread; renterTmplID takes the template id.
        ApiService.createService(MineApiService::class.java).getAccountConfigure(configureType)
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(loadingDialog, mNetPresenter) {
                override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                    val data1: List<ConfigModel>? = (result.data as UploadAccountConfigModel).configureContent?.data
                    renterTmplID = (result.data as UploadAccountConfigModel).id
                    // 已经勾选的模板项不应该被重置
                    if(needApplyRenterRequestCache()) {
                        applyRenterRequestCache()
                    } else {
                        mRenterRequireList.forEach {
                            if (data1 != null) {
                                for (i in data1) {
                                    if (it.attrValue == i?.attrValue) {
                                        it.status = true
                                    }
                                }
                            }
                        }
                    }
                    renterRequireCardView.mAdapter.notifyDataSetChanged()
                }
            })
    }

    // 已有缓存的租客要求 || 从编辑进入发布页
    private fun needApplyRenterRequestCache(): Boolean  {
        // True when the cache holds a non-empty tenantRequest string, or when the fragment was
        // opened for editing, even if that string is empty.
        return HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest.isNullOrEmpty().not()
                || this.mIsFromEdit
    }

    // 反解析租客要求的结果
    private fun applyRenterRequestCache() {
        // Splits the cached comma-joined keys and sets every item's status from whether its
        // attrKey is in them. Example: "3,7" ticks the items keyed 3 and 7 and unticks all others;
        // a null string unticks everything.
        val requestList = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest.let {
            item -> item?.split(",")
        }

        mRenterRequireList.forEach {
            it.status = requestList?.contains(it.attrKey) == true
        }

    }


    //拍照or获取本地图片处理完成后数据会同步到CardPicUpload里，所以这里调用activity结束后调用子view的onActivityResult就行了
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Photo capture and picking write their results into the card's own data, so the fragment
        // only forwards the result. A type string outside these cases forwards nothing, but
        // valueChanged still runs.
        super.onActivityResult(requestCode, resultCode, data)
        //首先判断是点击的哪个上传类型，然后调用相应view的onActivityResult处理相应的返回结果
        when (mCurrentUploadType) {
            "产权证图片" -> propertyUploadView?.onActivityResult(requestCode, resultCode, data)
            "包租合同图片" -> contractUploadView?.onActivityResult(requestCode, resultCode, data)
            "公共区域照片" -> publicAreaPicView.onActivityResult(requestCode, resultCode, data)
            "业主身份证正面(国徽面)" -> ownerUploadViewFront?.onActivityResult(requestCode, resultCode, data)
            "业主身份证反面(头像面)" -> ownerUploadViewBack?.onActivityResult(requestCode, resultCode, data)
        }
        valueChanged()
    }

    /**
     * Copies the picked labels and all card values into the cache first, because
     * checkPublishCondition reads only the cache. The analytics event fires as soon as the upload
     * starts, not when it succeeds, and its label depends on whether the rent type is entire.
     */
    override fun onClick(type: Int, tvl: TextView?, tvr: TextView?) {
        setSelectValue()
        saveData2Instance()
        if (checkPublishCondition(type)) {
            publishHouse(type)
            if (HouseInputCacheInstance.getInstance().mAddressInfo?.rentType == Const.RentType.RENT_TYPE_ENTIRE) {
                DigUploadHelper.saveOnlyNameEvt("13280", "整租-完善选填发布信息页")
            } else {
                DigUploadHelper.saveOnlyNameEvt("13280", "合租-完善选填发布信息页")
            }
        }
    }

    // 发布房源
    private fun publishHouse(type: Int) {
        // The type chosen on the bottom bar goes into the callback together with this fragment and
        // the loading dialog.
        CommonApiUtil.uploadHouseList(PublishHouseCallback(this, type, loadingDialog, mNetPresenter))
    }

    /**
     * Deletes the local draft that matches the current draftCode, posts the bottom-click event,
     * and only then clears the shared cache. The draft code has to be read before clearInstance
     * wipes it.
     */
    fun successPublishHouse(type: Int) {
        val needDelHouse = HouseListInfo()
        needDelHouse.draftCode = HouseInputCacheInstance.getInstance().mDraftCode
        HouseInputCacheHelper.deleteHouseDraftInList(needDelHouse)
        EventBus.getDefault().post(CardBottomView.EventInputHouseBottomClick(type))
        //由于写房源过程中，会影响到全局变量，所以保存成功后，应该清空全局变量
        HouseInputCacheInstance.getInstance().clearInstance()
    }

    // 上完房源立即上架
    fun houseGotoOnline(houseUnitCode: String, type: Int) {
        // Requests the listing go online on an IO thread. On success it finishes the publish flow
        // through successPublishHouse and then shows the server's error_msg text as a toast.
        ApiService.createService(HouseApiService::class.java).gotoOnlineHouse(houseUnitCode)
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(loadingDialog, mNetPresenter) {
                override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                    successPublishHouse(type)
                    ToastUtil.toast(UIUtils.getContext(), result.error_msg)
                }
            })
    }


    //把编辑好的值同步到全局变量中
    protected fun saveData2Instance() {
        // Every write uses ?. on mExtraOtherInfo, so when that object is null nothing is saved and
        // no error occurs.
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.decoration = mDecorationValue

        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.parking = mParkingValue
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.houseTrait = mRoomFeatures

        // The qualification list is created or emptied before refilling, so saving repeatedly
        // (each click and each EventperformSetValue) does not duplicate photos.
        if (HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList == null) {
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList = ArrayList()
        } else {
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList?.clear()
        }

        // The public-area photos come from mNeedSend2ServerPics, while the property and contract
        // photos below come from mSelectPhotos.
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.publicPicList =
            publicAreaPicView.mNeedSend2ServerPics
        val mSelectPhotos0 = propertyUploadView?.mSelectPhotos
        // The photo objects themselves are tagged 1 for property or 2 for contract before they
        // share one list; addViews splits them again by these tags.
        mSelectPhotos0?.forEach {
            it.picType = 1
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList?.add(it)
        }
        val mSelectPhotos1 = contractUploadView?.mSelectPhotos
        mSelectPhotos1?.forEach {
            it.picType = 2
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.qualificationPicList?.add(it)
        }

        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.tenantRequest = getTenantRequest()

        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.extInfo = getExtInfo()
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.picAdditionAtribute = getPicAdditionAtribute()

    }

    /**
     * The ID photo paths are the first entries to be sent from each card, or "" if there are none;
     * the last two arguments are passed as null.
     */
    private fun getExtInfo() = ExtInfo(
        ownerCardView.getInputOne()//业主姓名
        , ownerCardView.getInputTwo()//业主身份证号
        , ownerUploadViewFront?.mNeedSend2ServerPics?.getOrNull(0)?.picPath
            ?: ""//业主身份证正面(国徽面)
        , ownerUploadViewBack?.mNeedSend2ServerPics?.getOrNull(0)?.picPath
            ?: ""//业主身份证反面(头像面)
        ,null,null
    )

    private fun getPicAdditionAtribute() = PicAdditionAtribute(
        propertyCardView.getChooseType()       // 产权证类型
        ,propertyCardView.getInputOne()            // 产权证编号
        ,contractCardView.getInputOne()        // 合同编号
    )

    //获取已选中的租客要求 -> xx,xx
    protected fun getTenantRequest(): String {
        // Joins the keys of the ticked items. Example: ticked keys 3 and 7 give "3,7," and then
        // "3,7" after the trailing comma is removed; nothing ticked gives "".
        var tenantRequest = ""
        mRenterRequireList.forEach {
            if (it.status) {
                tenantRequest = tenantRequest + it.attrKey + ","
            }
        }
        return tenantRequest.removeSuffix(",")
    }

    fun getMDecorationValue(): Long? {
        return mDecorationValue
    }

    fun setMDecorationValue(mDecorationValue: Long?) {
        this.mDecorationValue = mDecorationValue
    }

    fun getMParkingValue(): Long? {
        return mParkingValue
    }

    fun setMParkingValue(mParkingValue: Long?) {
        this.mParkingValue = mParkingValue
    }

    fun getMRoomFeatures(): String {
        return mRoomFeatures
    }

    fun setMRoomFeatures(mRoomFeatures: String) {
        this.mRoomFeatures = mRoomFeatures
    }

    // 保存value
    protected fun setSelectValue(){
        // Maps the label shown in each picker row back to its key by matching attrValue, and also
        // stores the label in localViewDataViewCache so getInputList can show it again next time.
        // If an option list has not loaded yet (still null), the earlier value stays. A decoration
        // key that is not numeric becomes null, and when labels repeat the last match wins.
        for (houseinformationlist in mInputSource) {
            for (houseinformation in houseinformationlist) {
                when(houseinformation.title){
                    "装修情况" -> {
                        if (mDecorationList != null) {
                            for (bean in mDecorationList!!) {
                                if (houseinformation.value == bean.attrValue) {
                                    mDecorationValue = bean.attrKey?.toLongOrNull()
                                    HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.decorationValue = "${bean.attrValue}"
                                }
                            }
                        } }
                    "户型特点" -> {
                        if (mRoomFeaturesList != null) {
                            for (bean in mRoomFeaturesList!!) {
                                if (houseinformation.value == bean.attrValue) {
                                    mRoomFeatures = bean.attrKey ?: ""
                                    HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache?.houseTraitValue = "${bean.attrValue}"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getDescTypeList() {
        // Requests description types 2016 and 2047 in one call. 2016 fills the decoration options
        // and 2047 the layout-feature options; any other code is ignored. The string lists are
        // cleared and refilled in place, so the pickers built earlier keep the same list objects.
        CommonApiUtil.getDescTypeList("2016,2047", object : CallbackWrapper<BaseDataResponse<List<DescTypeBean>>>(null, mNetPresenter) {
            override fun onSuccess(result: BaseDataResponse<List<DescTypeBean>>) {
                val descTypes = result.data as List<DescTypeBean>
                //从网络获取数据
                for (propDescBean in descTypes) {
                    when (propDescBean.typeCode) {
                        2016 -> {
                            mDecorationList = propDescBean.descTypeEntityList
                            mDecorationStringList.clear()
                            mDecorationList?.forEach {
                                mDecorationStringList.add("${it.attrValue}")
                            }
                        }
                        2047 -> {
                            mRoomFeaturesList = propDescBean.descTypeEntityList
                            mRoomFeaturesStringList.clear()
                            mRoomFeaturesList?.forEach {
                                mRoomFeaturesStringList.add("${it.attrValue}")
                            }
                        }
                    }
                }
            }
        })
    }

    private fun getInputList(): List<List<DialogInformationInput.HouseInfoBean>> {
        // Makes sure the cache object exists so the label writes in setSelectValue are stored. If
        // mExtraOtherInfo itself is null, a throwaway ExtraOtherLocalCache supplies empty defaults
        // instead.
        if (HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache == null) {
            HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache = ExtraOtherLocalCache()
        }
        val localDataCache = HouseInputCacheInstance.getInstance().mExtraOtherInfo?.localViewDataViewCache ?: ExtraOtherLocalCache()

        //获取数据流
        val data = ArrayList<List<DialogInformationInput.HouseInfoBean>>()
        var className = "house_type"

        // One group with two rows. The titles "装修情况" and "户型特点" must match the cases in
        // setSelectValue exactly, or picked values are never mapped to keys.
        data.add(mutableListOf<DialogInformationInput.HouseInfoBean>().apply {
            add(DialogInformationInput.HouseInfoBean(className, "装修情况", localDataCache.decorationValue, DialogInformationInput.InputPickerData(mDecorationStringList),0))
            add(DialogInformationInput.HouseInfoBean(className, "户型特点", localDataCache.houseTraitValue,DialogInformationInput.InputPickerData(mRoomFeaturesStringList),1))
        })

        return data
    }

    override fun onResume() {
        // Runs again after the description editor closes. The label becomes "已填写" only for a
        // non-empty cached description; a null or empty one falls through to "请填写".
        super.onResume()
        HouseInputCacheInstance.getInstance().mExtraOtherInfo?.description?.let {
            if (it.isNotEmpty()) {
                cardHouseDesc.mContent?.text = "已填写"
                return
            }
        }
        cardHouseDesc.mContent?.text = "请填写"
    }

    /**
     * Lets other screens force the same cache sync that onClick performs, without validating or
     * publishing. It is delivered only between onStart and onStop, while this fragment is
     * registered.
     */
    @Subscribe
    fun performSetValue(event: EventperformSetValue){
        setSelectValue()
        saveData2Instance()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Empty hook that subclasses override. It is called after photo deletions, card edits and
     * activity results.
     */
    open fun valueChanged(){

    }

    /**
     * Initialized when the fragment is constructed, so it is ready before onCreateView runs
     * addViews and passes it to the simple upload cards.
     */
    private val onDeleteListener = object : CardPicUpload.OnItemDeletedListener{
        override fun onDeleted(item: RentImageItem) {
            valueChanged()
        }
    }

    /**
     * ChooseList is a mutable var shared by every instance of this fragment, so replacing it
     * affects every property card created afterwards.
     */
    companion object {
        // 产权证类型选项
        var ChooseList: List<String> = mutableListOf("房产证", "不动产证", "商品房购房合同")
    }
}
