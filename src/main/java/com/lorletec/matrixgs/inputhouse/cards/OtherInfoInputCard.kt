/*
 * Builds one card of the other-info form from optional rows: the owner calls the set* methods for
 * the rows it needs, and each makes its row visible. Values are read back through getInputOne,
 * getInputTwo and getChooseType, while onChange lets the owner re-check the form after each edit
 * or choice. The view fields are filled in onViewCreated, so set* calls made before it show
 * nothing and the text getters return null.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.showChooseDialog
import com.lorletec.matrixgs.libuiframe.BaseCard

/**
 * One card of the other-info step: a title, an optional type chosen from a list, up to two text
 * inputs and up to two photo cards. Every change of a value calls onChange.
 */
class OtherInfoInputCard(context: Context?, root: ViewGroup, private val onChange: () -> Unit) : BaseCard(context, root) {

    private var mTitle: TextView? = null
    private var mChooseRow: View? = null
    private var mChooseLabel: TextView? = null
    private var mChooseValue: TextView? = null
    private var mChooseType: String? = null
    private var mInputOneRow: View? = null
    private var mInputOneLabel: TextView? = null
    private var mInputTwoRow: View? = null
    private var mInputTwoLabel: TextView? = null
    private var mUploadOne: FrameLayout? = null
    private var mUploadTwo: FrameLayout? = null
    var edtOne: EditText? = null
    var edtTwo: EditText? = null

    override fun onBindLayoutId() = R.layout.card_other_info_input

    override fun onViewCreated(view: View?) {
        mTitle = view?.findViewById(R.id.tv_card_title)
        mChooseRow = view?.findViewById(R.id.ll_choose_type)
        mChooseLabel = view?.findViewById(R.id.tv_choose_type_label)
        mChooseValue = view?.findViewById(R.id.tv_choose_type_value)
        mInputOneRow = view?.findViewById(R.id.ll_input_one)
        mInputOneLabel = view?.findViewById(R.id.tv_input_one_label)
        mInputTwoRow = view?.findViewById(R.id.ll_input_two)
        mInputTwoLabel = view?.findViewById(R.id.tv_input_two_label)
        edtOne = view?.findViewById(R.id.et_input_one)
        edtTwo = view?.findViewById(R.id.et_input_two)
        mUploadOne = view?.findViewById(R.id.fl_upload_one)
        mUploadTwo = view?.findViewById(R.id.fl_upload_two)
    }

    fun setCardTitle(title: String) {
        mTitle?.text = title
    }

    /**
     * Shows the type row with the current choice (or the prompt); a tap opens the options.
     */
    fun setChooseTypeName(label: String, current: String?, options: List<String>, activity: AppCompatActivity) {
        mChooseRow?.visibility = View.VISIBLE
        mChooseLabel?.text = label
        // The preset value counts as chosen at once, without calling onChange; with no preset it
        // stays null and the row shows the select prompt.
        mChooseType = current
        mChooseValue?.text = current ?: context.getString(R.string.select)
        // Each call replaces the click handler, so the latest options and activity are the ones
        // used.
        mChooseRow?.setOnClickListener {
            showChooseDialog(activity, ArrayList(options)) {
                // The dialog reports an index; an index outside options gives null, which clears
                // the shown value.
                mChooseType = options.getOrNull(it)
                mChooseValue?.text = mChooseType
                onChange()
            }
        }
    }

    fun setInputOne(label: String) {
        showInput(mInputOneRow, mInputOneLabel, edtOne, label)
    }

    fun setInputTwo(label: String) {
        showInput(mInputTwoRow, mInputTwoLabel, edtTwo, label)
    }

    private fun showInput(row: View?, labelView: TextView?, edit: EditText?, label: String) {
        row?.visibility = View.VISIBLE
        labelView?.text = label
        // Each call adds one more watcher, so calling a setter twice makes every edit call
        // onChange twice.
        edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every change, whether typed or set from code.
                onChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Null before onViewCreated or when the layout has no such field; an empty field gives an
     * empty string.
     */
    fun getInputOne(): String? = edtOne?.text?.toString()

    fun getInputTwo(): String? = edtTwo?.text?.toString()

    fun getChooseType(): String? = mChooseType

    fun addUploadOne(upload: View?) {
        // A null view is ignored; each call adds another child to the same frame.
        upload?.let { mUploadOne?.addView(it) }
    }

    fun addUploadTwo(upload: View?) {
        upload?.let { mUploadTwo?.addView(it) }
    }
}
