/*
 * Loads the selectable options for type code 2018, checks the ones already stored in the account's
 * "houseConfigTemplDispersed" template, and uploads the checked options on save. onCreate builds
 * the card view over the shared mDatas list before any request starts, so later requests only fill
 * that list and call notifyDataSetChanged. The option request, when it succeeds, starts the
 * template request, which sets houseTmplID and the status flags. The save button reads the
 * adapter's list and uploads the checked entries under that ID. A successful upload returns
 * RESULT_OK with a "key" extra of "ok" and closes the screen.
 */
package com.lorletec.matrixgs.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView
import com.lorletec.matrixgs.mine.model.AccountConfigModel
import com.lorletec.matrixgs.mine.model.ConfigModel
import com.lorletec.matrixgs.mine.model.UploadAccountConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activty_house_match.*

/**
 * des:用房匹配
 */

class HouseMatchActivity : BaseMatrixActivity() {

    private lateinit var mSave :TextView
    private lateinit var loadingDialog: LoadingDialog

    // Backing list handed to the card view. The option request fills it in place, so it must stay
    // the same instance once onCreate assigns it.
    private lateinit var mDatas :MutableList<EnumBean>
    // ID of the stored template, sent back with the upload. It stays 0 until the template response
    // sets it.
    private var houseTmplID:Long? = 0

    // Created once in initHouseMatchCardView. Its adapter is read on save and refreshed after each
    // response.
    private var mCommonConfigCardView :CommonConfigCardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before initView because the card view takes this list when it is created.
        mDatas = mutableListOf()
        setContentView(R.layout.activty_house_match)

        loadingDialog = LoadingDialog(this)

        initView()
        initData()
    }

    private  fun initView(){
        initTitleBar()
        initHouseMatchCardView()
    }

    private fun initData(){
        houseMatchNetRequest(2018)
    }

    private fun initTitleBar(){
        mSave = findViewById(R.id.tv_save)
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        relativeLayout_Main.setPadding(0,getMStatusHeight(),0,0)
        findViewById<TextView>(R.id.mTitle).text = resources.getString(R.string.house_match_title)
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

        saveClick(mSave)
    }

    /**
     * 保存
     */
    private fun saveClick(saveBtn :TextView){
        saveBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) {
                    return
                }

                val  list :MutableList<ConfigModel> = mutableListOf()
                // Only entries whose status is true are kept. For example, three options with two
                // checked give a list of two ConfigModel pairs of attrKey and attrValue.
                mCommonConfigCardView?.mAdapter?.getDataList()?.forEach {
                    if(it.status){
                        list.add(ConfigModel(it.attrKey,it.attrValue))
                    }
                }
                val configureContent = AccountConfigModel(list)
                val uploadAccountConfigModel = UploadAccountConfigModel(houseTmplID,"houseConfigTemplDispersed",configureContent)
                // An empty selection is not uploaded, and a toast asks the user to pick something
                // instead.
                if(list.size!=0){
                    commitDataNetRequest(uploadAccountConfigModel)
                }else{
                    ToastUtil.toast(this@HouseMatchActivity, "请选择保存内容")
                }
            }

        })
    }

    /**
     * 初始化用房匹配cardView
     */
    private fun initHouseMatchCardView(){
        // The null check stops a second call from adding another card view to the container.
        if(mCommonConfigCardView==null){
            mCommonConfigCardView  = CommonConfigCardView(this, houseMatchContainer)
            // Passes the still-empty mDatas. Rows appear once the option request adds to it and
            // notifies the adapter.
            mCommonConfigCardView?.initViewWithData(mDatas,false,"")
            houseMatchContainer?.addView(mCommonConfigCardView?.view)
        }
    }

    /**
     * 用房匹配接口
     */
    private fun houseMatchNetRequest(typeCode :Int){
        ApiService.createService(MineApiService::class.java)
                .getCommonConfigInfo(typeCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
            .subscribe(object :CallbackWrapper<BaseDataResponse<List<EnumBean>>>(loadingDialog){
                override fun onSuccess(result: BaseDataResponse<List<EnumBean>>) {

                    // The template request is chained here so that status flags are applied only
                    // after the options are in the list.
                    if(result.isOk){
                        mDatas.addAll(result.data)
                        mCommonConfigCardView?.mAdapter?.notifyDataSetChanged()
                        getHouseTmplNetRequest("houseConfigTemplDispersed")
                    }
                }

            })
    }

    /**
     * 获取模板接口
     */
    private fun getHouseTmplNetRequest(configureType :String){
        ApiService.createService(MineApiService::class.java)
                .getAccountConfigure(configureType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :CallbackWrapper<BaseDataResponse<UploadAccountConfigModel>>(loadingDialog){
                    override fun onSuccess(result: BaseDataResponse<UploadAccountConfigModel>) {
                        val  list :MutableList<ConfigModel> = mutableListOf()
                        if(result.isOk){
                            houseTmplID = result.data.id
                            // If content or data is null, list stays empty and no option gets
                            // checked, but houseTmplID is still updated.
                            result.data.configureContent?.data?.forEach {
                                list.add(ConfigModel(it?.attrKey,it?.attrValue))
                            }
                            // An option is checked when any stored entry has the same attrValue,
                            // with attrKey ignored. For example, stored values A and C mark two of
                            // the options A, B and C. Flags that are already true are never
                            // cleared here.
                            mDatas.forEach {it1 ->
                                list.forEach {it2 ->
                                    if(it1.attrValue == it2.attrValue){
                                        it1.status = true
                                    }
                                }
                            }
                            mCommonConfigCardView?.mAdapter?.notifyDataSetChanged()
                        }
                    }

                })
    }

    /**
     * 保存用房匹配接口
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
                            ToastUtil.toast(this@HouseMatchActivity, "保存成功")
                            finish()
                        }
                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the loading dialog as the activity goes away, in case a request left it
        // showing.
        loadingDialog.dismiss()
    }
}
