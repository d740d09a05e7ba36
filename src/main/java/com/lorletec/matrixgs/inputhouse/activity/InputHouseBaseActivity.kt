/*
 * Base screen for searching and listing houses. It inflates a shared layout and binds the title
 * bar, search field, list and empty-state views. Subclasses supply refreshData and clearData.
 * Pressing Enter in the search field hides the keyboard and calls refreshData with the typed text,
 * and the delete icon clears the field and calls clearData. showEmpty switches between the list
 * and the empty message. The views are bound in initView during onCreate, so a subclass that
 * overrides initView must call super before it uses them.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.KeyboardUtil
import com.lorletec.matrixgs.view.WrapContentLinearLayoutManager

/*
 * 录房基础类
 */
abstract class InputHouseBaseActivity : BaseMatrixActivity(), View.OnClickListener {

    /**
     * These lateinit views are assigned only in initView, so reading them before onCreate runs
     * throws.
     */
    private lateinit var llBack: LinearLayout
    protected lateinit var ivDelete: ImageView
    private lateinit var rlTitleBar: RelativeLayout
    protected lateinit var tvTitle: TextView //标题
    protected lateinit var tvDirectSelect: TextView
    private lateinit var viewDivider: View
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var etSearch: EditText
    private lateinit var llEmpty: LinearLayout
    protected lateinit var tvEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_house_base)
        initView()
    }

    protected open fun initView() {

        rlTitleBar =  findViewById(R.id.title_bar)
        // The top padding is set to mStatusHeight, and the title bar's own content keeps its
        // layout below it.
        rlTitleBar.setPadding(0,mStatusHeight,0,0)
        llBack = rlTitleBar.findViewById(R.id.ll_back)
        llBack.setOnClickListener(this)
        tvTitle = rlTitleBar.findViewById(R.id.tv_title)
        initTitleBarStatusBlack()

        ivDelete = findViewById(R.id.iv_delete)
        ivDelete.setOnClickListener(this)

        etSearch = findViewById(R.id.et_search)
        etSearch.addTextChangedListener(object : TextWatcher {
            // The delete icon is visible only while the field holds text: typing "a" shows it, and
            // emptying the field hides it again.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(etSearch.text)) {
                    ivDelete.visibility = View.GONE
                } else {
                    ivDelete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {
            }
        })

        etSearch.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?,
                               keyCode: Int,
                               event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN half of Enter is handled, so one key press triggers one
                // refresh and not a second on key-up. Returning true consumes it, and other keys
                // fall through with false.
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideSoftKeyboard()
                        // The text is passed as typed, untrimmed, and may be empty.
                        refreshData(etSearch.text.toString())
                        return true
                    }
                }
                return false
            }
        })

        tvDirectSelect = findViewById(R.id.tv_direct_select)
        viewDivider = findViewById(R.id.view_divider)
        recyclerView = findViewById(R.id.rv_community_building_door_number)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        llEmpty = findViewById(R.id.ll_empty_community)
        tvEmpty = findViewById(R.id.tv_empty_community)
    }

    override fun onClick(v: View?) {
        // When the analytics bridge returns 1, the click is treated as handled and nothing else
        // runs.
        if(AnalyticsEventsBridge.onViewClick(v, this) == 1){
           return
        }
        when (v?.id) {
            R.id.ll_back -> {
                KeyboardUtil.hideKeyboard(v)
                finish()
            }
            R.id.iv_delete -> {
                // Setting empty text fires afterTextChanged, which hides the delete icon before
                // clearData runs.
                etSearch.setText("")
                clearData()
            }
        }
    }

    abstract fun refreshData(query: String)

    abstract fun clearData()

    private fun hideSoftKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    protected fun showEmpty(empty:Boolean){
        // Both branches set all five views, so the screen never ends up with a mix of list and
        // empty-state views left over from an earlier call.
        if(empty){
            llEmpty.visibility = View.VISIBLE
            tvDirectSelect.visibility = View.GONE
            viewDivider.visibility = View.GONE
            recyclerView.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        }else{
            llEmpty.visibility = View.GONE
            tvDirectSelect.visibility = View.VISIBLE
            viewDivider.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
        }
    }
}
