/*
 * Lets the user review a fee card and save it as a fee template on the server. onCreate sets the
 * layout and then calls initView, which fills every lateinit view field and embeds a
 * CardAdditionalFees view in the container. Those fields must not be used before onCreate has run.
 * Tapping save takes the card's fee map and configure id, wraps them in an
 * AdditionalFeeTemplateInfo and sends it through MineApiService. On success the screen returns a
 * result and closes, and the back control simply closes it.
 */
package com.lorletec.matrixgs.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.model.AdditionalFeeTemplateInfo
import com.lorletec.matrixgs.inputhouse.model.FeeInfo
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CardAdditionalFees
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdditionalFeesActivity : BaseMatrixActivity(), View.OnClickListener {

    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvSave: TextView
    private lateinit var rlTitleBar: RelativeLayout
    private lateinit var llContain: LinearLayout
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Nullable but assigned once in initView; the safe calls below pass null on to the request if
     * it were ever absent.
     */
    private var additionalFeeInfo: CardAdditionalFees? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_fees)
        initView()
    }

    private fun initView() {
        rlTitleBar = findViewById(R.id.title_bar)
        // Top padding equal to the status bar height keeps the title bar's content below the
        // system status bar.
        rlTitleBar.setPadding(0, mStatusHeight, 0, 0)
        llBack = rlTitleBar.findViewById(R.id.ll_back)
        llBack.setOnClickListener(this)
        tvTitle = rlTitleBar.findViewById(R.id.tv_title)
        tvTitle.text = resources.getString(R.string.title_additional_fees)
        tvSave = findViewById(R.id.tv_save)
        tvSave.text = resources.getString(R.string.save)
        tvSave.setOnClickListener(this)
        initTitleBarStatusBlack()
        llContain = findViewById(R.id.ll_contain)
        additionalFeeInfo = CardAdditionalFees(this, llContain)
        additionalFeeInfo?.isEditable(false)
        llContain.addView(additionalFeeInfo?.view)

        loadingDialog = LoadingDialog(this)
    }

    /**
     * The map is sent exactly as given, null included; nothing here checks that any fee was
     * entered.
     */
    private fun uploadAdditionalFeesTemplate(mutableMap: LinkedHashMap<String, ArrayList<FeeInfo>>?) {
        val additionalFeeTemplateInfo =
            AdditionalFeeTemplateInfo(
                additionalFeeInfo?.getConfigureId(),
                "houseFeeTemplDispersed",
                mutableMap
            )
        // subscribeOn runs the request on the IO scheduler and observeOn delivers results on the
        // main thread, so the toast, setResult and finish below run on the UI thread; the loading
        // dialog is handed to the callback wrapper.
        ApiService.createService(MineApiService::class.java)
            .writeAdditionalFeesConfig(additionalFeeTemplateInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<Any>>(loadingDialog) {
                override fun onSuccess(response: BaseDataResponse<Any>) {
                    ToastUtil.toast(this@AdditionalFeesActivity, "保存成功")
                    val data = Intent()
                    data.putExtra("key", "ok")
                    // -1 is Activity.RESULT_OK; the caller also receives an extra named "key" with
                    // the value "ok".
                    setResult(-1, data)
                    finish()
                }
            })
    }

    override fun onClick(v: View?) {
        // When the analytics bridge returns 1 the click is dropped before either action runs.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return
        when (v?.id) {
            R.id.ll_back -> finish()
            R.id.tv_save -> {
                uploadAdditionalFeesTemplate(additionalFeeInfo?.additionalFeeTemplData)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the dialog is not left attached to a destroyed activity if a save is
        // still pending.
        loadingDialog.dismiss()
    }

}
