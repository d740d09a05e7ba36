/*
 * Shows the "other information" card on a house detail page. It covers decoration, certification
 * photos, house traits, tenant requirements, the description, contact and manager, property deed,
 * lease contract and owner ID data. When the card's view exists, onViewCreated caches the text
 * views and wires the edit, contact and manager rows. initViewWithData then fills the text and
 * attaches photo-count clicks that open HouseDetailLookPicActivity with an "imageList" extra. The
 * three listener fields are lateinit and are read only when their row is tapped, so each setter
 * must run before the matching tap. Every click handler first calls
 * AnalyticsEventsBridge.onViewClick and stops when it returns 1.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.checkIsEmptyAndReplace
import com.lorletec.matrixgs.housestate.activity.HouseDetailLookPicActivity
import com.lorletec.matrixgs.housestate.cache.HouseDetailCacheInstance
import com.lorletec.matrixgs.housestate.itf.OnEditClickListener
import com.lorletec.matrixgs.housestate.model.HouseDetailOtherInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.fragment.OtherInfoFragment
import com.lorletec.matrixgs.libuiframe.BaseCard
import kotlinx.android.synthetic.main.other_card_view.view.*
import java.io.Serializable

class OtherInfoCardView (context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mDecorationCondition: TextView? = null
    private var mCertifyPhoto: TextView? = null
    private var mHouseCharacter: TextView? = null
    private var mRenterRequire: TextView? = null
    private var mHouseDescribe: TextView? = null
    private var mContactClick: RelativeLayout? = null
    private var mManagerClick: RelativeLayout? = null
    private var mContact: TextView? = null
    private var mManager: TextView? = null

    private var mPropertyType: TextView? = null
    private var mPropertyCode: TextView? = null
    private var mPropertyPicture: TextView? = null
    private var mContractCode: TextView? = null
    private var mContractPicture: TextView? = null
    private var mOwnerName: TextView? = null
    private var mOwnerId: TextView? = null
    private var mOwnerIdPicture: TextView? = null

    /**
     * Set through setOtherClidkListener; a tap on the edit button before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOtherClickListener : OnEditClickListener

    private lateinit var mContactListener : OnContactListener
    private lateinit var mManagerListener : OnManagerListener

    override fun onViewCreated(view: View?) {
        initView(view)
    }

    /**
     * When view is null every cached field stays null, and each later ?. write in setOtherInfoData
     * and the setters is silently skipped.
     */
    private fun initView(view: View?) {
        view?.tv_item_name?.text = context.resources.getString(R.string.house_detail_other_info)

        mDecorationCondition = view?.tv_decoration_text
        mCertifyPhoto = view?.tv_certify_photo_text
        mHouseCharacter = view?.tv_house_character_text
        mRenterRequire = view?.tv_renter_require_text
        mHouseDescribe = view?.tv_house_describe_text
        mContactClick = view?.rl_contact
        mContact = view?.tv_contact_text
        mManagerClick = view?.rl_manager
        mManager = view?.tv_manager_text

        mPropertyType = view?.tv_house_property_type_text
        mPropertyCode = view?.tv_house_property_id_text
        mPropertyPicture = view?.tv_house_property_picture_text
        mContractCode = view?.tv_house_contract_id_text
        mContractPicture = view?.tv_house_contract_picture_text
        mOwnerName = view?.tv_house_owner_name_text
        mOwnerId = view?.tv_house_owner_id_text
        mOwnerIdPicture = view?.tv_house_owner_id_picture_text

        // These handlers read the lateinit listeners only inside onClick, so the setters may be
        // called after view creation as long as it is before the first tap.
        initEditClick()
        modifyContact()
        modifyManager()
    }

    override fun onBindLayoutId(): Int {
        return R.layout.other_card_view
    }

    /**
     * Needs onViewCreated to have run first, or the cached views are null and nothing is shown;
     * calling it again replaces the photo click listeners with ones holding the new lists.
     */
    fun initViewWithData(mOtherInfo : HouseDetailOtherInfo?) {
        //初始化页面数据
        setOtherInfoData(mOtherInfo)
        // The certification-photo click reads HouseDetailCacheInstance rather than mOtherInfo, so
        // the count shown here and the images opened come from different sources.
        lookPicInfo()

    }

    private fun setOtherInfoData(mOtherInfo: HouseDetailOtherInfo?) {
        mDecorationCondition?.text = mOtherInfo?.decorationStr.checkIsEmptyAndReplace()
        //认证图片
        val mCertifyPhotoList = mOtherInfo?.qualificationPicList
        // A missing picture list is shown as a count of zero instead of leaving the old text.
        if (mCertifyPhotoList != null) {
            mCertifyPhoto?.text = "查看（${mCertifyPhotoList.size}张）"
        }else {
            mCertifyPhoto?.text = "查看（0张）"
        }
        //房屋特色
        var chooseOther = ""
        mOtherInfo?.houseTraitList?.let {
            for (item in it) {
                // Each trait value is followed by "、", for example values A and B build "A、B、",
                // and removeSuffix below trims it to "A、B"; a null item contributes the text
                // "null".
                chooseOther += "${item?.value}" + "、"
            }
        }
        // The dash is used only for a present but empty list; when the list is null, size is null,
        // the comparison is false and the else branch runs.
        if (mOtherInfo?.houseTraitList?.size == 0){
            mHouseCharacter?.text = "—"
        } else {
            mHouseCharacter?.text = chooseOther.removeSuffix("、")
        }

        //租客要求
        var requireOther = ""
        mOtherInfo?.tenantRequestList?.let {
            for (item in it) {
                // Same joining as the traits above: "、" is added after each value and the final
                // one is trimmed below.
                requireOther += "${item?.value}" + "、"
            }
        }
        if (mOtherInfo?.tenantRequestList?.size == 0){
            mRenterRequire?.text = "—"
        } else {
            mRenterRequire?.text = requireOther.removeSuffix("、")
        }

        mHouseDescribe?.text = mOtherInfo?.description.checkIsEmptyAndReplace()
        // Name and mobile are joined with two spaces, giving "name  mobile", before the empty
        // check.
        mContact?.text = (mOtherInfo?.rentContactsInfo?.contactsName + "  " + mOtherInfo?.rentContactsInfo?.contactsMobile).checkIsEmptyAndReplace()
        mManager?.text = (mOtherInfo?.managerContacts?.contactsName + "  " + mOtherInfo?.managerContacts?.contactsMobile).checkIsEmptyAndReplace()

        //房权属资料
        val housePropertyList = ArrayList<RentImageItem>()
        mOtherInfo?.qualificationPicList?.forEach {
            // picType 1 marks property deed pictures within the shared qualification list; type 2
            // is picked out for the contract below.
            if (it.picType == 1L) {
                housePropertyList.add(it)
            }
        }

        // Falls back to -1 when the type is absent, which selects the dash.
        val propertyIndex = mOtherInfo?.picAdditionAtribute?.propertyType?.toInt() ?: -1
        mPropertyType?.text = if (propertyIndex == -1) {
            "—"
        } else {
            // propertyType is one-based here: a value of 2 reads ChooseList[1].
            OtherInfoFragment.ChooseList[propertyIndex - 1]
        }

        mPropertyCode?.text = mOtherInfo?.picAdditionAtribute?.propertyCode ?: "—"
        // The count covers only type 1 pictures, so it can be smaller than the certification total
        // above.
        mPropertyPicture?.text = "查看（${housePropertyList.size}张）"

        mPropertyPicture?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An analytics result of 1 ends the click before any navigation.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // The closure holds this call's list, so a tap on an empty list does nothing and a
                // later initViewWithData call is needed to refresh it.
                if (housePropertyList.isNotEmpty()){
                    val mIntent = Intent(context, HouseDetailLookPicActivity::class.java)
                    // The viewer receives the filtered list under the "imageList" key, cast to
                    // Serializable for the intent extra.
                    mIntent.putExtra("imageList", housePropertyList as Serializable)
                    context.startActivity(mIntent)
                }
            }
        })

        //承租合同
        val housePropertyAgreementList = ArrayList<RentImageItem>()
        mOtherInfo?.qualificationPicList?.forEach {
            if (it.picType == 2L) {
                housePropertyAgreementList.add(it)
            }
        }

        // Falls back to a dash only when contractCode is null, not when it is empty.
        mContractCode?.text = mOtherInfo?.picAdditionAtribute?.contractCode ?: "—"
        mContractPicture?.text = "查看（${housePropertyAgreementList.size}张）"

        mContractPicture?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // As with the deed pictures, an empty filtered list makes the tap a no-op.
                if (housePropertyAgreementList.isNotEmpty()){
                    val mIntent = Intent(context, HouseDetailLookPicActivity::class.java)
                    mIntent.putExtra("imageList", housePropertyAgreementList as Serializable)
                    context.startActivity(mIntent)
                }
            }
        })

        //业主身份信息
        val ownerCardList = ArrayList<RentImageItem>()
        // Owner name and ID fall back to a dash only when null.
        mOwnerName?.text = mOtherInfo?.extInfo?.ownerName ?: "—"
        mOwnerId?.text = mOtherInfo?.extInfo?.ownerIdNum ?: "—"

        //正面照
        val ownerCardFront = RentImageItem()
        // Each side is added only when its short URL is non-empty, so the list holds zero, one or
        // two images; picPath takes the short URL and viewPicPath the full one.
        if (!mOtherInfo?.extInfo?.frontUrl.isNullOrEmpty()) {
            ownerCardFront.picPath = mOtherInfo?.extInfo?.frontUrl
            ownerCardFront.viewPicPath = mOtherInfo?.extInfo?.fullFrontUrl
            ownerCardList.add(ownerCardFront)
        }

        //背面照
        val ownerCardBack = RentImageItem()
        if (!mOtherInfo?.extInfo?.backUrl.isNullOrEmpty()) {
            ownerCardBack.picPath = mOtherInfo?.extInfo?.backUrl
            ownerCardBack.viewPicPath = mOtherInfo?.extInfo?.fullBackUrl
            ownerCardList.add(ownerCardBack)
        }
        // Built from extInfo rather than qualificationPicList, so these images never appear in the
        // certification count.
        mOwnerIdPicture?.text = "查看（${ownerCardList.size}张）"

        mOwnerIdPicture?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                if (ownerCardList.isNotEmpty()){
                    val mIntent = Intent(context, HouseDetailLookPicActivity::class.java)
                    mIntent.putExtra("imageList", ownerCardList as Serializable)
                    context.startActivity(mIntent)
                }
            }
        })
    }

    private fun initEditClick() {
        view?.tv_house_detail_edit?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // Calls the host's edit handler, which must already be set.
                mOtherClickListener.onEditClick()
            }
        })
    }

    private fun modifyContact() {
        mContactClick?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // Passes the text currently shown, which may come from setContactText rather than
                // the bound data.
                mContactListener.onModifyContact(mContact?.text.toString())
            }
        })
    }

    private fun modifyManager() {
        mManagerClick?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // Passes the manager text currently shown, including any value written by
                // setManagerText.
                mManagerListener.onModifyManager(mManager?.text.toString())
            }
        })
    }

    /**
     * Must be called before the edit button can be tapped.
     */
    fun setOtherClidkListener(listener : OnEditClickListener) {
        mOtherClickListener = listener
    }

    fun setContactListener(listener : OnContactListener){
        mContactListener = listener
    }

    fun setManagerListener(listener : OnManagerListener){
        mManagerListener = listener
    }

    /**
     * Overwrites only the displayed contact; the next contact tap reports this text, and a later
     * initViewWithData call replaces it.
     */
    fun setContactText(text: String?) {
        mContact?.text = text
    }

    /**
     * Same as setContactText, but for the manager row.
     */
    fun setManagerText(text: String?) {
        mManager?.text = text
    }

    /**
     * Registered once per initViewWithData call; the list is looked up when the tap happens, so it
     * reflects the cache at that moment.
     */
    private fun lookPicInfo() {
        mCertifyPhoto?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
                    return
                }
                // The test passes whenever the cached list exists, so an empty list still opens
                // the viewer.
                if (HouseDetailCacheInstance.instance.mOtherInfo?.qualificationPicList?.size != null) {
                    val mIntent = Intent(context, HouseDetailLookPicActivity::class.java)
                    mIntent.putExtra("imageList", HouseDetailCacheInstance.instance.mOtherInfo?.qualificationPicList as ArrayList<RentImageItem>)
                    context.startActivity(mIntent)
                }
            }
        })
    }

    /**
     * Implemented by the host to edit the contact; it receives the text shown on the card, not a
     * structured record.
     */
    interface OnContactListener {
        fun onModifyContact(contactInfo : String?)
    }

    /**
     * Counterpart of OnContactListener for the manager row.
     */
    interface OnManagerListener {
        fun onModifyManager(managerInfo : String?)
    }

}
