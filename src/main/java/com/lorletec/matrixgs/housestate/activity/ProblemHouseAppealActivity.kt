/*
 * Builds a screen where the user writes an appeal reason and attaches certifying photos for a
 * house problem, then submits both to the server. onCreate reads the rent unit code and task id
 * from the launching intent, then builds the UI. Tapping the commit button runs check and, if that
 * passes, sends the request. A successful response shows a toast, returns RESULT_OK to the caller
 * and closes the screen. Picture results from other activities are passed on to the photo card.
 */
package com.lorletec.matrixgs.housestate.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.model.HouseProblemInfo
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cards.CardPicUpload
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProblemHouseAppealActivity : BaseMatrixActivity() {

    private lateinit var mContainer: LinearLayout
    private lateinit var mPhotoCard: CardPicUpload
    private lateinit var mProblemCommit: TextView
    private lateinit var mAppealInputContent: EditText
    /**
     * Defaults to 0 when the intent carries no "taskId" extra.
     */
    private var mTaskId: Long = 0
    private var mCertifyPhotoList: ArrayList<String> = arrayListOf()
    /**
     * Set to the type string reported by the photo card's click listener.
     */
    private var mCurrentUploadType: String = ""
    private var mRentUnitCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem_house_appeal)
        getIntentData()
        initUI()
    }

    private fun getIntentData() {
        mRentUnitCode = intent.getStringExtra("rentUnitCode")
        mTaskId = intent.getLongExtra("taskId", 0)
    }

    private fun initUI() {
        mContainer = findViewById(R.id.ll_problem_house_container)
        mProblemCommit = findViewById(R.id.tv_problem_commit)
        // Each setup step looks up its own views, so the layout must already be set by onCreate.
        initTitleBar()
        appealReason()
        certifyPhotoCard()
        // Only attaches the click listener; nothing is sent until the button is tapped.
        commitToServer()
    }

    private fun commitToServer() {
        mProblemCommit.setOnClickListener {
            if (check()) {
                houseProblemNetRequest()
            }
        }
    }

    private fun appealReason() {
        mAppealInputContent = findViewById(R.id.et_appeal_input_content)
        val inputCount = findViewById<TextView>(R.id.tv_input_count)
        // Shows the starting count before any typing, in the form "length/100 ", where length
        // ignores leading and trailing spaces.
        inputCount.text = StringBuilder().append("${mAppealInputContent.text.toString().trim().length}/100 ").toString()

        addTextChangeListener(mAppealInputContent, inputCount)
    }

    private fun addTextChangeListener(editText: EditText, text: TextView) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rebuilds the counter on every edit from the trimmed text, so typing "  abc "
                // shows "3/100 ".
                text.text = StringBuilder().append("${editText.text.toString().trim().length}/100 ").toString()
                // Highlight the counter once the trimmed input reaches the limit
                if (editText.text.toString().trim().length >= 100) {
                    text.setTextColor(ContextCompat.getColor(this@ProblemHouseAppealActivity,
                            R.color.color_FA541C))
                } else {
                    text.setTextColor(ContextCompat.getColor(this@ProblemHouseAppealActivity,
                            R.color.textThird))
                }
            }
        })

    }

    private fun initTitleBar() {
        val linTop = findViewById<RelativeLayout>(R.id.lin_top)
        val title = findViewById<TextView>(R.id.top_title_content)
        val titleLay = findViewById<LinearLayout>(R.id.top_title_layout)
        // Pushes the title bar down by mStatusHeight, which comes from the base activity, so it
        // clears the status bar.
        linTop.setPadding(0, mStatusHeight, 0, 0)

        title.text = getString(R.string.problem_house_appeal)

        titleLay.setOnClickListener {
            finish()
        }
    }

    private fun certifyPhotoCard() {
        val title = getString(R.string.certify_photo_title)
        val subTitle = getString(R.string.limit_number)
        // Passed to the card as its picture limit.
        val limitNumber = 20
        mPhotoCard = getUploadView(mContainer, title, subTitle, limitNumber, false)
        mContainer.addView(mPhotoCard.getView())
    }

    /**
     * Builds a photo upload card and wires its click and delete listeners; isPublicArea decides
     * whether deleted photo ids are recorded in mCertifyPhotoList.
     */
    private fun getUploadView(lContainer: LinearLayout, title: String, subTitle: String = "", pictureLimitNumber: Int = 0, isPublicArea: Boolean = false): CardPicUpload {
        val cardPicUpload = CardPicUpload(this, null, lContainer, this)
        cardPicUpload.initData(this, title, subTitle)
        cardPicUpload.setPictureLimitNumber(pictureLimitNumber)
        cardPicUpload.setCardClickListener(object : CardPicUpload.OnPicUploadClickListener {
            override fun onClick(type: String) {
                mCurrentUploadType = type
            }
        })
        cardPicUpload.setItemDeletedListener(object : CardPicUpload.OnItemDeletedListener {
            override fun onDeleted(item: RentImageItem) {
                // Remember ids of deleted public-area photos
                if (isPublicArea && null != item.id) {
                    mCertifyPhotoList.add(item.id!!.toString())
                }
            }
        })

        return cardPicUpload
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards every result to the photo card so it can take in images picked or captured for
        // it.
        mPhotoCard.onActivityResult(requestCode, resultCode, data)
    }

    private fun houseProblemNetRequest() {
        // Sends the raw appeal text, untrimmed, together with the paths of the card's pictures
        // waiting to be sent.
        val info = HouseProblemInfo(mRentUnitCode, mTaskId, mAppealInputContent.text.toString(), appealPicUrl())
        ApiService.createService(HouseApiService::class.java)
                .updateHouseProblem(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>() {
                    override fun onSuccess(t: BaseDataResponse<*>) {
                        ToastUtil.toast(this@ProblemHouseAppealActivity, getString(R.string.problem_appeal_success))
                        setResult()
                        finish()
                    }
                })
    }

    private fun setResult() {
        val btResult = Intent()
        // The caller gets RESULT_OK with this key holding an empty string.
        btResult.putExtra("houseProblemkey", "")
        setResult(RESULT_OK, btResult)
    }

    private fun appealPicUrl(): ArrayList<String> {
        val appealList = arrayListOf<String>()
        // Copies only picPath from each pending picture, keeping the card's order.
        mPhotoCard.mNeedSend2ServerPics.forEach {
            appealList.add(it.picPath)
        }

        return appealList
    }

    private fun check(): Boolean {
        // Checks the untrimmed text, so input made only of spaces passes this check.
        if (mAppealInputContent.text.isNullOrEmpty()) {
            ToastUtil.toast(this, getString(R.string.appeal_reason))
            return false
        }

        return true
    }
}
