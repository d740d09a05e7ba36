/*
 * Drives the appointment list screen: it turns request bundles from the view into model calls,
 * keeps paging and filter state between them, and tells the view to redraw when data arrives.
 * fetchData dispatches on the request key to either the paged list load or the virtual phone
 * lookup. A list load stores its load type and sets the in-flight flag before calling the model.
 * On success, the observer reads that type to decide whether to empty the model before appending,
 * and it clears the flag on completion or error. The phone lookup builds a call intent and hands
 * it to the view through showUi.
 */
package com.lorletec.matrixgs.component.appointment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.component.base.BaseContract
import com.lorletec.matrixgs.home.bean.AppointmentInfo
import com.lorletec.matrixgs.home.bean.VirtualPhone
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.util.DateUtil
import io.reactivex.observers.DisposableObserver

class AppointmentPresenter : BaseContract.IPresenter {
    object ActionType {
        const val OPER_KEY = "action_key"
        const val OPER_CALL = "call"
        const val OPER_IM = "im"
        const val OPER_POST_COMMENT = "post_comment"
    }

    object RefreshType {
        const val IDLE = 0
        /**
         * Bundle key under which the view passes one of the integer load types below; mRefreshType
         * starts at IDLE.
         */
        const val LOAD_TYPE_KEY = "load_key"
        const val FIRST_LOADING = 1
        const val DOWN_REFRESH = 2
        const val UP_LOADING = 3
        const val CHANGED_FILITER = 4
    }

    private var mModel: AppointmentModel? = AppointmentModel(this)
    private var mView: BaseContract.IView? = null
    /**
     * Current filter values sent with every list request; null leaves that filter out, and only
     * FIRST_LOADING resets all three at once.
     */
    private var mTypeSelectOption: Int? = null
    private var mDialSelectOption: Int? = null
    private var mTimeSelectOption: Long? = null
    /**
     * Page index for the next request: reset to 0 by clearRecordLabel and raised by one on each
     * successful response, so after two successful loads it is 2.
     */
    private var mNextPageId = 0
    /**
     * -1 means no total is known yet; the model size is never negative, so isFull stays false
     * until a response stores the server's total.
     */
    private var mTotalRecord: Int? = -1
    /**
     * Set before each list request and cleared in onError and onComplete; read only to drop
     * load-more requests while one is pending.
     */
    private var mIsRefershing = false
    private var mRefreshType: Int = 0
    override fun getModel(): BaseContract.IModel {
        return mModel!!
    }

    override fun attch(view: BaseContract.IView) {
        mView = view
    }

    /**
     * True only for the slot one past the last item of a non-empty list: with 20 items pos 20 is
     * the footer, while with no items pos 0 is not.
     */
    fun isFooterPos(pos: Int): Boolean {
        if (mModel == null) {
            return false
        } else if (mModel?.size() != 0 && pos == mModel?.size()) {
            return true
        } else {
            return false
        }
    }

    override fun refresh() {
        mView?.refresh()
    }

    override fun executeAction(param: Bundle?) {
        when (param?.getString(ActionType.OPER_KEY)) {
            ActionType.OPER_CALL -> {

            }

            ActionType.OPER_IM -> {

            }

            ActionType.OPER_POST_COMMENT -> {

            }
        }
    }

    /**
     * Compares the loaded count with the server total; with 20 of 20 loaded it returns true and a
     * further load-more is skipped.
     */
    fun isFull(): Boolean {
        if (mTotalRecord == null) {
            return false
        }
        return mModel?.size() == mTotalRecord
    }

    override fun fetchData(param: Bundle?) {
        // param must not be null here because of the !!; any key other than the two request types
        // does nothing.
        when (param!!.get(AppointmentModel.RequestType.KEY)) {
            AppointmentModel.RequestType.LIST -> {
                fetchListData(param)
            }
            AppointmentModel.RequestType.PHONE_NUM -> {
                fetchVirtualPhoneNum(param)
            }
        }
    }

    private fun fetchVirtualPhoneNum(param: Bundle) {
        // The label is read as a Long, sent to the model as its decimal string, and also captured
        // by the observer so it goes into the call intent.
        val phone_label = param.getLong("phone_label")
        (mModel as AppointmentModel).fetchPhoneNum(phone_label.toString(), getPhoneNumObserver(phone_label))
    }

    private fun getPhoneNumObserver(phone_label: Long): DisposableObserver<BaseDataResponse<VirtualPhone>> {
        return object : CallbackWrapper<BaseDataResponse<VirtualPhone>>() {
            override fun onSuccess(result: BaseDataResponse<VirtualPhone>) {
                try {
                    var uri: Uri?
                    uri = Uri.parse("tel:" + result.data.virtualPhone.replace("-", ",,"))
                    if (uri == null) {
                        return
                    }
                    val intent = Intent(Intent.ACTION_CALL, uri)
                    intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent!!.putExtra("phone_label", phone_label)
                    // The view receives dialog_key 2 and the intent under param, and decides how
                    // to present it; this presenter never starts the call itself.
                    val uiBundle = Bundle()
                    uiBundle.putInt("dialog_key", 2)
                    uiBundle.putParcelable("param", intent)
                    mView?.let {
                        it?.showUi(uiBundle)
                    }
                }catch (e:Exception) {
                    ToastUtil.toast(BaseMatrixApplication.Instance.getInstance(),"请开启电话权限")
                }
            }
        }
    }

    private fun fetchListData(param: Bundle) {
        // A load-more is dropped while any request is in flight, so no page is fetched twice. A
        // refresh or filter change still goes out.
        if (mIsRefershing && param.getInt(RefreshType.LOAD_TYPE_KEY) == RefreshType.UP_LOADING) {
            return
        }
        when (param.getInt(RefreshType.LOAD_TYPE_KEY)) {
            // A first load clears every filter, but the page index and total keep their current
            // values.
            RefreshType.FIRST_LOADING -> {
                mDialSelectOption = null
                mTypeSelectOption = null
                mTimeSelectOption = null
            }

            RefreshType.UP_LOADING -> {
                // No request is made once every record is loaded.
                if (isFull()) {
                    return
                }
            }

            RefreshType.DOWN_REFRESH -> {
                // A pull-down restarts paging at page 0; the model is emptied only when the
                // response arrives, so the old list stays visible meanwhile.
                clearRecordLabel()
            }

            RefreshType.CHANGED_FILITER -> {
                var isChanged = isFiliterChanged(param)
                // An unchanged filter makes no request and keeps the current list.
                if (!isChanged) {
                    return
                }
                // Only the filter named in the bundle is replaced; the other two keep their values
                // and are sent along, e.g. type 2 stays while dial changes to 0.
                clearRecordLabel()
                val filter = param.getString("filiter_type")
                val option = param.getString("option_value")
                when (filter) {
                    Const.TypeFiliter::class.java.simpleName -> {
                        mTypeSelectOption = convertFilterOption(filter, option)
                    }
                    Const.DialFiliter::class.java.simpleName -> {
                        mDialSelectOption = convertFilterOption(filter, option)
                    }
                    Const.TimeFiliter::class.java.simpleName -> {
                        mTimeSelectOption = convertTimeFilterOption(option)
                    }
                }
            }
        }
        // The load type is stored before the request because the observer reads mRefreshType only
        // when the response arrives.
        mRefreshType = param.getInt(RefreshType.LOAD_TYPE_KEY)
        mIsRefershing = true
        (mModel as AppointmentModel).fetchListData(
            mTypeSelectOption,
            mDialSelectOption, mTimeSelectOption, mNextPageId, getListObserver()
        )
    }

    private fun getListObserver(): DisposableObserver<BaseDataResponse<AppointmentInfo>> {
        return object : CallbackWrapper<BaseDataResponse<AppointmentInfo>>() {
            override fun onSuccess(result: BaseDataResponse<AppointmentInfo>) {
                // The page index advances only on success, so after a failed request the next load
                // asks for the same page.
                mNextPageId = mNextPageId.plus(1)
                mNextPageId
                mTotalRecord = result.data.totalCount
                // DOWN_REFRESH and CHANGED_FILITER replace the list, since both reset paging to
                // page 0; FIRST_LOADING and UP_LOADING append to what the model already holds.
                when (mRefreshType) {
                    RefreshType.FIRST_LOADING -> {
                    }

                    RefreshType.DOWN_REFRESH -> {
                        (mModel as AppointmentModel).clear()
                    }

                    RefreshType.UP_LOADING -> {

                    }
                    RefreshType.CHANGED_FILITER -> {
                        (mModel as AppointmentModel).clear()
                    }
                }
                mModel?.addAll(result.data.list)
                refresh()
            }

            /**
             * Only the base handling runs here; mIsRefershing is cleared solely in onError and
             * onComplete.
             */
            override fun onStatusNotOk(result: BaseDataResponse<AppointmentInfo>) {
                super.onStatusNotOk(result)
            }

            override fun onError(e: Throwable) {
                // The flag is cleared and the view redrawn even though no new data arrived.
                super.onError(e)
                mIsRefershing = false
                refresh()
            }

            override fun onComplete() {
                super.onComplete()
                mIsRefershing = false
                refresh()
            }
        }
    }

    /**
     * Builds the state that would result with only the named filter set and the other two null,
     * then compares it with all three current values. For example, with type 2 selected, a dial
     * option mapping to 0 compares (null, 0, null) with (2, null, null) and reports a change.
     * Reselecting the current type when nothing else is set reports none.
     */
    private fun isFiliterChanged(param: Bundle): Boolean {
        var type: Int? = null
        var dial: Int? = null
        var time: Long? = null
        val filter = param.getString("filiter_type")
        val option = param.getString("option_value")
        when (filter) {
            Const.TypeFiliter::class.java.simpleName -> {
                type = convertFilterOption(filter, option)
            }
            Const.DialFiliter::class.java.simpleName -> {
                dial = convertFilterOption(filter, option)
            }
            Const.TimeFiliter::class.java.simpleName -> {
                time = convertTimeFilterOption(option)
            }
        }

        if (mTypeSelectOption != type || mDialSelectOption != dial || mTimeSelectOption != time) {
            return true
        } else {
            return false
        }
    }

    /**
     * Resets paging so the next request asks for page 0, and isFull stays false until a new total
     * arrives.
     */
    private fun clearRecordLabel() {
        mNextPageId = 0
        mTotalRecord = -1
    }

    /**
     * Maps a displayed option label to the request value for its filter. An empty filter or
     * option, an unknown label, or a label mapped explicitly to null gives null, so that filter is
     * left out of the request.
     */
    private fun convertFilterOption(filiter: String, option: String): Int? {
        if (filiter.isEmpty() || option.isEmpty()) {
            return null
        } else if (filiter == Const.TypeFiliter::class.java.simpleName) {
            return when (option) {
                "预约回电" -> {
                    2
                }
                "预约看房" -> {
                    1
                }
                "全部" -> {
                    null
                }
                else -> {
                    null
                }
            }
        } else if (filiter == Const.DialFiliter::class.java.simpleName) {
            return when (option) {
                "未回拨" -> {
                    0
                }
                "已回拨" -> {
                    1
                }
                "全部" -> {
                    null
                }
                else -> {
                    null
                }
            }
        } else if (filiter == Const.TimeFiliter::class.java.simpleName) {
            return when (option) {
                "前天" -> {
                    1
                }
                "全部" -> {
                    -1
                }
                "昨天" -> {
                    2
                }
                "近3天" -> {
                    3
                }
                "近5天" -> {
                    4
                }
                else -> {
                    null
                }
            }
        }
        return null
    }

    /**
     * An empty option and the same literal that the type and dial filters map to null give no time
     * filter; any other label goes through DateUtil.getMillsSecond.
     */
    private fun convertTimeFilterOption(option: String): Long? {
        return if (option.isEmpty()) {
            null
        } else if (option == "全部") {
            null
        } else {
            DateUtil.getMillsSecond(option)
        }
    }


}
