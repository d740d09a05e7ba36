/*
 * Card with a label and an edit field for a house verification code. onViewCreated runs initView,
 * which pre-fills the field from the shared cache's authCode when that is non-empty. A later
 * initViewWithData call with a non-null code overwrites it. getAuthCodeValue reads the field back
 * as a string.
 */
package com.lorletec.matrixgs.inputhouse.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.libuiframe.BaseCard

class CardHouseVerificationView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    private var mTvLeftTitle: TextView? = null
    var mEtVerificationCode: EditText? = null

    override fun onBindLayoutId() = R.layout.card_house_verification_view

    override fun onViewCreated(view: View?) {
        initView(view)
    }

    private fun initView(view: View?) {
        mEtVerificationCode = view?.findViewById(R.id.et_house_verification_code)
        mTvLeftTitle = view?.findViewById(R.id.tv_left_title)
        // The cursor is shown once the field is tapped.
        mEtVerificationCode?.setOnClickListener{
            mEtVerificationCode?.isCursorVisible = true
        }

        initViewWithData(null)

    }

    fun setLeftTitle(leftTitle: String?) {
        mTvLeftTitle?.text = leftTitle
    }

    fun initViewWithData(authCode: String?) {
        // A non-null code, even an empty one, is written and returns early; only null falls back
        // to the cached code.
        authCode?.let {
            mEtVerificationCode?.setText(it)
            return
        }
        if (!HouseInputCacheInstance.getInstance().mExtraBaseInfo?.authCode.isNullOrEmpty())
            mEtVerificationCode?.setText(HouseInputCacheInstance.getInstance().mExtraBaseInfo?.authCode)
    }

    /**
     * If the field was never found, toString on the null text gives "null".
     */
    fun getAuthCodeValue() = mEtVerificationCode?.text.toString()
}
