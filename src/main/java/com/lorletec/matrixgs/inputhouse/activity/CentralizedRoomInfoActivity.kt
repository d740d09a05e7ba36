/*
 * Drives a two-step entry flow for rooms in a centralized apartment: picking a house type, then
 * filling one or more room pages that are published or saved as drafts. Room data lives in the
 * shared HouseInputCacheInstance, and RoomInfoPresenter reads it to find drafts and submit rooms.
 * Each room tab in mIndicatorBtnList matches the CentralizedInfoFragment at the same index in
 * mFragmentList, and the last tab is always the add-room button. The step-1 fragment sends an
 * EventCentraliedHouseInput event, and the bottom card sends click events, through EventBus. When
 * the page is left, the cache is cleared so the next entry starts empty.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.EventCentraliedHouseInput
import com.lorletec.matrixgs.home.bean.EventRefreshDraft
import com.lorletec.matrixgs.home.bean.EventSwitchCentralizedStore
import com.lorletec.matrixgs.home.bean.SwitchModel
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity
import com.lorletec.matrixgs.housestate.model.CentralizedRoomInfo
import com.lorletec.matrixgs.housestate.presenter.RoomInfoPresenter
import com.lorletec.matrixgs.housestate.presenter.RoomInfoViewInterface
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.fragment.CentralizedInfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.CentralizedSelectHouseTypeFragment
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.util.UIUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 集中式房源录入页面：选择房型、录入房间信息
 */
class CentralizedRoomInfoActivity : BaseMatrixActivity(), RoomInfoViewInterface {

    private lateinit var mIndicatorAdapter: IndicatorAdapter//添加房间指示器Adapter
    //画在外部的指示器
    private var mIndicatorView: View? = null
    //画在内部的指示器
    private lateinit var mRoomIndicatorView: View
    //是否来自草稿箱
    private var isFromDraft: Boolean = false

    /**
     * Stays alive until onDestroy detaches it; its allTaskDone callback reports the publish
     * results back to this activity.
     */
    private var mPresenter: RoomInfoPresenter? = null
    //loading状态弹框
    private lateinit var mLoadingDialog: LoadingDialog
    //添加房间Fragment集合
    private lateinit var mFragmentList: ArrayList<CentralizedInfoFragment>
    //选择房间指示器按钮列表集合
    private lateinit var mIndicatorBtnList: ArrayList<SwitchModel>
    //正在展示的房间Fragment
    private var mShowingFragment: CentralizedInfoFragment? = null
    //户型选择页
    private lateinit var mHouseTypeFragment: CentralizedSelectHouseTypeFragment

    /**
     * The order of setup steps matters: setListener and initFragments use mRoomIndicatorView,
     * which initIndicatorView creates. initIndicatorView uses the lists that initData creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_centralized_room_info_actvitiy)
        initTitleBar()
        initData()
        initIndicatorView()
        setListener()
        initFragments()
    }

    /**
     * The loading dialog is created here and is later passed to every addCentralizedRoom call
     * during publish.
     */
    private fun initTitleBar() {
        UIUtils.setMargins(findViewById<View>(R.id.status_bar_place_holder), 0, mStatusHeight, 0, 0)
        findViewById<TextView>(R.id.tv_middle).text = "选择房型"
        initTitleBarStatusBlack()
        mLoadingDialog = LoadingDialog(this)
    }

    /**
     * 初始化页面指示器
     */
    private fun initIndicatorView() {
        // Both indicators are inflated with attachToRoot false and then added by hand, so the step
        // bar sits above the room tab bar in the same container.
        val mContext = this
        //外部指示器，步骤1,2的指示器
        mIndicatorView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_house_two_action_bar,
                findViewById<LinearLayout>(R.id.ll_indicator_container), false)
        mIndicatorView?.findViewById<TextView>(R.id.tv_01)?.text = getString(R.string.select_house_type)
        mIndicatorView?.findViewById<TextView>(R.id.tv_02)?.text = getString(R.string.input_house_info)
        //房间Tab指示器
        mRoomIndicatorView = LayoutInflater.from(mContext).inflate(R.layout.layout_centralized_input_indicator,
                findViewById<LinearLayout>(R.id.ll_indicator_container), false)
        val rvList = mRoomIndicatorView.findViewById<RecyclerView>(R.id.rv_room_list)
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvList.layoutManager = mLayoutManager
        mIndicatorAdapter = IndicatorAdapter()
        rvList.adapter = mIndicatorAdapter
        //将两套指示器都添加进去
        findViewById<LinearLayout>(R.id.ll_indicator_container).addView(mIndicatorView)
        findViewById<LinearLayout>(R.id.ll_indicator_container).addView(mRoomIndicatorView)
    }

    private fun initData() {
        mPresenter = RoomInfoPresenter(this)
        // The extra key is spelled "is_form_draft", so callers must use that exact spelling.
        isFromDraft = intent.getBooleanExtra("is_form_draft", false) //是否来自草稿箱,如果是，直接跳过房型选择页
        mIndicatorBtnList = ArrayList()
        mFragmentList = ArrayList()
    }

    /**
     * A draft entry skips step 1 entirely, so mHouseTypeFragment stays uninitialized on that path.
     */
    private fun initFragments() {
        if (isFromDraft) {
            showRoomInputFragment()
        } else {
            mRoomIndicatorView.visibility = View.GONE
            switchIndicator(1)
            mHouseTypeFragment = CentralizedSelectHouseTypeFragment()
            switchRoomPage(mHouseTypeFragment, true)
        }
    }

    /**
     * Step 1 marks the first dot as current. Step 2 marks the first as done and the second as
     * current. Any other value marks both as done. After hideIndicatorView nulls mIndicatorView,
     * the safe calls make this a no-op.
     */
    private fun switchIndicator(step: Int) {
        when (step) {
            1 -> {
                mIndicatorView?.findViewById<ImageView>(R.id.iv_01)?.setImageResource(R.drawable.icon_indicator_now)
                mIndicatorView?.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_todo)
            }
            2 -> {
                mIndicatorView?.findViewById<ImageView>(R.id.iv_01)?.setImageResource(R.drawable.icon_indicator_done)
                mIndicatorView?.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_now)
            }
            else -> {
                mIndicatorView?.findViewById<ImageView>(R.id.iv_01)?.setImageResource(R.drawable.icon_indicator_done)
                mIndicatorView?.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_done)
            }
        }
    }

    /**
     * 增加上方房间数量指示器
     */

    private fun showRoomInputFragment() {
        mRoomIndicatorView.visibility = View.VISIBLE
        mIndicatorBtnList.add(SwitchModel(getString(R.string.first_room), true))
        mIndicatorBtnList.add(SwitchModel(getString(R.string.copy_room), false))
        val mCentralizedRoomInfo = HouseInputCacheInstance.getInstance().mCentralizedRoomInfo
        if (mCentralizedRoomInfo != null && !mCentralizedRoomInfo.roomInfoList.isNullOrEmpty()) {
            HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.forEach {
                if (mFragmentList.isEmpty()) {
                    addNewFragment(it.value)
                } else {
                    //在这里为总楼层数赋值
                    HouseInputCacheInstance.getInstance().mTotalFloorNum = HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.totalFloors
                    addNewRoomInfoPage(it.value) //增加Tab
                }
            }
            HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.clear()
        } else {
            // With no cached rooms, a fresh list is prepared and one empty first page is added.
            HouseInputCacheInstance.getInstance().initCentralizedRoomList()
            addNewFragment() //第一个
        }
    }

    /**
     * The page key is the list size after the append, so keys are 1-based. The first page gets 1
     * and the third gets 3. Every new fragment is added to the container and shown at once, which
     * hides all the others.
     */
    private fun addNewFragment(mData: CentralizedRoomInfo? = null) {
        val mNewFragment = CentralizedInfoFragment()
        mFragmentList.add(mNewFragment)
        val bundle = Bundle()
        bundle.putSerializable("page_data", mData)
        bundle.putSerializable("page_key", mFragmentList.size)
        mNewFragment.arguments = bundle
        switchRoomPage(mNewFragment, true)
    }

    /**
     * 添加一个Tab按钮
     */
    private fun addNewRoomInfoPage(mData: CentralizedRoomInfo? = null) {
        // The limit of 6 counts the add button too, so at most five room tabs exist. Example: with
        // [first room, button] the size is 2. The new tab is labelled "第2间" and inserted at index
        // 1, giving size 3.
        if (mIndicatorBtnList.size < 6) {
            hideIndicatorView() //当新增房间时，隐藏外部指示器
            showTip()
            mIndicatorBtnList.forEach {
                it.isSelected = false
            }
            // Inserting at lastIndex keeps the add button last and keeps the tab index in line
            // with the fragment index.
            mIndicatorBtnList.add(mIndicatorBtnList.lastIndex, SwitchModel("第${mIndicatorBtnList.size}间", true))
            mIndicatorAdapter.notifyDataSetChanged()
            //增加Tab
            addNewFragment(mData)
        } else {
            ToastUtil.toast(this, getString(R.string.most_edit_five_room))
        }
    }

    /**
     * The step bar is removed only once. Clearing the reference lets later calls and
     * switchIndicator skip it.
     */
    private fun hideIndicatorView() {
        if (mIndicatorView != null) {
            findViewById<LinearLayout>(R.id.ll_indicator_container).removeView(mIndicatorView)
            mIndicatorView = null
        }
    }

    /**
     * 增加一个房间时，展示文字指示器tip
     */
    private fun showTip() {
        val findViewById = mRoomIndicatorView.findViewById<LinearLayout>(R.id.ll_tip)
        findViewById.visibility = View.VISIBLE
    }

    private fun setListener() {
        findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            onBackPressed()
        }
        // The delete icon only hides the tip. Nothing shows it again except the next showTip call
        // from adding a room.
        mRoomIndicatorView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            mRoomIndicatorView.findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
        }
    }


    /**
     * 切换房间
     */
    private fun switchRoomPage(mFragment: Fragment?, isFirst: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragment(transaction)
        if (isFirst && mFragment != null) {
            transaction.add(R.id.fl_container, mFragment)
        }
        if (mFragment is CentralizedInfoFragment) {
            findViewById<TextView>(R.id.tv_middle).text = "添加房间"
            mShowingFragment = mFragment
        }
        mFragment?.let { transaction.show(it) }
        // commitAllowingStateLoss lets the switch go through even if it runs after the state has
        // been saved, for example from an EventBus callback.
        transaction.commitAllowingStateLoss()
    }

    private fun hideAllFragment(transaction: FragmentTransaction) {
        mFragmentList.forEach {
            transaction.hide(it)
        }
        // The isInitialized check is needed because on the draft path the house-type fragment is
        // never created, and reading it would throw.
        if (::mHouseTypeFragment.isInitialized) {
            transaction.hide(mHouseTypeFragment)
        }
    }

    /**
     * Builds the publish summary. The saved count adds saveSuccess, onlineSuccess and
     * onlineFailure. Example: 2, 3 and 1 with no save failures gives "成功保存6间，成功上架3间可租房间". When any
     * save fails, the failure text is appended and a second "去草稿箱" button is offered.
     */
    override fun allTaskDone(saveSuccessNum: Int, onlineSuccessNum: Int, saveFailureNum: Int, onlineFailureNum: Int) {
        var successMsg = ""
        var failMsg = ""
        var leftFirstBtn: String? = null
        //可以添加房间成功、失败判断
        val leftText: String
        if (saveFailureNum == 0) {
            leftText = getString(R.string.i_know)
        } else {
            failMsg = "，保存失败${saveFailureNum}间，已存到草稿"
            leftText = getString(R.string.i_know)
            leftFirstBtn = "去草稿箱"
        }
        successMsg = "成功保存${saveSuccessNum + onlineSuccessNum + onlineFailureNum}间，成功上架${onlineSuccessNum}间可租房间$failMsg"
        DialogUtil.showGSDialog(this, getString(R.string.publish_done), successMsg, leftText, object : GSDialog.OnDialogBtnClick {
            // The project code is read from the cache before clearInstance empties it, so the
            // event must be posted first.
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                //梳理草稿数据
                mPresenter?.saveData2Draft()
                //发送事件，让列表做刷新数据,
                EventBus.getDefault().post(EventSwitchCentralizedStore(HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apartmentProjectCode))
                //清除缓存
                HouseInputCacheInstance.getInstance().clearInstance()
                //关闭自己、刷新数据
                if (isFromDraft) {
                    EventBus.getDefault().post(EventRefreshDraft("closeAndRefresh"))
                }
                finish()
            }
        }, leftFirstBtn, object : GSDialog.OnDialogBtnClick {
            // This button appears only when saves failed. closePage stores a draft and opens the
            // draft list, or refreshes it when the page came from there.
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                closePage()
                //清除缓存数据
            }
        }, false)
    }

    /**
     * Saves the given draft item, or the presenter's default when it is null. It then clears the
     * cache and either notifies the draft list or opens it, before finishing.
     */
    private fun closePage(mCentralizedRoomInfo: CentralizedRoomInfo? = null) {
        //梳理草稿数据
        mPresenter?.saveData2Draft(mCentralizedRoomInfo)
        //清除缓存
        HouseInputCacheInstance.getInstance().clearInstance()
        //back回草稿箱要刷新一下数据
        if (isFromDraft) {
            EventBus.getDefault().post(EventRefreshDraft())
        } else {
            startActivity(Intent(this, HouseDraftActivity::class.java))
        }
        finish()
    }

    /**
     * The cache is cleared here as well, so any exit path, including system finish, leaves no
     * stale room data.
     */
    override fun onDestroy() {
        super.onDestroy()
        //清除缓存数据
        HouseInputCacheInstance.getInstance().clearInstance()
        mPresenter?.detach()
    }

    /**
     * The lambda captures super.onBackPressed so that the dialog callback can still reach the base
     * behaviour later. With no room pages (still on step 1) the page goes back at once. Otherwise
     * the user confirms either saving a draft item or discarding everything.
     */
    override fun onBackPressed() {
        val mCallBackPressed = {
            super.onBackPressed()
        }
        if (mFragmentList.isNotEmpty()) {
            val mCentralizedRoomInfo = mPresenter?.findDraftItem(mFragmentList)
            if (mCentralizedRoomInfo != null) {
                DialogUtil.showGSDialog(this, getString(R.string.app_dialog_title),
                        getString(R.string.centralized_quit_with_save), getString(R.string.cancel), null, getString(R.string.btn_sure), object : GSDialog.OnDialogBtnClick {
                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                        closePage(mCentralizedRoomInfo)
                    }
                })
            } else {
                DialogUtil.showGSDialog(this, getString(R.string.app_dialog_title),
                        getString(R.string.centralized_quit_without_save), getString(R.string.cancel), null, getString(R.string.btn_sure), object : GSDialog.OnDialogBtnClick {
                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                        HouseInputCacheInstance.getInstance().clearInstance()
                        mCallBackPressed()
                    }
                })
            }
        } else {
            mCallBackPressed()
        }
    }

    /**
     * 点击页面EditText失去焦点,关闭软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On a touch-down outside the focused EditText's on-screen bounds, the focus is dropped
        // and the keyboard is hidden. The event is still passed on in every case.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * msg holds the comma-joined keys of the incomplete rooms. Confirming publishes only the
     * complete ones, with mSuccessCount as the task total.
     */
    private fun showUnDoneDialog(msg: String, mSuccessCount: Int) {
        DialogUtil.showGSDialog(this, getString(R.string.app_dialog_title),
                String.format(getString(R.string.centralized_room_info_not_complete), msg), getString(R.string.i_need_modify), null, getString(R.string.continue_publish), object : GSDialog.OnDialogBtnClick {
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                //继续发布
                releaseRoomInfo(mSuccessCount)
                //关闭弹窗
                dialog.dismiss()
            }
        })
    }

    /**
     * 发布房源
     */
    fun releaseRoomInfo(taskNum: Int) {
        //添加提交状态
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.forEach {
            if (it.value?.isNotEmpty == true) {
                //初始化提交状态组
                mPresenter?.initApiStateGroup(taskNum)
                //开始提交任务
                mPresenter?.addCentralizedRoom(it.value, it.value?.manageStatus.toString(), it.value?.liveTime, mLoadingDialog, it.key)
            }
        }
    }

    /**
     * 底部按钮点击：增加房间或发布
     */
    @Subscribe
    fun bottomClicked(mEvent: CardBottomView.EventCentralizedHouseInputBottomClick) {
        // Type 1 adds a page prefilled with itemData. Type 2 publishes.
        when (mEvent.type) {
            1 -> {//增加一个房间
                addNewRoomInfoPage(mEvent.itemData)
            }
            2 -> {//发布
                // The current page key is stored first, so the presenter can tell which page the
                // publish was triggered from.
                HouseInputCacheInstance.getInstance().mNowPageKey = mShowingFragment?.getRoomKey()
                if (mPresenter?.checkHasDraftItem(mFragmentList) == true) {
                    var invalidKey = ""
                    var mSuccessCount = 0
                    // This sorts the cached rooms into incomplete keys and a count of complete
                    // ones. Example: keys 1, 2 and 3 with only room 2 incomplete give invalidKey
                    // "2," and a count of 2. That case takes the confirm-dialog branch and shows
                    // "2".
                    HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomInfoList?.forEach {
                        if (it.value?.isNotEmpty != true) {
                            invalidKey += "${it.key},"
                        } else {
                            mSuccessCount++
                        }
                    }
                    if (invalidKey.isEmpty()) {
                        if (mPresenter?.mRentalItemIsOk == true) {
                            releaseRoomInfo(mSuccessCount)
                        }
                    } else if (mSuccessCount == 0) {
                        //弹出当前房间所有未填项
                        mShowingFragment?.checkValue()
                    } else {
                        if (mPresenter?.mRentalItemIsOk == true) {
                            showUnDoneDialog(invalidKey.removeSuffix(","), mSuccessCount)
                        }
                    }
                } else {
                    mShowingFragment?.checkValue()
                }
            }
        }
    }

    @Subscribe
    fun showInputFragment(mEvent: EventCentraliedHouseInput) {
        // The floor total is set before the room pages are built, so the new fragments can read it
        // from the cache.
        HouseInputCacheInstance.getInstance().mTotalFloorNum = mEvent.itemData?.totalFloors
        switchIndicator(2)
        // The step-1 selection fields below are written after showRoomInputFragment, which
        // prepares the cached room list when it has no rooms.
        showRoomInputFragment() //跳转到第二页的数据
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.layoutCode = mEvent.itemData?.layoutCode
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.apartmentProjectCode = mEvent.itemData?.apartmentProjectCode
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.totalFloors = mEvent.itemData?.totalFloors
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.shopName = mEvent.itemData?.title
        HouseInputCacheInstance.getInstance().mCentralizedRoomInfo?.roomTypeName = mEvent.itemData?.name
        mIndicatorAdapter.notifyDataSetChanged()
    }

    /**
     * Binds one tab per entry of mIndicatorBtnList. Every entry but the last selects the page at
     * the same position. The last entry is styled as the add button and forwards to the showing
     * fragment's onClick with code 1.
     */
    inner class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_centralized_input_indicator,
                    parent, false)
            return MyViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return mIndicatorBtnList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val mContentText = holder.content
            val mLinearLayout = holder.llContainer
            val mModel = mIndicatorBtnList[position]
            mContentText.text = mModel.switchText
            // Every tab after the first gets a 10dp left margin. The first tab is reset to zero,
            // because recycled holders keep their old margins.
            if (position != 0) {//增加边距
                UIUtils.setMargins(mLinearLayout, UIUtils.dipToPx(10, this@CentralizedRoomInfoActivity), 0, 0, 0)
            } else {
                UIUtils.setMargins(mLinearLayout, 0, 0, 0, 0)
            }
            if (position != itemCount - 1) {
                if (mModel.isSelected) {
                    mContentText.setTextColor(ContextCompat.getColor(this@CentralizedRoomInfoActivity, R.color.green_66))
                    mContentText.background = ContextCompat.getDrawable(this@CentralizedRoomInfoActivity, R.drawable.shape_button_highlight_clicked)
                } else {
                    mContentText.setTextColor(ContextCompat.getColor(this@CentralizedRoomInfoActivity, R.color.color_333333))
                    mContentText.background = ContextCompat.getDrawable(this@CentralizedRoomInfoActivity, R.drawable.shape_stroke_gray_4_dp)
                }
                mContentText.setOnClickListener {
                    mIndicatorBtnList.forEach {
                        it.isSelected = false
                    }
                    mModel.isSelected = true
                    // getOrNull returns null when no page exists at that position. switchRoomPage
                    // then only hides the pages and shows nothing.
                    val mFragment = mFragmentList.getOrNull(position)
                    HouseInputCacheInstance.getInstance().mNowPageKey = mFragment?.getRoomKey()
                    switchRoomPage(mFragment)
                    // The whole list is refreshed so the previously selected tab is redrawn with
                    // the unselected style.
                    this@IndicatorAdapter.notifyDataSetChanged()
                }
            } else {
                mContentText.setTextColor(ContextCompat.getColor(this@CentralizedRoomInfoActivity, R.color.color_333333))
                mContentText.background = ContextCompat.getDrawable(this@CentralizedRoomInfoActivity, R.drawable.shape_button_hightlight)
                mContentText.setOnClickListener {
                    mShowingFragment?.onClick(1, null, null)
                }
            }
        }

        /**
         * Looks up the label and its container once per holder so that binding does not search the
         * view tree again.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val content: TextView = itemView.findViewById(R.id.tv_content)
            val llContainer: LinearLayout = itemView.findViewById(R.id.ll_container)
        }
    }
}
