/*
 * Shows a settings screen with five rows: house match, additional fees, house description, renter
 * requirements, and lease term with rent. Each row's status text is set either to the
 * complete_edit string or to empty, based on a server request made for that row. onCreate starts
 * all five requests before the row fields are bound. This works because
 * observeOn(AndroidSchedulers.mainThread()) posts each result to the main looper, which runs only
 * after onCreate returns. Tapping a row opens its editor for a result, and onActivityResult
 * updates that row when the editor reports success through EDIT_KEY and EDIT_TAG.
 */
package com.lorletec.matrixgs.mine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.DistributedUnitRentCash
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.inputhouse.model.AdditionalFeeTemplateInfo
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.mine.model.HouseDescConfigModel
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommonSettingActivity : BaseMatrixActivity() {
    /**
     * Request codes 1 to 5 must stay distinct, because onActivityResult uses them to tell which
     * editor has returned.
     */
    private var HOUSE_MATCH_CODE = 1//匹配配置id
    private var ADDITION_FEE_CODE = 2// 附加费用id
    private var HOUSE_DESCRIPTION_CODE = 3//房源描述id
    private var RENTER_REQUIRE_CODE = 4//租客要求id
    private var RENT_TERM_RENTAL_CODE = 5//租期及租金

    /**
     * The row views are lateinit and assigned in the jumpTo methods. Network callbacks and
     * onActivityResult read them, so any read before initCommonSetting runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var houseMatch: RelativeLayout// 匹配配置viewId
    private lateinit var houseFee: RelativeLayout//附加费用viewId
    private lateinit var houseDescription: RelativeLayout//房源描述view
    private lateinit var renterRequire: RelativeLayout//租客要求view
    private lateinit var mRental: RelativeLayout//租期租金view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_setting)
        // initData runs before the rows are bound. The callbacks reach the rows only after they
        // are delivered on the main looper, which is after onCreate finishes.
        initData()
        initView()
        initCommonSetting()
    }

    private fun initData() {
        // House match and renter requirements both call getAccountConfigure and differ only in the
        // configureType string. Each request is independent, so the rows can fill in any order.
        getHouseTmplNetRequest("houseConfigTemplDispersed")
        getRenterRequireTmplNetRequest("renterConfigTemplDispersed")
        getAccountTmplateInfo("houseDescTemplDispersed")
        getFeeTmplNetRequest("houseFeeTemplDispersed")
        getRentPaymentConfigNetRequest()
    }

    private fun initView() {
        initTitleBar()
    }

    private fun initTitleBar() {
        val mBarRl: RelativeLayout = findViewById(R.id.bar_rl)
        // Adds top padding equal to getMStatusHeight() so the title bar content starts below the
        // status bar.
        mBarRl.setPadding(0, getMStatusHeight(), 0, 0)
        val mLeftIbContainerLl: LinearLayout = findViewById(R.id.left_ibContainer_ll)
        val mTitleTv: TextView = findViewById(R.id.title_tv)
        val mRightTv: TextView = findViewById(R.id.right_tv)
        mTitleTv.text = resources.getString(R.string.common_match)
        mRightTv.visibility = View.GONE
        mLeftIbContainerLl.setOnClickListener {
            // When AnalyticsEventsBridge.onViewClick returns 1, the listener returns early and
            // does not finish. Every row listener below repeats this check before it navigates.
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            finish()
        }
        initTitleBarStatusBlack()
    }

    /**
     * Each jumpTo method binds its lateinit row, labels the shared tv_house_setting child, and
     * installs the click listener. The shared tv_edit_text child is the status text that the
     * requests and onActivityResult change.
     */
    private fun initCommonSetting() {
        jumpToHouseMatchActivity()//家配置
        jumpToAdditionalFeesActivity()//附加费用
        jumpToHouseDescriptionActivity()//房源描述
        jumpToRenterRequireActivty()//租客要求
        jumpToRentTermAndRentalActivity()//租期租金
    }

    /**
     * 家配置
     */
    private fun jumpToHouseMatchActivity() {
        houseMatch = findViewById(R.id.house_match_setting)
        val mHouseMatchTv: TextView = houseMatch.findViewById(R.id.tv_house_setting)
        mHouseMatchTv.text = getString(R.string.house_match_setting)
        houseMatch.setOnClickListener {
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            val intent = Intent(this@CommonSettingActivity, HouseMatchActivity::class.java)
            // HOUSE_MATCH_CODE routes this editor's result to the first branch of
            // onActivityResult.
            startActivityForResult(intent, HOUSE_MATCH_CODE)
        }
    }

    /**
     * 附加费用
     */
    private fun jumpToAdditionalFeesActivity() {
        houseFee = findViewById(R.id.add_fee_setting)
        val mFeeTv: TextView = houseFee.findViewById(R.id.tv_house_setting)
        mFeeTv.text = getString(R.string.addition_fee_setting)
        houseFee.setOnClickListener {
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            val intent = Intent(this@CommonSettingActivity, AdditionalFeesActivity::class.java)
            startActivityForResult(intent, ADDITION_FEE_CODE)
        }
    }

    /**
     * 房源描述
     */
    private fun jumpToHouseDescriptionActivity() {
        houseDescription = findViewById(R.id.house_description_setting)
        val mDescriptionTv: TextView = houseDescription.findViewById(R.id.tv_house_setting)
        mDescriptionTv.text = getString(R.string.house_description_setting)
        houseDescription.setOnClickListener {
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            val intent = Intent(this@CommonSettingActivity, HouseDescriptionActivity::class.java)
            startActivityForResult(intent, HOUSE_DESCRIPTION_CODE)
        }
    }

    /**
     * 租客要求
     */
    private fun jumpToRenterRequireActivty() {
        renterRequire = findViewById(R.id.renter_require)
        val mRequireTv: TextView = renterRequire.findViewById(R.id.tv_house_setting)
        mRequireTv.text = getString(R.string.renter_require)
        renterRequire.setOnClickListener {
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            val intent = Intent(this@CommonSettingActivity, RenterRequireActivty::class.java)
            startActivityForResult(intent, RENTER_REQUIRE_CODE)
        }
    }

    /**
     * 租期与租金
     */
    private fun jumpToRentTermAndRentalActivity() {
        mRental = findViewById(R.id.rent_term_rental_setting)
        val mRentalTv: TextView = mRental.findViewById(R.id.tv_house_setting)
        mRentalTv.text = getString(R.string.rent_term_rental_setting)
        mRental.setOnClickListener {
            if (1 == AnalyticsEventsBridge.onViewClick(it, null)) {
                return@setOnClickListener
            }
            val intent = Intent(this@CommonSettingActivity, RentTermAndRentalActivity::class.java)
            startActivityForResult(intent, RENT_TERM_RENTAL_CODE)
        }
    }

    /**
     * 请求家配置内容
     */
    @SuppressLint("CheckResult")
    private fun getHouseTmplNetRequest(configureType: String) {
        // subscribeOn(Schedulers.io()) runs the request off the main thread, and observeOn
        // delivers onSuccess on the main thread so the TextView can be changed.
        ApiService.createService(MineApiService::class.java)
                .getAccountConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(null) {
                    override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                        val model: UploadAccountConfigModel? = result.data
                        val data = model?.configureContent?.data
                        // There are three outcomes. Non-empty data shows complete_edit, empty data
                        // clears the text, and null data (no model or no configureContent) leaves
                        // the current text as it is.
                        if (data != null) {
                            if (data.isNotEmpty()) {
                                val mTemplateTv: TextView = houseMatch.findViewById(R.id.tv_edit_text)
                                mTemplateTv.text = getString(R.string.complete_edit)
                            } else {
                                val mTemplateTv: TextView = houseMatch.findViewById(R.id.tv_edit_text)
                                mTemplateTv.text = ""
                            }
                        }
                    }
                })
    }

    /**
     * 请求附加费用内容
     */
    @SuppressLint("CheckResult")
    private fun getFeeTmplNetRequest(configureType: String) {
        ApiService.createService(MineApiService::class.java)
                .getFeeConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<AdditionalFeeTemplateInfo>>(null) {
                    override fun onSuccess(result: BaseDataResponse<AdditionalFeeTemplateInfo>) {
                        // The cast to a non-null type needs result.data to be present, and a null
                        // data throws inside onSuccess.
                        val model = result.data as AdditionalFeeTemplateInfo
                        // Any non-null configureContent counts as complete, even an empty one.
                        // This is unlike the house match row, which also checks that its data is
                        // non-empty.
                        if (model.configureContent != null) {
                            val mTemplateTv: TextView = houseFee.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = getString(R.string.complete_edit)
                        } else {
                            val mTemplateTv: TextView = houseFee.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = ""
                        }
                    }

                    // Because this onError override is empty and does not call super, a failed
                    // request leaves the fee row's text unchanged.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * 请求房源描述接口
     */
    @SuppressLint("CheckResult")
    private fun getAccountTmplateInfo(configureType: String) {
        ApiService.createService(MineApiService::class.java)
                .getHouseDescConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<HouseDescConfigModel>>(null) {
                    override fun onSuccess(result: BaseDataResponse<HouseDescConfigModel>) {
                        val model = result.data as HouseDescConfigModel
                        val content = model.configureContent
                        val list = content?.list
                        // Only the presence of the list is checked. An empty but non-null list
                        // still shows complete_edit.
                        if (list != null) {
                            val mTemplateTv: TextView = houseDescription.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = getString(R.string.complete_edit)
                        } else {
                            val mTemplateTv: TextView = houseDescription.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = ""
                        }
                    }

                    // An empty override here too, so a failed description request leaves the row
                    // text unchanged.
                    override fun onError(e: Throwable) {
                    }
                })
    }


    /**
     * 请求租客要求内容
     */
    @SuppressLint("CheckResult")
    private fun getRenterRequireTmplNetRequest(configureType: String) {
        // Same rule as house match, applied to the renter row. For example, an empty data clears
        // the text, while a null configureContent leaves the text unchanged.
        ApiService.createService(MineApiService::class.java)
                .getAccountConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(null) {
                    override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                        val model: UploadAccountConfigModel? = result.data
                        val data = model?.configureContent?.data
                        if (data != null) {
                            if (data.isNotEmpty()) {
                                val mTemplateTv: TextView = renterRequire.findViewById(R.id.tv_edit_text)
                                mTemplateTv.text = getString(R.string.complete_edit)
                            } else {
                                val mTemplateTv: TextView = renterRequire.findViewById(R.id.tv_edit_text)
                                mTemplateTv.text = ""
                            }
                        }
                    }

                    // This failure handler is also empty, so the renter row keeps whatever it
                    // showed before.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * 请求分散式房源新支付方式
     */
    @SuppressLint("CheckResult")
    private fun getRentPaymentConfigNetRequest() {
        // This request goes through HouseApiService, not MineApiService. It has no onError
        // override, so failures go to CallbackWrapper's own handling.
        ApiService.createService(HouseApiService::class.java)
                .getPaymentConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<DistributedUnitRentCash>>(null) {
                    override fun onSuccess(result: BaseDataResponse<DistributedUnitRentCash>) {
                        // The row counts as complete when any one of five fields has content.
                        // Elvis binds tighter than >, so a null list counts as size 0. For
                        // example, with otherContent null, rentPaymentList of size 2 and the rest
                        // empty, the second test passes and complete_edit is shown. With all five
                        // empty or null, the text is cleared.
                        if (!(result.data as DistributedUnitRentCash).otherContent.isNullOrEmpty()
                                || (result.data as DistributedUnitRentCash).rentPaymentList?.size ?: 0 > 0
                                || !(result.data as DistributedUnitRentCash).maxLeaseStr.isNullOrEmpty()
                                || !(result.data as DistributedUnitRentCash).minLeaseStr.isNullOrEmpty()
                                || (result.data as DistributedUnitRentCash).serviceContentDescList?.size ?: 0 > 0) {
                            val mTemplateTv: TextView = mRental.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = getString(R.string.complete_edit)
                        } else {
                            val mTemplateTv: TextView = mRental.findViewById(R.id.tv_edit_text)
                            mTemplateTv.text = ""
                        }
                    }
                })
    }

    /**
     * Each branch matches a request code from the click listeners. An update happens only when the
     * editor returns RESULT_OK and puts EDIT_TAG under EDIT_KEY. A cancelled editor or a missing
     * extra leaves the row as it was, and no branch ever clears a row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == HOUSE_MATCH_CODE) {
            // A null data intent makes the safe call yield null, which is not equal to EDIT_TAG,
            // so the row is not changed.
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra(EDIT_KEY) == EDIT_TAG) {
                val mTemplateTv: TextView = houseMatch.findViewById(R.id.tv_edit_text)
                mTemplateTv.text = getString(R.string.complete_edit)
            }

        } else if (requestCode == ADDITION_FEE_CODE) {
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra(EDIT_KEY) == EDIT_TAG) {
                val mTemplateTv: TextView = houseFee.findViewById(R.id.tv_edit_text)
                mTemplateTv.text = getString(R.string.complete_edit)
            }
        } else if (requestCode == HOUSE_DESCRIPTION_CODE) {
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra(EDIT_KEY) == EDIT_TAG) {
                val mTemplateTv: TextView = houseDescription.findViewById(R.id.tv_edit_text)
                mTemplateTv.text = getString(R.string.complete_edit)
            }
        } else if (requestCode == RENTER_REQUIRE_CODE) {
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra(EDIT_KEY) == EDIT_TAG) {
                val mTemplateTv: TextView = renterRequire.findViewById(R.id.tv_edit_text)
                mTemplateTv.text = getString(R.string.complete_edit)
            }
        } else if (requestCode == RENT_TERM_RENTAL_CODE) {
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra(EDIT_KEY) == EDIT_TAG) {
                // The rent term row is re-queried instead of being marked directly, because its
                // status depends on five server fields and the edit may have emptied all of them.
                getRentPaymentConfigNetRequest()
            }
        }
    }

    companion object {
        /**
         * These values form the contract with the editor activities: an editor must put the extra
         * EDIT_KEY with value EDIT_TAG for its row to be marked complete here.
         */
        const val EDIT_KEY = "key"
        const val EDIT_TAG = "ok"
    }
}
