/*
 * Shows a read-only list of title and description pairs taken from an ObjectMyData passed in the
 * launching intent under "my_data". onCreate sets an empty placeholder list, then fetchData swaps
 * in the intent's list and only then attaches the adapter, which reads mMyDataList directly. The
 * back row closes the screen.
 */
package com.lorletec.matrixgs.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.MyDataDescInfo
import com.lorletec.matrixgs.home.bean.ObjectMyData
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

import kotlinx.android.synthetic.main.activity_my_data_explain.*

import java.util.ArrayList

//function:我的数据说明页
class MyDataExplainActivity : BaseMatrixActivity() {
    /**
     * Starts empty in onCreate so getItemCount is 0 until fetchData replaces it; it is replaced as
     * a whole and never changed in place.
     */
    private lateinit var mMyDataList: List<MyDataDescInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_data_explain)
        mMyDataList = ArrayList()
        initTitleBarStatusBlack()
        initView()
        fetchData()
        setListener()
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // When the analytics bridge returns 1 the click is consumed and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v,this)) {
                    return
                }
                finish()
            }
        })
    }

    private fun fetchData() {
        // The intent must carry extras, since the !! fails on a missing bundle; with no "my_data"
        // entry, no adapter is attached and the list stays blank.
        if (intent.extras!!.getSerializable("my_data")!=null){
            val objectMyData  = intent.extras!!.getSerializable("my_data") as ObjectMyData
            mMyDataList = objectMyData.list
            rv_data_list.layoutManager=LinearLayoutManager(this)
            rv_data_list.adapter=MyAdapter()
            (rv_data_list.adapter as MyAdapter).notifyDataSetChanged()
        }
    }

    private fun initView() {

    }

    private inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
           // Position indexes straight into mMyDataList, so item 0 shows the first entry's title
           // and content.
           var myDataDescInfo: MyDataDescInfo = mMyDataList.get(position)
            holder.tvTitle.setText(myDataDescInfo.title)
            holder.tvDesc.setText(myDataDescInfo.content)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@MyDataExplainActivity).inflate(R.layout.item_my_data, parent, false)
            val viewHolder = ViewHolder(view)
            return viewHolder
        }

        override fun getItemCount(): Int {
            return mMyDataList.size
        }

        inner class ViewHolder//Holder的实例
        (view: View) : RecyclerView.ViewHolder(view) {
            val tvTitle: TextView = view.findViewById(R.id.tv_title)
            val tvDesc  :TextView = view.findViewById(R.id.tv_desc)
        }
    }
}
