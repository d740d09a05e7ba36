/*
 * Builds the bottom bar of a house detail card from a list of operations and sends each button tap
 * to an action chosen by the operation's integer key. Callers store the rent unit code, rent cash
 * range and live time through setters before a tap, because those values go into the online
 * dialog's data and the offline request. Both the online and the offline flow end by calling the
 * change-state listener and the refresh listener. The refresh listener is lateinit, so
 * setOnRefreshListener must run before either flow finishes. The offline flow sends the chosen
 * reason on an io thread and handles the reply on the main thread.
 */
package com.lorletec.matrixgs.housestate.cards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.dialog.HouseOfflineReasonDialog
import com.lorletec.matrixgs.housestate.dialog.HouseOnlineDialog
import com.lorletec.matrixgs.housestate.itf.OnRefreshHouseStatusListListener
import com.lorletec.matrixgs.housestate.model.HouseOnlineInfo
import com.lorletec.matrixgs.housestate.model.HouseStatus
import com.lorletec.matrixgs.housestate.model.HouseStatusAndOpList
import com.lorletec.matrixgs.housestate.model.OfflineReasonInfo
import com.lorletec.matrixgs.libuiframe.BaseCard
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.UIUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseDetailBottomCardView(context: Context?, root: ViewGroup) : BaseCard(context, root) {

    /**
     * Holds the buttons and dividers and is rebuilt on every setBottomData call; the outer bottom
     * layout is the part that gets hidden.
     */
    private var mBottomContainer: LinearLayout? = null
    private var mBottomLayout: LinearLayout? = null
    /**
     * Used by both the online dialog and the offline request; the online dialog gets "" when it is
     * null.
     */
    private var mRentUnitCode: String? = null
    private var liveTime: String? = null
    private var rentCashRange: String? = null
    private var mOnChangeStateListener: OnChangeStateListener? = null

    override fun onViewCreated(view: View) {
        // Created before any tap, because the offline request passes it to CallbackWrapper and it
        // is lateinit.
        loadingDialog = LoadingDialog(context)
        initView()
    }

    private fun initView() {
        mBottomContainer = view.findViewById<LinearLayout>(R.id.ll_detail_bottom_container)
        mBottomLayout = view.findViewById<LinearLayout>(R.id.ll_bottom_layout)
    }

    fun setRentUnitCode(rentUnitCode: String?) {
        this.mRentUnitCode = rentUnitCode
    }

    fun initViewWithData(mHouseState: HouseStatusAndOpList) {
        setBottomData(mHouseState)
    }

    fun initRentCashRange(rentCashRange: String?) {
        this.rentCashRange = rentCashRange
    }

    fun initLiveTime(liveTime: String?) {
        this.liveTime = liveTime
    }

    private fun setBottomData(mHouseState: HouseStatusAndOpList) {
        // Only a non-null empty list hides the bar; a null list gives null == 0, which is false,
        // so the bar stays visible with no buttons in it.
        if (mHouseState.downOpList?.size == 0) {
            mBottomLayout?.visibility = View.GONE
        } else {
            mBottomLayout?.visibility = View.VISIBLE
        }

        // Clearing first keeps repeated calls from appending a second set of buttons.
        mBottomContainer?.removeAllViews()
        mHouseState.downOpList?.forEachIndexed { index, item ->
            val convertView = LayoutInflater.from(context).inflate(R.layout.item_house_detail_bottom, mBottomContainer, false)

            // A divider is inflated for every item but is only added between items.
            val dividerView = LayoutInflater.from(context).inflate(R.layout.item_house_detail_bottom_divider, mBottomContainer, false)
            convertView.findViewById<TextView>(R.id.tv_content_text).text = item?.title

            // Default colours are set on every item, and keys 8 and 9 then overwrite them with
            // white text on grey.
            convertView.findViewById<TextView>(R.id.tv_content_text).setTextColor(context.resources.getColor(R.color.mainColor))
            convertView.findViewById<LinearLayout>(R.id.ll_layout).setBackgroundColor(context.resources.getColor(R.color.white))
            // 按键 8、9 置灰显示
            when (item?.key) {
                // Key 8 is shown greyed out but still opens its scheme when tapped, while key 9
                // only shows a try-again toast.
                8 -> {
                    convertView.findViewById<TextView>(R.id.tv_content_text).setTextColor(context.resources.getColor(R.color.white))
                    convertView.findViewById<LinearLayout>(R.id.ll_layout).setBackgroundColor(context.resources.getColor(R.color.gray_A2ADB9))
                }
                9 -> {
                    convertView.findViewById<TextView>(R.id.tv_content_text).setTextColor(context.resources.getColor(R.color.white))
                    convertView.findViewById<LinearLayout>(R.id.ll_layout).setBackgroundColor(context.resources.getColor(R.color.gray_A2ADB9))
                }
            }
            convertView.findViewById<LinearLayout>(R.id.ll_layout).setOnClickListener { v ->
                when (item?.key) {
                    0 -> {
                        // Missing status values become -1 inside HouseOnlineInfo.
                        startHouseOnlineDialog(mHouseState.houseStatusReturn?.onoffStatus, mHouseState.houseStatusReturn?.manageStatus, mHouseState.houseStatusReturn?.manageStatusDesc)
                        // Online and offline taps log the same event id with the button title, or
                        // "" when the title is null.
                        DigUploadHelper.saveOnlyNameEvt("15744", item.title ?: "")
                    }
                    1 -> {
                        showOfflineDialog(mRentUnitCode)
                        DigUploadHelper.saveOnlyNameEvt("15744", item.title ?: "")
                    }
                    // These keys have no local handling; they only open the item's scheme.
                    2, 3, 4, 6, 10 -> SchemeRouteUtil.open(context, item.scheme)
                    8 -> {
                        SchemeRouteUtil.open(context, item.scheme)
                        convertView.findViewById<TextView>(R.id.tv_content_text).setTextColor(context.resources.getColor(R.color.white))
                    }
                    9 -> ToastUtil.toast(context, context.resources.getString(R.string.house_check_try_again_later))
                    else -> ToastUtil.toast(context, context.resources.getString(R.string.no_corresponding_operation))
                }
            }
            // Dividers go only after indices below size - 1, so three buttons get two dividers,
            // after index 0 and index 1.
            mBottomContainer?.addView(convertView)
            //大于或等于2个按钮才有分隔线
            if (index < mHouseState.downOpList.size - 1) mBottomContainer?.addView(dividerView)
        }
    }

    internal fun startHouseOnlineDialog(onoffStatus: Int?, manageStatus: Int?, manageStatusDesc: String?) {
        val onlineDialog = HouseOnlineDialog()
        val houseBundle = Bundle()
        // Null text fields become "" and the second argument is fixed at 0; the dialog reads this
        // object from the "house_info" argument.
        var houseInfo = HouseOnlineInfo(mRentUnitCode
                ?: "", 0, rentCashRange
                ?: "", onoffStatus ?: -1, manageStatus ?: -1, manageStatusDesc
                ?: "", liveTime ?: "")
        houseBundle.putSerializable("house_info", houseInfo)
        onlineDialog.arguments = houseBundle
        onlineDialog.setHouseOnlineSuccessListener(object : HouseOnlineDialog.HouseOnlineSuccessListener {
            override fun houseOnlineSuccess(houseStatus: HouseStatus) {
                refreshHosueList()
            }
        })
        // Needs a FragmentActivity context; commitAllowingStateLoss avoids the exception a plain
        // commit throws after state has been saved.
        val transaction = (context as FragmentActivity).supportFragmentManager?.beginTransaction()
        transaction?.add(onlineDialog, "")
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 刷新上下架数据
     */
    fun refreshHosueList() {
        // Runs the change-state listener before the refresh listener, the reverse of the order
        // used after a successful offline request.
        mOnChangeStateListener?.onChangeState()
        mOnRefreshListener.onRefresh()
    }

    /**
     * Reading it before setOnRefreshListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnRefreshListener: OnRefreshHouseStatusListListener
    private lateinit var loadingDialog: LoadingDialog

    /**
     * 下架房源的下架弹窗
     *
     * @param rentUnitCode 签约房源编码
     */
    internal fun showOfflineDialog(rentUnitCode: String?) {
        val dialog = HouseOfflineReasonDialog()
        // The nullable cast lets a null context skip the transaction, but a non-null context that
        // is not a FragmentActivity still throws.
        val transaction = (context as FragmentActivity?)?.supportFragmentManager?.beginTransaction()
        transaction?.add(dialog, "")
        transaction?.commitAllowingStateLoss()
        dialog.setOnConfirmClickListener(object : HouseOfflineReasonDialog.OnConfirmClickListener {
            override fun onClick(offlineReason: OfflineReasonInfo?) {
                // A new service instance is made for each confirmation.
                val houseApiService = ApiService.createService(HouseApiService::class.java)
                // subscribeOn puts the request on the io scheduler, and observeOn delivers the
                // result on the main thread, where the toast and dialog calls must run.
                houseApiService
                        .gotoOfflineHouse(rentUnitCode, offlineReason?.attrValue, offlineReason?.attrKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : CallbackWrapper<BaseDataResponse<HouseStatus>>(loadingDialog) {
                            override fun onSuccess(result: BaseDataResponse<HouseStatus>) {
                                // Uses the application context from UIUtils rather than the card's
                                // context.
                                ToastUtil.toast(UIUtils.getContext(), UIUtils.getContext().getString(R.string.house_offline_success))
                                mOnRefreshListener.onRefresh()
                                mOnChangeStateListener?.onChangeState()
                                // The reason dialog is dismissed only after success, so on other
                                // outcomes it stays open.
                                dialog.dismissAllowingStateLoss()
                            }
                        })
            }
        })
    }

    fun setOnChangeStateListener(listener: OnChangeStateListener) {
        this.mOnChangeStateListener = listener
    }

    /**
     * Must be called before any online or offline success, because the field it sets is lateinit.
     */
    fun setOnRefreshListener(listener: OnRefreshHouseStatusListListener) {
        this.mOnRefreshListener = listener
    }

    /**
     * Called after a successful online or offline change so that the host can update its own
     * status display.
     */
    interface OnChangeStateListener {
        fun onChangeState()
    }

    /**
     * The layout whose views initView looks up by id.
     */
    override fun onBindLayoutId(): Int {
        return R.layout.house_detail_bottom_card
    }
}
