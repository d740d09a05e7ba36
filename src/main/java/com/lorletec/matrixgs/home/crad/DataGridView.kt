/*
 * Builds a home-page card with a two-column grid of data items, a row of time-range tabs and a
 * detail icon. onViewCreated wires the views and appends one extra tab whose custom view shows a
 * year.month label and opens a month picker. initViewWithData fills the grid and the description
 * list that the detail icon sends to MyDataExplainActivity. Tab picks and month picks are reported
 * as strings to one EndTimeChangeListener, and each also logs an event through DigUploadHelper.
 */
package com.lorletec.matrixgs.home.crad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.cydetec.sdk.analytics.utils.AnalyticsUtils
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.activity.MyDataExplainActivity
import com.lorletec.matrixgs.home.adapter.MyDataAdapter
import com.lorletec.matrixgs.home.bean.HomeGridInfo
import com.lorletec.matrixgs.home.bean.MyDataDescInfo
import com.lorletec.matrixgs.home.bean.ObjectMyData
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.MonthPickerDialog
import com.lorletec.matrixgs.util.IndicatorLineUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class DataGridView : BaseCard,TabLayout.OnTabSelectedListener {

    private lateinit var myDataGrid: RecyclerView
    /**
     * Empty until initViewWithData runs; it is cleared and refilled on each call, so the detail
     * screen gets the latest set.
     */
    private lateinit var mDataDesc: MutableList<MyDataDescInfo>
    private lateinit var ivDetail:ImageView

    private lateinit var tabLayout:TabLayout
    /**
     * Null until setOnEndTimeChangeListener is called. The month picker uses a safe call, but
     * onTabSelected dereferences it with !!, so it must be set before the first or second tab is
     * selected.
     */
    private var mListener:EndTimeChangeListener?=null

    constructor(context: Context?, root:ViewGroup) : super(context, root)

    override fun onViewCreated(view: View) {
        mDataDesc = mutableListOf()
        myDataGrid= view.findViewById<View>(R.id.my_data_grid) as RecyclerView
        myDataGrid.layoutManager= GridLayoutManager(context, 2)
        // Turning off nested scrolling keeps the grid from handling scrolls itself, so it moves
        // with its parent container.
        myDataGrid.isNestedScrollingEnabled = false

        ivDetail= view.findViewById(R.id.iv_data_detail)
        tabLayout=view.findViewById<View>(R.id.tab_layout) as TabLayout

        // extra last tab that shows the picked month
        tabLayout.addTab(tabLayout.newTab())
        // tabCount - 1 is the tab just added, placed after any tabs declared in the layout.
        val tab=tabLayout.getTabAt(tabLayout.tabCount-1)
        tab?.customView=makeTabView()
        tabLayout.addOnTabSelectedListener(this)
        IndicatorLineUtil.setTabWidth(tabLayout,50)

        setListener()
        setAnalyticsViewId()

    }

    private fun makeTabView():View{
        val tabView= LayoutInflater.from(context).inflate(R.layout.card_my_data_tab_title, null)
        var currentDate=Date()
        var tvPicker=tabView.findViewById<View>(R.id.tv_data_picker) as TextView
        // Until a month is picked, the label shows the current month in the same year.month form
        // as picked values.
        tvPicker.text=SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(currentDate)
        tvPicker.setOnClickListener {
            val params=HashMap<String,String>()
            params["guangsha_ucid"]=HomeCacheHelper.getUserDetailInfo()?.id ?: ""
            params["businesscode"]=HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
            DigUploadHelper.saveWithMap("34899",params,"guangsha/homepage")

            // The dialog always opens on today's date, not on the month picked before.
            val calendar = Calendar.getInstance()

            var listener= object : MonthPickerDialog.OnDateSetListener {
                override fun onDateSet(startDatePicker: DatePicker, startYear: Int, startMonthOfYear: Int, startDayOfMonth: Int) {
                    // The picker's month is zero-based, so 1 is added and %02d pads it: index 0
                    // gives "01" and index 11 gives "12".
                    var selectDate=String.format("%d.%02d", startYear, startMonthOfYear+1)
                    // The listener hears the picked month here, because onTabSelected reports only
                    // positions 0 and 1.
                    mListener?.onChange(selectDate)
                    tvPicker.text=selectDate
                    var tab=tabLayout.getTabAt(tabLayout.tabCount-1)
                    // If this tab is already selected, TabLayout calls the empty onTabReselected
                    // instead.
                    tab?.select()
                }
            }
            //年    月    日
            MonthPickerDialog(context, R.style.MyDialog, listener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        return tabView
    }

    /**
     * Each call replaces the grid adapter. A null dataDetail leaves the description list empty.
     */
    fun initViewWithData(data:MutableList<HomeGridInfo>, dataDetail:List<MyDataDescInfo>?){
        myDataGrid.adapter= MyDataAdapter(context, data)

        mDataDesc.clear()
        dataDetail?.let {
            this.mDataDesc.addAll(dataDetail)
        }

    }

    private fun setListener() {

        ivDetail.setOnClickListener {
            val params=HashMap<String,String>()
            params["guangsha_ucid"]=HomeCacheHelper.getUserDetailInfo()?.id ?: ""
            params["businesscode"]=HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
            DigUploadHelper.saveWithMap("34895",params,"guangsha/homepage")

            val intent = Intent(context, MyDataExplainActivity::class.java)
            val bundle = Bundle()
            // The list is wrapped in ObjectMyData so it can travel as a Serializable extra in the
            // intent's bundle.
            bundle.putSerializable("my_data", ObjectMyData(mDataDesc))
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

    fun setOnEndTimeChangeListener(listener: EndTimeChangeListener){
        this.mListener=listener
    }

    private fun setAnalyticsViewId(){
        AnalyticsUtils.setViewId(ivDetail, "gs_intro")
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }

    /**
     * Position 0 reports "week" and position 1 reports "month". Any other position logs nothing
     * and notifies no one.
     */
    override fun onTabSelected(p0: TabLayout.Tab?) {
        val params=HashMap<String,String>()
        params["guangsha_ucid"]=HomeCacheHelper.getUserDetailInfo()?.id ?: ""
        params["businesscode"]=HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
        if (p0?.position==0){
            DigUploadHelper.saveWithMap("34897",params,"guangsha/homepage")
            mListener!!.onChange("week")
        }else if (p0?.position==1){
            DigUploadHelper.saveWithMap("34898",params,"guangsha/homepage")
            mListener!!.onChange("month")
        }
    }
    override fun onBindLayoutId(): Int {
        return R.layout.card_my_data
    }

    /**
     * onChange receives "week", "month", or a picked label such as year.month with a two-digit
     * month.
     */
    interface EndTimeChangeListener{
        fun onChange(endDate:String)
    }

}
