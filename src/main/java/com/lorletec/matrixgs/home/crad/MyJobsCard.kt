/*
 * Builds one row per job in a single container, removing the previous rows first on each
 * initViewWithData call. Each row's badge shows the cached unread count for its jobCode and is
 * kept in mMap under that code. Tapping a row clears the cached count, hides the badge and opens
 * the job's scheme.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.JobItemInfo
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.GSImageLoader

/**
 * 我的工作：每项一个入口，角标为该项（jobCode，即推送的 statisKey）未读的数量；点开时清零
 */
class MyJobsCard(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private lateinit var mContainer: LinearLayout

    /**
     * jobCode -> 角标 TextView
     */
    var mMap: MutableMap<String, View>? = null

    override fun onViewCreated(view: View) {
        mContainer = view.findViewById(R.id.ll_jobs)
    }

    override fun onBindLayoutId(): Int = R.layout.card_my_jobs

    fun initViewWithData(jobs: List<JobItemInfo>?) {
        mContainer.removeAllViews()
        val map = HashMap<String, View>()
        jobs?.forEach { job ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_my_job, mContainer, false)
            GSImageLoader.display(context, job.icon, item.findViewById<ImageView>(R.id.iv_job_icon))
            item.findViewById<TextView>(R.id.tv_job_title).text = job.title
            val badge = item.findViewById<TextView>(R.id.tv_job_badge)
            val unRead = HomeCacheHelper.getMyJobsUnReadNum(job.jobCode)
            badge.text = unRead.toString()
            // A count of 0 or less hides the badge, though its text still holds the number.
            badge.visibility = if (unRead > 0) View.VISIBLE else View.GONE
            item.setOnClickListener {
                // The cache is cleared before the scheme opens, so a rebuilt card shows no badge
                // for this job.
                HomeCacheHelper.clearMyJobsUnReadNum(job.jobCode)
                badge.visibility = View.GONE
                SchemeRouteUtil.open(context, job.scheme)
            }
            // A repeated jobCode keeps only the last row's badge in the map.
            map[job.jobCode] = badge
            mContainer.addView(item)
        }
        // The whole map is replaced each time; null jobs leave it empty.
        mMap = map
    }
}
