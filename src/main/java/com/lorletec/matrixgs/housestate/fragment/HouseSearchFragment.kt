/*
 * Adds a search bar to a house-state list page and drives the list from the entered keyword.
 * addTitleBar inflates a title bar and a search layout into ll_container, and initViews binds the
 * input, clear icon and search button before attaching their listeners. Pressing Enter or the
 * search button saves a non-empty keyword in mKeyWord and calls refresh(). Pull-to-refresh
 * re-reads the input and asks mPresenter for currentPage, while load-more moves to the next page
 * with the saved keyword. Nothing loads at start-up because fetchDataWhenBoot is empty.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.util.UIUtils

/**
 * 房源状况搜索
 */
class HouseSearchFragment : AbstractHouseStateFragment() {
    private lateinit var editSearch: EditText
    private lateinit var ivDelete: ImageView
    private lateinit var tvSearch: TextView

    override fun getPageType(): Int {
        return 1
    }

    /**
     * 加载完成后的一些初始化工作。
     * 这里固定为布局标题栏
     */
    override fun addTitleBar(view: View, container: ViewGroup?) {
        var titleView = LayoutInflater.from(context).inflate(R.layout.title_bar_input_house, container, false)
        view.findViewById<LinearLayout>(R.id.ll_container).addView(titleView)
        // Top padding of mStatusHeight keeps the bar clear of the status bar.
        titleView.setPadding(0, mStatusHeight, 0, 0)
        titleView.findViewById<TextView>(R.id.tv_title).text = "搜索分散式房源"
        titleView.findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            activity?.finish()
        }
        val searchLayout = LayoutInflater.from(context).inflate(R.layout.layout_search_distributed_house, container, false)
        view.findViewById<LinearLayout>(R.id.ll_container).addView(searchLayout)
        val rl_container = searchLayout.findViewById<RelativeLayout>(R.id.rl_container)
        var params = rl_container.layoutParams as LinearLayout.LayoutParams
        // The dp values are converted to pixels, giving 10 dp above and 20 dp below the search
        // box.
        params.setMargins(0, UIUtils.dipToPx(10, context), 0, UIUtils.dipToPx(20, context))
        rl_container.layoutParams = params
    }

    /**
     * 找到ItemView
     */
    override fun initViews(rootView: View) {
        super.initViews(rootView)
        editSearch = rootView.findViewById(R.id.et_search)
        ivDelete = rootView.findViewById(R.id.iv_delete)
        tvSearch = rootView.findViewById(R.id.tv_search)
        // Listeners are attached only after the three lateinit views are bound, because
        // setListener reads them.
        setListener()
    }

    /**
     * 设置各个控件的监听Listener
     */
    private fun setListener() {
        editSearch.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideSoftKeyboard()
                //搜索
                getSearchData(editSearch.text.toString())
                true
            } else {
                false
            }
        }
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field, whether typed away or cleared with ivDelete, hides the clear
                // icon, drops the results and hides the empty view.
                if (TextUtils.isEmpty(editSearch.text)) {
                    ivDelete.visibility = View.GONE
                    clearResultData()
                    mAdapter.notifyDataSetChanged()
                    hideEmptyView()
                } else {
                    ivDelete.visibility = View.VISIBLE
                }
            }

        })
        ivDelete.setOnClickListener {
            // clear() also fires afterTextChanged, so the results are cleared and the adapter
            // notified there too.
            editSearch.text.clear()
            clearResultData()
            mAdapter.notifyDataSetChanged()
        }
        tvSearch.setOnClickListener {
            hideSoftKeyboard()
            getSearchData(editSearch.text.toString())
        }
    }

    override fun onRecyclerRefresh() {
        val keyWord = editSearch.text.toString()
        if (keyWord.isNotEmpty()) {
            mKeyWord = keyWord
            refresh()
            mPresenter.getHouseList(false, currentPage, keyWord)
        } else {
            // With no keyword, isLoading is reset and a toast asks for input; no request is made.
            isLoading = false
            ToastUtil.toast(context, context?.getString(R.string.house_state_search_input_keyword))
        }
    }

    override fun onRecyclerLoadingMore() {
        // The page is incremented before the request, and the keyword comes from mKeyWord, the
        // last accepted search, not from the current text.
        currentPage++
        mPresenter.getHouseList(true, currentPage, mKeyWord)
    }


    private fun getSearchData(keyWord: String) {
        // An empty keyword is ignored without a toast, unlike in onRecyclerRefresh.
        if (keyWord.isNotEmpty()) {
            mKeyWord = keyWord
            refresh()
        }
    }

    override fun fetchDataWhenBoot() {
    }
}
