/*
 * Loads the enumeration entries for type code 2025, checks the ones already stored in the
 * account's "renterConfigTemplDispersed" template, and uploads the checked entries on save.
 * onCreate creates the card view over mRenterRequireList, which later requests fill in place and
 * refresh through the adapter. The enumeration query, for each matching entry, starts the template
 * request, which sets renterTmplID and the status flags. The save handler reads the adapter's list
 * and writes the checked entries under that ID. A successful write returns RESULT_OK with a "key"
 * extra of "ok" and closes the screen.
 */
package com.lorletec.matrixgs.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.cards.RenterRequireCardView
import com.lorletec.matrixgs.inputhouse.model.QueryDescTypeModel
import com.lorletec.matrixgs.inputhouse.model.SpecialEnumerationQuery
import com.lorletec.matrixgs.inputhouse.net.CommonApiUtil
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.model.AccountConfigModel
import com.lorletec.matrixgs.mine.model.ConfigModel
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activty_renter_require.*

/**
 * des:承租要求
 */

class RenterRequireActivty : BaseMatrixActivity() {

    private lateinit var mSave :TextView
    private lateinit var loadingDialog: LoadingDialog

    // Shared with the card view at creation, so it is appended to and never reassigned.
    private var mRenterRequireList :ArrayList<SpecialEnumerationQuery> = arrayListOf()
    // Stays 0 until the template response supplies the ID that the upload sends back.
    private var renterTmplID :Long? = 0

    // Created once in initRenterRequireCardView. Its adapter supplies the list read on save and is
    // refreshed after each response.
    private var mRenterRequireCardView :RenterRequireCardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_renter_require)

        loadingDialog = LoadingDialog(this)

        initView()
        initData()
    }

    private  fun initView(){
        initTitleBar()
        initRenterRequireCardView()
    }

    private fun initData(){
        getRenterRequireNetRequest()
    }

    private fun initTitleBar(){
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        relativeLayout_Main.setPadding(0,getMStatusHeight(),0,0)
        mSave = findViewById(R.id.tv_save)
        findViewById<TextView>(R.id.mTitle).text = resources.getString(R.string.renter_require_title)
        mSave.text = resources.getString(R.string.house_description_save)

        back_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // When the analytics bridge returns 1, the click is consumed and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) {
                    return
                }

                finish()
            }

        }

        )
        initTitleBarStatusBlack()
        saveClick()
    }

    /**
     * 保存
     */
    private fun saveClick(){
        mSave.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) {
                    return
                }

                val  list :MutableList<ConfigModel> = mutableListOf()
                // configureContent wraps this same list object, so entries added in the loop below
                // still reach the upload even though the wrapper is built first.
                val configureContent = AccountConfigModel(list)
                mRenterRequireCardView?.mAdapter?.getRenterRequireDataList()?.forEach {
                    // Only checked entries are sent. For example, four entries with one checked
                    // give a single ConfigModel of that entry's attrKey and attrValue.
                    if(it.status){
                        list.add(ConfigModel(it.attrKey,it.attrValue))
                    }
                }

                val uploadAccountConfigModel = UploadAccountConfigModel(renterTmplID,"renterConfigTemplDispersed", configureContent)
                // An empty selection is not uploaded, and a toast asks the user to pick something
                // instead.
                if(list.size!=0){
                    commitDataNetRequest(uploadAccountConfigModel)
                }else{
                    ToastUtil.toast(this@RenterRequireActivty, "请选择保存内容")
                }
            }

        })
    }

    /**
     * 初始化承租要求cardView
     */
    private fun initRenterRequireCardView(){
        // The null check stops a second call from adding another card view to the container.
        if(mRenterRequireCardView==null){
            mRenterRequireCardView  = RenterRequireCardView(this, renterRequireContainer)
            // Starts from the empty list. Rows appear once the enumeration query appends to it and
            // notifies the adapter.
            mRenterRequireCardView?.initViewWithData(mRenterRequireList,false,"租客要求")
            renterRequireContainer.addView(mRenterRequireCardView?.view)
        }
    }

    /**
     * 承租要求接口
     */
    private fun getRenterRequireNetRequest(){
        // The query asks for 2025, and the response is still filtered by typeCode, which is
        // converted with toInt before the comparison.
        CommonApiUtil.querySpecialEnumeList(2025, object : CallbackWrapper<BaseDataResponse<List<QueryDescTypeModel>>>() {
            override fun onSuccess(result: BaseDataResponse<List<QueryDescTypeModel>>) {
                for (item in result.data){
                    // Each matching entry appends its list, refreshes the adapter and starts its
                    // own template request. Two matching entries would therefore append twice and
                    // fetch the template twice.
                    if(item.typeCode?.toInt() == 2025){
                        mRenterRequireList.addAll(item.specialEnumerationQueryDtoList)
                        mRenterRequireCardView?.mAdapter?.notifyDataSetChanged()
                        getRenterRequireTmplNetRequest("renterConfigTemplDispersed")
                    }
                }
            }

        })
    }

    /**
     * 获取模板接口
     */
    private fun getRenterRequireTmplNetRequest(configureType :String){
        ApiService.createService(MineApiService::class.java)
                .getAccountConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(loadingDialog){
                    override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                        val  list :MutableList<ConfigModel> = mutableListOf()
                        if(result.isOk){
                            renterTmplID = result.data.id
                            // If content or data is null, list stays empty and nothing gets
                            // checked, but renterTmplID is still updated.
                            result.data.configureContent?.data?.forEach {
                                list.add(ConfigModel(it?.attrKey,it?.attrValue))
                            }

                            // An entry is checked when any stored item has the same attrValue,
                            // with attrKey ignored. For example, stored values X and Z mark two of
                            // the entries X, Y and Z. Flags that are already true are never
                            // cleared here.
                            mRenterRequireList.forEach {it1 ->
                                list.forEach {it2 ->
                                    if(it1.attrValue == it2.attrValue){
                                        it1.status = true
                                    }
                                }
                            }
                            mRenterRequireCardView?.mAdapter?.notifyDataSetChanged()
                        }
                    }

                })
    }

    /**
     * 保存承租要求接口
     */
    private fun commitDataNetRequest(uploadAccountConfigModel: UploadAccountConfigModel){
        ApiService.createService(MineApiService::class.java)
                .writeAccountConfig(uploadAccountConfigModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :CallbackWrapper<BaseDataResponse<*>>(){
                    override fun onSuccess(result: BaseDataResponse<*>) {
                        if(result.isOk){
                            val intent = Intent()
                            intent.putExtra("key", "ok")
                            // The caller gets RESULT_OK with the extra "key" set to "ok" before
                            // finish closes the screen.
                            setResult(RESULT_OK, intent)
                            ToastUtil.toast(this@RenterRequireActivty, "保存成功")
                            finish()
                        }
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the loading dialog as the activity goes away, in case the template request
        // left it showing.
        loadingDialog.dismiss()
    }
}
