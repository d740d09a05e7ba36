/*
 * Lets a signed-in user change their password. All three input fields share one text watcher,
 * which re-checks every field on each edit. The submit button is enabled only when the old
 * password is non-empty and both new entries pass the length and letter-and-digit rule. Submitting
 * first checks that the two new entries match. It then sends all three values, each AES-encrypted,
 * to the account service on an IO thread and handles the result on the main thread. On success it
 * shows a toast and, 1.5 seconds later, closes the screen and logs the user out.
 */
package com.lorletec.matrixgs.mine.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.AESCipher
import com.lorletec.matrixgs.view.edittext.ErasableEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResetPwdActivity : BaseMatrixActivity() {
    /**
     * One watcher instance is shared by all three fields, so it must exist before setListener
     * registers it; onCreate assigns it first.
     */
    private lateinit var mTextWatcher: MyTextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        initTitleBarStatusBlack()
        //自定义状态栏透明和文字暗化
        mTextWatcher = MyTextWatcher()
        // Both calls look up views in the inflated layout, so they must run after setContentView.
        initViews()
        setListener()
    }

    private fun initViews(){
        // Restyles the title bar: white background, dark back arrow, left text and middle icon
        // hidden, and the title set to the reset-password string.
        findViewById<RelativeLayout>(R.id.title_container).background = ContextCompat.getDrawable(this,R.color.white)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.drawable.ic_arrow_left_black)
        findViewById<TextView>(R.id.tv_left).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_middle).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_middle).setTextColor(ContextCompat.getColor(this,R.color.textPrimary))
        findViewById<TextView>(R.id.tv_middle).setText(getString(R.string.reset_pwd))
    }

    private fun setListener(){
        findViewById<ErasableEditText>(R.id.et_old_pwd).addTextChangedListener(mTextWatcher)
        findViewById<ErasableEditText>(R.id.et_new_pwd).addTextChangedListener(mTextWatcher)
        findViewById<ErasableEditText>(R.id.et_new_pwd_confirm).addTextChangedListener(mTextWatcher)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submit()
        }
        //返回
        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener {
            finish()
        }
    }

    private fun needEnableSubmit(){
        // Recomputed from all three fields on each keystroke. For example, old "x", new "abcd1234"
        // and confirm "abcd1234" enable the button, while confirm "abcd123" (7 characters)
        // disables it. Whether the two new entries match is not checked here, only in submit.
        findViewById<TextView>(R.id.tv_submit).setEnabled(findViewById<ErasableEditText>(R.id.et_old_pwd).text?.trim().toString().length > 0 && isNewPwd01Valid() && isNewPwdConfirmValid())
    }

    private fun isNewPwd01Valid() : Boolean{
        val new01Pwd = findViewById<ErasableEditText>(R.id.et_new_pwd).text?.trim().toString()
        // Length is measured after trimming, so leading or trailing spaces do not count toward the
        // 8.
        return new01Pwd.length >= 8 && isLetterDigit(new01Pwd)
    }

    private fun isNewPwdConfirmValid() : Boolean{
        val new01Pwd = findViewById<ErasableEditText>(R.id.et_new_pwd_confirm).text?.trim().toString()
        return new01Pwd.length >= 8 && isLetterDigit(new01Pwd)
    }

    private fun twoPwdEquals() : Boolean{
        val new01Pwd = findViewById<ErasableEditText>(R.id.et_new_pwd).text.toString()
        val new01PwdConfirm = findViewById<ErasableEditText>(R.id.et_new_pwd_confirm).text.toString()
        return new01Pwd == new01PwdConfirm
    }

    private fun submit(){
        if(twoPwdEquals()){
            // Blocks repeat taps while the request is outstanding; onError or onComplete makes the
            // button clickable again.
            findViewById<TextView>(R.id.tv_submit).isClickable = false
            var accountApiService : AccountApiService = ApiService.createService(AccountApiService::class.java)
            // The old, new and confirmation passwords are each trimmed and encrypted with the same
            // key, then passed to resetPwd in that order.
            accountApiService.resetPwd(
                AESCipher.aesEncryptString(findViewById<ErasableEditText>(R.id.et_old_pwd).text.toString().trim(), "AES_KEY_PLACEHOLDER"),
                AESCipher.aesEncryptString(findViewById<ErasableEditText>(R.id.et_new_pwd).text.toString().trim(), "AES_KEY_PLACEHOLDER"),
                AESCipher.aesEncryptString(findViewById<ErasableEditText>(R.id.et_new_pwd_confirm).text.toString().trim(), "AES_KEY_PLACEHOLDER"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<out Any>>() {
                    override fun onSuccess(result: BaseDataResponse<out Any>) {
                        ToastUtil.toast(this@ResetPwdActivity, getString(R.string.reset_pwd_success))
                        // The 1.5-second delay keeps the success toast visible before the screen
                        // closes and the application-wide logout runs.
                        Handler().postDelayed(Runnable {
                            finish()
                            BaseMatrixApplication.Instance.getInstance().userLogout();
                        }, 1500)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Re-allows submission so the user can retry after a failed request.
                        findViewById<TextView>(R.id.tv_submit).isClickable = true
                    }

                    override fun onComplete() {
                        super.onComplete()
                        findViewById<TextView>(R.id.tv_submit).isClickable = true
                    }
                })
        }else{
            ToastUtil.toast(this,getString(R.string.two_new_pwd_not_equals))
        }
    }

    inner class MyTextWatcher : TextWatcher {
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Only this callback acts; the other two are empty.
            needEnableSubmit()
        }

        override fun afterTextChanged(p0: Editable?) {}

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    /**
     * ^[a-zA-Z0-9]+$: 使用正则表达式匹配字符串是否只包含字母和数字。
     * Character.isDigit(): 验证字符是否为数字。
     * Character.isLetter(): 验证字符是否为字母。
     */
    private fun isLetterDigit(str: String): Boolean {
        // One pass records whether at least one digit and at least one letter appear, and the
        // regex then rejects any character other than an ASCII letter or digit. For example,
        // "abc12345" passes, "12345678" fails because it has no letter, and "abc1234!" fails the
        // regex.
        var hasLetter = false
        var hasDigit = false
        for (c in str) {
            if (Character.isDigit(c)) {
                hasDigit = true
            } else if (Character.isLetter(c)) {
                hasLetter = true
            }
        }
        val regex = Regex("^[a-zA-Z0-9]+$")
        return hasLetter && hasDigit && regex.matches(str)
    }

}
