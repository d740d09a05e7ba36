/*
 * Shows the user's credit score card. initViewWithData converts the credit text into a gauge
 * progress value, fills the title and description, and hands a Bundle with the number, unit,
 * summary and progress to CreditScoreView. The "more" row uploads an analytics event with the
 * user's id and business code, then opens the info's scheme.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cydetec.sdk.analytics.utils.AnalyticsUtils
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.CreditInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.view.CreditScoreView

class CreditScoreCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    lateinit private var mCreditView: CreditScoreView
    lateinit private var creditTitle: TextView
    lateinit private var creditDesc: TextView
    lateinit private var llMore: LinearLayout


    override fun onViewCreated(view: View?) {
        mCreditView = view?.findViewById<CreditScoreView>(R.id.my_credit_rate) as CreditScoreView
        creditTitle = view.findViewById(R.id.tv_credit_title)
        creditDesc = view.findViewById(R.id.tv_credit_desc)
        llMore = view.findViewById(R.id.ll_credit)
        // Must run after llMore is assigned, because llMore is lateinit and reading it earlier
        // throws.
        setAnalyticsViewId()
    }

    override fun onBindLayoutId(): Int = R.layout.card_my_credit

    fun initViewWithData(info: CreditInfo?) {
        if (info == null) {
            return
        }
        // When the credit text cannot be parsed, the catch keeps 85 as the progress value itself,
        // not the converted progress for a score of 85, which would be 234. A null credit becomes
        // score 0 and progress 0.
        var score = 85
        try {
            score = getProgressFromScore(info.credit?.toInt() ?: 0)
        } catch (e: Exception) {
        }
        creditTitle.text = info?.content
        creditDesc.text = info?.desc
        llMore.setOnClickListener(View.OnClickListener {
            HashMap<String, String>().apply {
                this.put("guangsha_ucid", HomeCacheHelper.getUserDetailInfo()?.id
                        ?: "")
                this.put("businesscode", HomeCacheHelper.getUserDetailInfo()?.businessCode
                        ?: "")
                DigUploadHelper.saveWithMap("34900", this, "guangsha/homepage")
            }
            SchemeRouteUtil.open(context, info.scheme)
        })
        Bundle().apply {
            // A null credit is shown as "0", matching the 0 score used for the progress.
            putString("num_content", info.credit ?: "0")
            putString("unit_content", "分")
            putString("summary_content", "信用分 " + info.level)
            putInt("progress", score)
        }.apply {
            mCreditView.setParam(this)

        }
    }

    /**
     * 设置组件的id
     */
    private fun setAnalyticsViewId() {
        AnalyticsUtils.setViewId(llMore, "gs_cscore")
    }

    /**
     * 通过分数获取进度
     */
    private fun getProgressFromScore(score: Int): Int {
        // Maps the score piecewise-linearly onto 0–288: 0–60 maps to 0–72, and each 10-point band
        // from 60 to 80 adds 72. Each 5-point band from 80 to 100 adds only 18. Negative scores
        // give 0 and scores of 100 or more give 288. For example, 75 gives 5/10*72+144 = 180, and
        // 87 gives 2/5*18+234 = 241.2, truncated to 241.
        var progress: Float = 0f
        if (score < 0) {
            progress = 0f
        } else if (score >= 0 && score < 60) {
            progress = score.toFloat() / 60f * 72
        } else if (score >= 60 && score < 70) {
            progress = (score - 60f) / 10f * 72 + 72
        } else if (score >= 70 && score < 80) {
            progress = (score - 70f) / 10f * 72 + 144
        } else if (score >= 80 && score < 85) {
            progress = (score - 80f) / 5f * 18 + 216
        } else if (score >= 85 && score < 90) {
            progress = (score - 85f) / 5f * 18 + 234
        } else if (score >= 90 && score < 95) {
            progress = (score - 90f) / 5f * 18 + 252
        } else if (score >= 95 && score < 100) {
            progress = (score - 95f) / 5f * 18 + 270
        } else {
            progress = 288f
        }
        return progress.toInt()
    }

}
