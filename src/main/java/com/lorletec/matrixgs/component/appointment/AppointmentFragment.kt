/*
 * Shows a paged list of appointment items in a swipe-to-refresh RecyclerView, and sends each
 * item's actions (call, chat, edit remark) to the matching flow. Every load goes through
 * AppointmentPresenter.fetchData with a Bundle whose "key" picks the request and whose "load_key"
 * marks it as the first load (1), a pull-to-refresh (2) or the next page (3). The presenter is
 * attached to the private IView when the fragment is constructed, and it reports back through
 * showUi and refresh. Calling is gated by CALL_PHONE: the label is kept in mPhoneLabel while the
 * permission or settings callback runs, then preparePhone asks the presenter for it.
 */
package com.lorletec.matrixgs.component.appointment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.common.utils.base.NetworkUtil
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.base.BaseContract
import com.lorletec.matrixgs.home.bean.AppointmentItemInfo
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog

/**
 * 预约评论List
 */

class AppointmentFragment : BaseMatrixFragment() {

    private val LOG_TAG = AppointmentFragment::class.java.simpleName

    private lateinit var mRootView: View

    private lateinit var mAdapter: AppointmentAdapter

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mRefreshView: SwipeRefreshLayout

    /**
     * Set only by the "post_comment" option, so showUi checks isInitialized before dismissing it.
     */
    internal lateinit var mCommentDialog: CustomCommentDialog

    /**
     * Holds the parsed call label across the asynchronous permission request; null makes
     * preparePhone show the invalid-number toast.
     */
    internal var mPhoneLabel: Long? = null


    /**
     * Handles only request code 1005 from the "call" option: any granted permission proceeds to
     * the call, a permanently denied one offers the settings page under code 10051, and any other
     * outcome shows a toast.
     */
    var permissionCb = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, granted: MutableList<String>?, denied: MutableList<String>?, alwayDenied: MutableList<String>?) {
            when (requestCode) {
                1005 -> {
                    if (granted != null && granted.isNotEmpty()) {
                        preparePhone(mPhoneLabel)
                    } else if (alwayDenied != null && alwayDenied.isNotEmpty()) {
                        // Skips the dialog once the fragment is no longer added, since activity and
                        // getString need an attached fragment.
                        if (!isAdded) {
                            return
                        }
                        DialogUtil.showGSDialog(activity, getString(R.string.dialog_title_notice),
                                getString(R.string.permission_phone_tip), getString(R.string.btn_cancel), null,
                                getString(R.string.permission_setting_page), object : GSDialog.OnDialogBtnClick {
                            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                                PermissionUtil.openSettingPage(activity, 10051, settingCb)
                                dialog.dismiss()
                            }
                        })
                    } else {
                        ToastUtil.getToast(activity, getString(R.string.no_tele_service))
                    }
                }
            }
        }
    }

    /**
     * Runs on return from the settings page and re-checks CALL_PHONE directly, because the user
     * may or may not have enabled it there.
     */
    internal val settingCb: ISettingCallback = object : ISettingCallback {
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10051 ->
                    if (PermissionUtil.checkSelfPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE))) {
                        preparePhone(mPhoneLabel)
                    } else {
                        ToastUtil.getToast(activity, getString(R.string.no_tele_service))
                    }
            }
        }
    }

    /**
     * Created as the fragment is constructed so that the init block can attach mView to it.
     */
    private var mPresenter = AppointmentPresenter()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = LayoutInflater.from(activity).inflate(R.layout.fragment_business_tel, null)
        // initViews must run before setListener, because setListener uses the mAdapter that
        // initViews creates.
        initViews()
        setListener()
        return mRootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle()
        bundle.putString("key", "list")
        bundle.putInt("load_key", 1)
        // load_key 1 marks the first load of the list.
        mPresenter.fetchData(bundle)
    }

    private fun initViews() {
        mRefreshView = mRootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.rv_tel_list)
        val layoutManager = GridLayoutManager(activity, 1)
        mRecyclerView.layoutManager = layoutManager
        mAdapter = AppointmentAdapter(activity, mPresenter)
        mRecyclerView.adapter = mAdapter

        // Captured by the scroll listener; onScrolled updates it and onScrollStateChanged reads
        // it.
        var lastVisibleItem = 0
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page when scrolling stops on the last row: with 20 items, a last
                // visible position of 19 gives 19 + 1 == 20. isFull stops further requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.itemCount) {
                    if (!mPresenter.isFull()) {
                        val bundle = Bundle()
                        bundle.putString("key", "list")
                        bundle.putInt("load_key", 3)
                        mPresenter.fetchData(bundle)
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })
        mRefreshView.setColorSchemeColors(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimary),
                ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimaryDark))
        mRefreshView.setOnRefreshListener(mRefreshListener)
    }

    private val mRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // When offline, it stops the spinner itself, since no fetch will follow to call
            // refresh().
            if (!NetworkUtil.isConnected(activity) && !isPageFinishing()) {
                ToastUtil.toast(activity, getString(R.string.msg_no_net))
                mRefreshView.isRefreshing = false
                return
            }
            val bundle = Bundle()
            bundle.putString("key", "list")
            bundle.putInt("load_key", 2)
            // load_key 2 marks a pull-to-refresh; mView.refresh() later clears the spinner.
            presenter.fetchData(bundle)
        }
    }

    val presenter: BaseContract.IPresenter
        get() = mPresenter

    private fun startImConversation(ucid: String) {
        // The item id is upper-cased before it is passed as the chat user id.
        val bundle = ChatFragment.buildIntentExtras()
                .userId(ucid.toUpperCase())
                .get()
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Receives the presenter's results. showUi switches on the int stored under
     * DialogType.DialogKey, and param must not be null because of the !! operator.
     */
    private val mView = object : BaseContract.IView {
        override fun showUi(param: Bundle?) {
            val uiType = param!!.getInt(DialogType.DialogKey)
            when (uiType) {
                DialogType.CommentDialog -> {
                    ToastUtil.toast(context, "修改备注成功")
                    if (this@AppointmentFragment::mCommentDialog.isInitialized) {
                        mCommentDialog.dismiss()
                    }
                }

                DialogType.PermissionDialog -> {
                }

                DialogType.PhoneDialog -> {
                    // Expects an Intent stored under "param"; anything else fails the cast. The
                    // Intent is started with PHONE_CALL_REQUEST_CODE.
                    val intent = param.getParcelable<Parcelable>("param") as Intent
                    startActivityForResult(intent, PHONE_CALL_REQUEST_CODE)
                }
            }
        }

        override fun refresh() {
            // Ends any refresh spinner and redraws the whole list, whichever load caused the call.
            mRefreshView.isRefreshing = false
            mAdapter.notifyDataSetChanged()
        }
    }

    private val mItemOptionListener = object : AppointmentAdapter.OnItemOptionClickListener {
        override fun onItemOptionClick(type: String, value: String?, itemId: String, param: Bundle?) {
            when (type) {
                "call" -> {
                    // A null value stays null and leads to the invalid-number toast; a value that
                    // is not numeric makes toLong throw.
                    mPhoneLabel = value?.toLong()
                    // 1005 must match the code that permissionCb switches on.
                    PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), permissionCb, 1005)
                }

                "im" -> startImConversation(itemId)

                "post_comment" -> {
                    // A new dialog is made on each request and replaces the reference. Its
                    // arguments and listener are set before the commit, so they are in place when
                    // the dialog is created.
                    mCommentDialog = CustomCommentDialog()
                    val ft = activity?.supportFragmentManager?.beginTransaction()
                    if (ft != null) {
                        ft.add(mCommentDialog, "")
                    }
                    mCommentDialog.arguments = param
                    mCommentDialog.setCommentModifySuccessListener(getModifyListener())
                    if (ft != null) {
                        // commitAllowingStateLoss lets the dialog be shown even after state was
                        // saved, at the cost of losing the transaction if state is restored.
                        ft.commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Kotlin runs initializers in source order, so this block must stay below the mPresenter and
     * mView declarations, or it would attach an uninitialized view.
     */
    init {
        mPresenter.attch(mView)
    }

    private fun setListener() {
        mAdapter.setOnItemOptionClickListener(mItemOptionListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PHONE_CALL_REQUEST_CODE -> {
            }
        }
    }

    /**
     * The values for DialogKey that the presenter puts in the Bundle it passes to showUi.
     */
    object DialogType {
        const val DialogKey = "dialog_key"
        const val CommentDialog = 1
        const val PhoneDialog = 2
        const val PermissionDialog = 3
    }

    private fun getModifyListener(): CustomCommentDialog.CommentModifySuccessListener {
        return object : CustomCommentDialog.CommentModifySuccessListener {
            /**
             * A null position is ignored. Otherwise the model item at that position gets the new
             * remark in place, and the list is redrawn. The cast assumes that item is an
             * AppointmentItemInfo.
             */
            override fun modifySuccess(content: String, position: Int?) {
                if (position == null) {
                    return
                }
                val data = mPresenter.getModel()?.get(position)
                (data as AppointmentItemInfo).remark = content
                mAdapter.notifyDataSetChanged()
            }

        }
    }


    /**
     * Given a label, it asks the presenter for "phone_num" with "phone_label"; the result comes
     * back through showUi as PhoneDialog.
     */
    internal fun preparePhone(id: Long?) {
        if (id == null) {
            ToastUtil.toast(activity, getString(R.string.appointment_phone_num_invaid))
            return
        } else {
            val bundle = Bundle()
            bundle.putString("key", "phone_num")
            bundle.putLong("phone_label", id)
            mPresenter.fetchData(bundle)
        }
    }


    companion object {
        /**
         * Request code for the phone call activity; the private setter lets other code read it but
         * not change it.
         */
        var PHONE_CALL_REQUEST_CODE = 100
            private set
    }
}
