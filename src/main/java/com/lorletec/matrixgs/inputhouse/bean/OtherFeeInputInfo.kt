/*
 * Reads a nested fee tree and turns it into a display label, an editable item, an upload list and
 * a validity check. In each category, the option whose defaultValue is "1" is the selected one.
 * The first child of that option holds the entered value, and that child's first child names the
 * unit. showChooseDialog opens a picker and returns only the index picked in its first column.
 */
package com.lorletec.matrixgs.inputhouse.bean

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil

/**
 * When several options are marked, the last one wins. If the value is null, the ",value unit" part
 * is left out; if it is empty, "--" is shown. For example, option "A" with value "" and unit "m"
 * gives "A,-- m".
 */
fun StandardFeeBean?.buildKVItemBean(): KVBaseItemBean {
    var signPrice: StandardFeeBean? = null
    this?.data?.forEach {
        if ("1" == it?.defaultValue) {
            signPrice = it
        }
    }
    return KVBaseItemBean("${this?.categoryName ?: ""}：", "${signPrice?.optionName ?: ""}${signPrice?.data?.getOrNull(
        0
    )?.defaultValue.let {
        var itemValue = ""
        if (it != null) {
            itemValue = if ("" != it) {
                it
            } else {
                "--"
            }
        }
        if (itemValue.isNotEmpty()) {
            ",$itemValue ${signPrice?.data?.getOrNull(0)?.data?.getOrNull(0)?.optionName ?: ""}"
        } else {
            ""
        }
    }}")
}

fun StandardFeeBean?.buildOtherFeeItemBean(): OtherFeeItemBean {
    val options: ArrayList<String> = ArrayList()
    var defaultIndex = 0
    (0..(this?.data?.size ?: 0)).forEach {
        if ("1" == this?.data?.getOrNull(it)?.defaultValue) {
            defaultIndex = it
        }
        this?.data?.getOrNull(it)?.optionName?.let { optionName ->
            options.add(optionName)
        }
    }
    return OtherFeeItemBean(
        feeName = this?.categoryName,
        feeType = defaultIndex,
        feeTypeList = options,
        feeValue = this?.data?.getOrNull(defaultIndex)?.data?.getOrNull(0)?.defaultValue,
        feeUnit = this?.data?.getOrNull(defaultIndex)?.data?.getOrNull(0)?.data?.getOrNull(0)?.optionName
    )
}

fun FeeCategoryBean?.buildUpFeeBeanList(): ArrayList<UpFeeBean> {
    val result: ArrayList<UpFeeBean> = ArrayList()
    // Every category adds one UpFeeBean. If none of its options is marked, the last three fields
    // are null.
    this?.data?.forEach {
        var defaultBean: StandardFeeBean? = null
        it?.data?.forEach { standardFeeBean ->
            if ("1" == standardFeeBean?.defaultValue) {
                defaultBean = standardFeeBean
            }
        }
        result.add(
            UpFeeBean(
                it?.optionCode,
                defaultBean?.optionCode,
                defaultBean?.data?.getOrNull(0)?.defaultValue,
                defaultBean?.data?.getOrNull(0)?.data?.getOrNull(0)?.optionCode,
            )
        )
    }
    return result
}

fun showChooseDialog(context: Context, stringList: ArrayList<String>, callback: (selectedIndex: Int) -> Unit) {
    val dialog = PickViewDialog()
    val bundle = Bundle()
    dialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
        override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
            super.onConfirmClickListener(option1, option2, option3)
            // Only the first column's index reaches the callback, and the dialog is dismissed
            // after it runs.
            callback.invoke(option1)
            dialog.dismiss()
        }
    })
    bundle.putSerializable("pick_view_data", stringList)
    // The cast throws ClassCastException unless context is a FragmentActivity.
    DialogUtil.showDialogFragment(dialog, bundle, context as FragmentActivity)
}

fun checkFeeCategoryBean(context: Context, feeCategoryBean: FeeCategoryBean?): Boolean {
    (0 until (feeCategoryBean?.data?.size ?: 0)).forEach {
        val categoryBean = feeCategoryBean?.data?.getOrNull(it)
        var lastIndex = -1
        (0 until (categoryBean?.data?.size ?: 0)).forEach { optionIndex ->
            if ("1" == categoryBean?.data?.getOrNull(optionIndex)?.defaultValue) {
                lastIndex = optionIndex
            }
        }
        // A category with no marked option shows a toast naming it and ends the check at once.
        if (lastIndex == -1) {
            ToastUtil.toast(context, "${categoryBean?.categoryName}不能为空")
            return false
        } else {
            // A value is required only when the selected option has a non-null child list; a null
            // list passes.
            if (categoryBean?.data?.getOrNull(lastIndex)?.data != null) {
                if (TextUtils.isEmpty(categoryBean?.data?.getOrNull(lastIndex)?.data?.getOrNull(0)?.defaultValue)) {
                    ToastUtil.toast(context, "${categoryBean?.categoryName}不能为空")
                    return false
                }
            }
        }
    }

    return true
}
