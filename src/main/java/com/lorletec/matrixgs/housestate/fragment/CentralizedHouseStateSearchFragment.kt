/*
 * Shows house search results for one store. It reads the store and a store count from the host
 * activity's intent, builds a title bar with the store name and a switch-store button, and wires a
 * search box whose Enter key or search button starts the inherited refresh. A refresh saves the
 * box text in mSearchKeyWord and asks mPresenter for the current page, and load-more reuses that
 * saved keyword with the next page number. Store switching goes through the activity: a click
 * calls openSelectStore, and the listener registered in initView updates mStoreInfo, the title and
 * the results when a selection is reported. initView reads mLlSwitchStore, which addTitleBar sets,
 * so addTitleBar must run first or the lateinit access throws.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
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
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.activity.CentralizedHouseSearchActivity
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.util.UIUtils

import java.io.Serializable

class CentralizedHouseStateSearchFragment : AbstractCentralizedHouseStateFragment(), View.OnClickListener {

    private lateinit var mViewStatusBar: View
    private lateinit var mTitleView: View
    private lateinit var mIvDelete: ImageView
    private lateinit var mEtSearch: EditText
    private lateinit var mLlSwitchStore: LinearLayout
    /**
     * Decides whether the switch-store button is shown, and only the value 1 hides it.
     */
    private var mStoreCount: Int? = null
    /**
     * Captured on each successful refresh so that later pages keep using the keyword that was
     * submitted, not whatever is typed afterwards.
     */
    private var mSearchKeyWord: String? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mTvSearch: TextView

    private var mActivity: CentralizedHouseSearchActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stays null when the host is a different activity, and then no store-selection listener
        // is registered and switching does nothing.
        mActivity = activity as? CentralizedHouseSearchActivity
        mStoreInfo = activity?.intent?.extras?.get(BUNDLE_STORE_INFO_KEY) as? StoreInfo
        val storeCount = activity?.intent?.extras?.get(BUNDLE_STORE_COUNT_KEY)
        // Any extra that is not an Int, including a missing one, becomes 0, which counts as "not
        // 1" and leaves the switch button visible.
        mStoreCount = if (storeCount is Int) {
            storeCount
        } else {
            0
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun addTitleBar(view: View, container: ViewGroup?) {
        mTitleView = LayoutInflater.from(activity).inflate(R.layout.title_bar_search_centralized_house, container, false)
        val addView = view.findViewById<LinearLayout>(R.id.ll_title)
        addView.addView(mTitleView)

        mViewStatusBar = mTitleView.findViewById(R.id.view_status_bar)
        // Must follow the lookup above, because setStatusBarHeight resizes mViewStatusBar.
        setStatusBarHeight()

        mTvTitle = mTitleView.findViewById(R.id.tv_title)
        val string = UIUtils.getString(R.string.store_name)
        mTvTitle.text = String.format(string, mStoreInfo?.brandName, mStoreInfo?.name)
        mLlSwitchStore = mTitleView.findViewById<LinearLayout>(R.id.ll_switch_store)
        mLlSwitchStore.setOnClickListener(this)
        mTitleView.findViewById<LinearLayout>(R.id.ll_back_guangsha).setOnClickListener(this)
    }

    override fun initView(view: View) {
        super.initView(view)
        val llStore = view.findViewById<LinearLayout>(R.id.ll_container_store)
        llStore.visibility = View.GONE

        view.findViewById<RelativeLayout>(R.id.rl_search).visibility = View.VISIBLE
        mTvSearch = view.findViewById<TextView>(R.id.tv_search)
        mTvSearch.visibility = View.VISIBLE
        // For example, a count of 1 hides the button, while 3 or a missing extra (0) shows it.
        if (mStoreCount != 1) {
            mLlSwitchStore.visibility = View.VISIBLE
        } else {
            mLlSwitchStore.visibility = View.GONE
        }

        mActivity?.setStoreSelectedListener(object : CentralizedHouseSearchActivity.OnStoreSelectedListener {
            override fun onStoreSelected(storeInfo: StoreInfo?, storeCount: Int, networkFailed: Boolean?) {
                // Only an explicit false applies the selection, and a null or true flag leaves the
                // store, title and results untouched.
                if(networkFailed == false) {
                    mStoreInfo = storeInfo
                    val string = UIUtils.getString(R.string.store_name)
                    val text = String.format(string, storeInfo?.brandName, storeInfo?.name)
                    mTvTitle.text = text
                    // Reloads results for the new store using the current text, and nothing is
                    // fetched if the box is empty.
                    refreshData(mEtSearch.text.toString())

                    if (storeCount == 1) {
                        mLlSwitchStore.visibility = View.GONE
                    } else {
                        mLlSwitchStore.visibility = View.VISIBLE
                    }
                }
            }
        })

        mIvDelete = view.findViewById(R.id.iv_delete)
        mIvDelete.setOnClickListener(this)

        mEtSearch = view.findViewById(R.id.et_search)
        mEtSearch.hint = UIUtils.getString(R.string.search_hint_input_house_number)
        mEtSearch.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(p0: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the key-down of Enter is consumed. The matching key-up and all other keys
                // return false and keep their default handling.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when(keyCode) {
                        KeyEvent.KEYCODE_ENTER-> {
                            refreshData(mEtSearch.text.toString())
                            return true
                        }
                    }
                }
                return false
            }

        })
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the clear icon visible only while there is text to clear.
                if (TextUtils.isEmpty(mEtSearch.text)) {
                    mIvDelete.visibility = View.GONE
                } else {
                    mIvDelete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mTvSearch = view.findViewById(R.id.tv_search)
        mTvSearch.visibility = View.VISIBLE
        mTvSearch.setOnClickListener(this)
    }

    private fun refreshData(keyWord: String) {
        hideSoftKeyboard()
        // The keyboard is hidden even for an empty keyword, but no refresh or toast comes from
        // this path.
        if(keyWord.isNotEmpty()) {
            onRefresh()
        }
    }

    override fun getPageType(): Int {
        return 1
    }

    override fun onRecyclerRefresh() {
        mSearchKeyWord = mEtSearch.text.toString()
        // With no keyword, no request is sent, so the loading flag is cleared here and the user is
        // prompted instead.
        if (mSearchKeyWord == null || mSearchKeyWord == "") {
            mIsLoading = false
            ToastUtil.toast(context, context?.getString(R.string.house_state_search_input_keyword))
            return
        }
        refresh()
        // Passes an empty store code when no store info is present, and uses true here where
        // load-more passes false.
        mPresenter.getHouseList(mSearchKeyWord, mStoreInfo?.code ?: "", mCurrentPage, true)
    }

    override fun onRecyclerLoadingMore() {
        // Asks for the page after mCurrentPage without changing mCurrentPage itself, and uses the
        // keyword saved at the last refresh.
        mPresenter.getHouseList(mSearchKeyWord, mStoreInfo?.code ?: "", mCurrentPage + 1, false)
    }

    override fun onClick(v: View?) {
        // A return value of 1 from the analytics bridge stops the click from being handled.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }
        when (v?.id) {
            R.id.ll_back_guangsha -> {
                hideSoftKeyboard()
                val intent = Intent()
                // Hands the current store back to the caller, including one picked through
                // switching, under the "data_return" extra.
                intent.putExtra("data_return", mStoreInfo as Serializable?)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
            R.id.iv_delete -> {
                mEtSearch.setText("")
                clearData()
            }
            R.id.tv_search -> {
                refreshData(mEtSearch.text.toString())
            }
            R.id.ll_switch_store -> {
                hideSoftKeyboard()
                mActivity?.openSelectStore()
                DigUploadHelper.saveOnlyEvt("15741")
            }
        }
    }

    private fun setStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires the status-bar view's parent in the title layout to be a
            // LinearLayout.
            val layoutParams = mViewStatusBar.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = mStatusHeight
            mViewStatusBar.layoutParams = layoutParams
        }
    }

    companion object {
        const val BUNDLE_STORE_INFO_KEY: String = "store_info"
        const val BUNDLE_STORE_COUNT_KEY: String = "store_count"
    }
}
