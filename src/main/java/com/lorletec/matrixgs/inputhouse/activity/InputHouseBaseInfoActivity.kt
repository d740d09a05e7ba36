/*
 * Runs a multi-step house entry form inside one activity. The page type from the intent sets how
 * many steps there are and which fragment each step shows. Bottom-card click events from EventBus
 * move mNowStep forward, and back navigation moves it back. Every move goes through
 * setCurrentStep, which repaints the dot-and-line indicator, reports a page id, and shows that
 * step's fragment, creating and tagging it on the first visit. Form data lives in the shared
 * HouseInputCacheInstance, which the activity resets, saves as a draft or clears.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.home.bean.EventRefreshDraft
import com.lorletec.matrixgs.home.bean.EventperformSetValue
import com.lorletec.matrixgs.housestate.activity.HouseDraftActivity
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheHelper
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.fragment.AddressInputFragment
import com.lorletec.matrixgs.inputhouse.fragment.EntireHouseTypeInputFragment
import com.lorletec.matrixgs.inputhouse.fragment.EntireRentalInfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.EntireSupplementBasicinfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.EntireSupplementRoomFragment
import com.lorletec.matrixgs.inputhouse.fragment.HouseTypeInputFragment
import com.lorletec.matrixgs.inputhouse.fragment.OtherInfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.RentalInfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.RoomInputFragment
import com.lorletec.matrixgs.inputhouse.fragment.SupplementBasicInfoFragment
import com.lorletec.matrixgs.inputhouse.fragment.SupplementRoomInfoFragment
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.route.SchemeRouteUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 新房源录入 活动界面
 */
class InputHouseBaseInfoActivity : BaseMatrixActivity(), View.OnClickListener {

    /**
     * Title bar views bound in initTitleBar. tvQuitSave is hidden on every visit to step 1 and
     * shown again only for the extra-info page types, from step 2 on.
     */
    private lateinit var llBack: LinearLayout
    private lateinit var tvQuitSave: TextView
    private lateinit var tvTitle: TextView

    /**
     * indicator view
     */
    private lateinit var mIndicatorView: View

    /**
     * background of a divider that has not been reached yet
     */
    private var mDividerTodoBg: Drawable.ConstantState? = null

    /**
     * 页面类型
     */
    private var mPageType = 1

    /**
     * 当前进度
     */
    private var mNowStep = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so bottomClicked receives events for the
        // whole life of the activity, including while the form is rebuilt.
        EventBus.getDefault().register(this)
        getIntentData()
        // Restored fragments are found by their "step_N" tags before any setCurrentStep call.
        // setCurrentStep then shows them instead of adding second copies to fl_container.
        savedInstanceState?.let {
            mNowStep = it.getInt("now_step", 1)
            supportFragmentManager.findFragmentByTag("step_1")?.let { f -> firstFragment = f }
            supportFragmentManager.findFragmentByTag("step_2")?.let { f -> secondFragment = f }
            supportFragmentManager.findFragmentByTag("step_3")?.let { f -> thirdFragment = f }
            supportFragmentManager.findFragmentByTag("step_4")?.let { f -> fourthFragment = f }
        }
        initTitleBarStatusBlack()
        // setContentView must come before setIndicatorBar and initTitleBar, which look up views in
        // this layout. Both must finish before the step loop below reads mIndicatorView and
        // tvQuitSave.
        setContentView(R.layout.activity_input_house_base_info)
        setIndicatorBar(mPageType)
        initTitleBar()
        // A restored later step repaints the earlier steps' dots and lines too.
        for (step in 1..mNowStep) setCurrentStep(step)
    }

    /**
     * Only the step number is saved here. The fragments come back through the fragment manager and
     * are matched again by tag in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("now_step", mNowStep)
    }

    /**
     * Gives the divider a fresh drawable from the state captured in setIndicatorBar, undoing the
     * mainColor fill set when a later step was reached. If the id is absent or no state was
     * captured, the call does nothing.
     */
    private fun resetDivider(id: Int) {
        mIndicatorView.findViewById<View>(id)?.background = mDividerTodoBg?.newDrawable()
    }

    private lateinit var rlTitleBar: RelativeLayout

    /**
     * 上架/编辑房源 进入页面标题
     */
    private fun initTitleBar() {
        rlTitleBar = findViewById(R.id.rl_title_bar_input_house)
        // Top padding of mStatusHeight pushes the white bar's content below the status bar area.
        rlTitleBar.setPadding(0, mStatusHeight, 0, 0)
        rlTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        llBack = findViewById(R.id.ll_back)
        tvQuitSave = findViewById(R.id.tv_save)
        llBack.setOnClickListener(this)
        tvQuitSave.setOnClickListener(this)
        tvTitle = findViewById(R.id.tv_title)
        // Only the four page-type constants set a title; any other type keeps the layout's text.
        // Extra-info types also relabel the save button with the quit string, because a tap on it
        // opens the save-and-exit dialog.
        when (mPageType) {
            normal_joint_rent_base_info -> tvTitle.text = resources.getString(R.string.title_joint_rent)
            normal_entire_rent_base_info -> tvTitle.text = resources.getString(R.string.title_entire_rent)
            normal_joint_rent_extra_info, normal_entire_rent_extra_info -> {
                tvTitle.text = resources.getString(R.string.title_improve_release_information)
                tvQuitSave.text = getString(R.string.quit)
            }
        }

    }

    private fun getIntentData() {
        // A missing extra defaults to 1, the joint-rent base-info flow.
        mPageType = intent.getIntExtra(TYPE_KEY, 1)
    }

    /**
     * display different views, according to different page types
     */
    private fun setIndicatorBar(type: Int) {
        // The type picks the layout. Joint-rent base info uses the three-dot bar and entire-rent
        // base info the two-dot bar. Both extra-info types use the four-dot bar with blank labels.
        // A type outside these four leaves mIndicatorView unassigned, so the calls after this
        // block depend on a valid type.
        when (type) {
            normal_joint_rent_base_info -> {
                mIndicatorView = LayoutInflater.from(this).inflate(R.layout.layout_input_house_three_action_bar,
                    findViewById(R.id.ll_indicator_container), false)
                mIndicatorView.findViewById<TextView>(R.id.tv_01).text = "地址"
                mIndicatorView.findViewById<TextView>(R.id.tv_02).text = "户型"
                mIndicatorView.findViewById<TextView>(R.id.tv_03).text = "房间"

            }
            normal_entire_rent_base_info -> {
                mIndicatorView = LayoutInflater.from(this).inflate(R.layout.layout_input_house_two_action_bar,
                    findViewById(R.id.ll_indicator_container), false)
                mIndicatorView.findViewById<TextView>(R.id.tv_01).text = "地址"
                mIndicatorView.findViewById<TextView>(R.id.tv_02).text = "户型"
            }

            normal_joint_rent_extra_info, normal_entire_rent_extra_info -> {
                mIndicatorView = LayoutInflater.from(this).inflate(R.layout.layout_input_house_four_action_bar,
                    findViewById(R.id.ll_indicator_container), false)
                mIndicatorView.findViewById<TextView>(R.id.tv_01).text = ""
                mIndicatorView.findViewById<TextView>(R.id.tv_02).text = ""
                mIndicatorView.findViewById<TextView>(R.id.tv_03).text = ""
                mIndicatorView.findViewById<TextView>(R.id.tv_04).text = ""
            }
        }
        // Captured right after inflation, before any step paints divider_01, so it holds the
        // not-yet-reached look that resetDivider later copies to both dividers.
        mDividerTodoBg = mIndicatorView.findViewById<View>(R.id.divider_01)?.background?.constantState
        val ll = findViewById<LinearLayout>(R.id.ll_indicator_container)
        // The indicator is inflated with attachToRoot false and attached here, so it becomes the
        // container's last child.
        ll.addView(mIndicatorView)
    }

    /**
     * indicator显示与Title显示
     */
    private fun needShowTitle() = (mPageType == normal_entire_rent_extra_info
            || mPageType == normal_joint_rent_extra_info)

    private fun hideTvSave() {
        tvQuitSave.visibility = View.GONE
    }

    private fun showtvSave() {
        tvQuitSave.visibility = View.VISIBLE
    }

    /**
     * 各步骤对应的fragment
     */
    private lateinit var firstFragment: Fragment
    /**
     * Each slot is assigned once, on the first visit to its step or from the tag lookup in
     * onCreate. After that it is only shown or hidden, so a step's fragment keeps its input while
     * the user moves between steps.
     */
    private lateinit var secondFragment: Fragment
    private lateinit var thirdFragment: Fragment
    private lateinit var fourthFragment: Fragment

    /**
     * Hides only the slots already assigned, since reading an unassigned lateinit would throw.
     * Hiding every slot before showing one leaves at most one step fragment visible per commit.
     */
    private fun hideAllFragment(transaction: FragmentTransaction) {
        when {
            ::firstFragment.isInitialized -> transaction.hide(firstFragment)
        }
        when {
            ::secondFragment.isInitialized -> transaction.hide(secondFragment)
        }
        when {
            ::thirdFragment.isInitialized -> transaction.hide(thirdFragment)
        }
        when {
            ::fourthFragment.isInitialized -> transaction.hide(fourthFragment)
        }
    }

    /**
     * Each call runs one transaction: hide every step fragment, repaint the indicator for nowStep,
     * and report a page id. It then shows that step's fragment, or creates it and adds it to
     * fl_container under tag "step_N". Steps 3 and 4 repaint only the dots from the previous one
     * onward. Their indicator is therefore complete only after the lower steps were painted first,
     * as forward navigation and the loop in onCreate both do.
     */
    private fun setCurrentStep(nowStep: Int) {
        val fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        hideAllFragment(transaction)
        when (nowStep) {
            1 -> {
                mIndicatorView.findViewById<ImageView>(R.id.iv_01)?.setImageResource(R.drawable.icon_indicator_now)

                mIndicatorView.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_todo)
                mIndicatorView.findViewById<ImageView>(R.id.iv_03)?.setImageResource(R.drawable.icon_indicator_todo)
                mIndicatorView.findViewById<ImageView>(R.id.iv_04)?.setImageResource(R.drawable.icon_indicator_todo)
                resetDivider(R.id.divider_01)
                resetDivider(R.id.divider_02)
                // tv_title and tv_desc are read only for the extra-info types, whose four-dot
                // layout holds them.
                if (needShowTitle()) {
                    mIndicatorView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
                    mIndicatorView.findViewById<TextView>(R.id.tv_title).text = "基础信息"
                }
                // Hidden on every visit to step 1, including on return from step 2, where
                // extra-info types had shown it.
                hideTvSave()
                // An existing fragment is just shown again and the cache is left as it is, so
                // returning to step 1 does not wipe what was entered.
                if (::firstFragment.isInitialized) {
                    transaction.show(firstFragment)
                    when (mPageType) {
                        normal_joint_rent_base_info -> updatePageId("guangsha/hezu_input")
                        normal_entire_rent_base_info -> updatePageId("guangsha/zhengzu_input")
                        normal_joint_rent_extra_info -> updatePageId("guangsha/comphu_hezu_input")
                        normal_entire_rent_extra_info -> updatePageId("guangsha/compinfo_zhengzu_input")
                    }
                } else {
                    // Only the base-info types call initVariables, starting the cache fresh for a
                    // new house. Extra-info types keep the cache contents and only set the rent
                    // type. Because the rent type is set through a safe call, a null mAddressInfo
                    // leaves it unset.
                    when (mPageType) {
                        normal_joint_rent_base_info -> {
                            updatePageId("guangsha/hezu_input")
                            firstFragment = AddressInputFragment()
                            HouseInputCacheInstance.getInstance().initVariables()
                            // 合租
                            HouseInputCacheInstance.getInstance().mAddressInfo?.rentType = Const.RentType.RENT_TYPE_JOINT
                        }
                        normal_entire_rent_base_info -> {
                            updatePageId("guangsha/zhengzu_input")
                            firstFragment = AddressInputFragment()
                            HouseInputCacheInstance.getInstance().initVariables()
                            // 整租
                            HouseInputCacheInstance.getInstance().mAddressInfo?.rentType = Const.RentType.RENT_TYPE_ENTIRE
                        }
                        normal_joint_rent_extra_info -> {
                            updatePageId("guangsha/comphu_hezu_input")
                            firstFragment = SupplementBasicInfoFragment()
                            // 合租
                            HouseInputCacheInstance.getInstance().mAddressInfo?.rentType = Const.RentType.RENT_TYPE_JOINT
                        }
                        normal_entire_rent_extra_info -> {
                            updatePageId("guangsha/compinfo_zhengzu_input")
                            firstFragment = EntireSupplementBasicinfoFragment()
                            // 整租
                            HouseInputCacheInstance.getInstance().mAddressInfo?.rentType = Const.RentType.RENT_TYPE_ENTIRE
                        }
                    }
                    transaction.add(R.id.fl_container, firstFragment, "step_1")
                }
            }
            2 -> {

                mIndicatorView.findViewById<ImageView>(R.id.iv_01)?.setImageResource(R.drawable.icon_indicator_done)

                mIndicatorView.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_now)

                mIndicatorView.findViewById<ImageView>(R.id.iv_03)?.setImageResource(R.drawable.icon_indicator_todo)
                mIndicatorView.findViewById<ImageView>(R.id.iv_04)?.setImageResource(R.drawable.icon_indicator_todo)

                // divider_01 is filled with mainColor to mark the first link as passed. divider_02
                // is reset in case the user came back from step 3.
                mIndicatorView.findViewById<View>(R.id.divider_01)
                    ?.setBackgroundColor(ContextCompat.getColor(this, R.color.mainColor))
                resetDivider(R.id.divider_02)
                if (needShowTitle()) {
                    mIndicatorView.findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
                    showtvSave()
                    if (mPageType == normal_joint_rent_extra_info) {
                        mIndicatorView.findViewById<TextView>(R.id.tv_title).text = "房间信息"
                    } else {
                        mIndicatorView.findViewById<TextView>(R.id.tv_title).text = "房屋信息"
                    }
                }

                // On a return visit the kept fragment is shown with its earlier input, and only
                // the page id is reported again.
                if (::secondFragment.isInitialized) {
                    transaction.show(secondFragment)
                    when (mPageType) {
                        normal_joint_rent_base_info -> updatePageId("guangsha/huxing_hezu_input")
                        normal_entire_rent_base_info -> updatePageId("guangsha/huxing_zhengzu_input")
                        normal_joint_rent_extra_info -> updatePageId("guangsha/comproom_hezu_input")
                        normal_entire_rent_extra_info -> updatePageId("guangsha/comphu_zhengzu_input")
                    }
                } else {
                    when (mPageType) {
                        normal_joint_rent_base_info -> {
                            updatePageId("guangsha/huxing_hezu_input")
                            secondFragment = HouseTypeInputFragment()
                        }
                        normal_entire_rent_base_info -> {
                            updatePageId("guangsha/huxing_zhengzu_input")
                            secondFragment = EntireHouseTypeInputFragment()
                        }
                        normal_joint_rent_extra_info -> {
                            updatePageId("guangsha/comproom_hezu_input")
                            secondFragment = SupplementRoomInfoFragment()
                        }
                        normal_entire_rent_extra_info -> {
                            updatePageId("guangsha/comphu_zhengzu_input")
                            secondFragment = EntireSupplementRoomFragment()
                        }
                    }

                    transaction.add(R.id.fl_container, secondFragment, "step_2")
                }
            }
            3 -> {
                // iv_01 is not repainted here; it keeps the done icon set by the step 2 call that
                // always comes before step 3.
                mIndicatorView.findViewById<ImageView>(R.id.iv_02)?.setImageResource(R.drawable.icon_indicator_done)

                mIndicatorView.findViewById<ImageView>(R.id.iv_03)?.setImageResource(R.drawable.icon_indicator_now)

                mIndicatorView.findViewById<ImageView>(R.id.iv_04)?.setImageResource(R.drawable.icon_indicator_todo)

                mIndicatorView.findViewById<View>(R.id.divider_02)
                    ?.setBackgroundColor(ContextCompat.getColor(this, R.color.mainColor)) // 第二个圆点与第三个圆点之间的线
                if (needShowTitle()) {
                    mIndicatorView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                    mIndicatorView.findViewById<TextView>(R.id.tv_title).text = "租金信息"
                    mIndicatorView.findViewById<TextView>(R.id.tv_desc).text = "请至少填写一组租金"
                    showtvSave()
                }

                if (::thirdFragment.isInitialized) {
                    transaction.show(thirdFragment)
                    when (mPageType) {
                        normal_joint_rent_base_info -> updatePageId("guangsha/room_hezu_input")
                        normal_joint_rent_extra_info -> updatePageId("guangsha/comppric_hezu_input")
                        normal_entire_rent_extra_info -> updatePageId("guangsha/comppric_zhengzu_input")
                    }
                } else {
                    // Entire-rent base info has no branch here, so thirdFragment stays unassigned
                    // for that type. bottomClicked never moves it past step 2.
                    when (mPageType) {
                        normal_joint_rent_base_info -> {
                            updatePageId("guangsha/room_hezu_input")
                            thirdFragment = RoomInputFragment()
                        }
                        normal_joint_rent_extra_info -> {
                            updatePageId("guangsha/comppric_hezu_input")
                            thirdFragment = RentalInfoFragment()
                        }
                        normal_entire_rent_extra_info -> {
                            updatePageId("guangsha/comppric_zhengzu_input")
                            thirdFragment = EntireRentalInfoFragment()
                        }
                    }
                    transaction.add(R.id.fl_container, thirdFragment, "step_3")
                }

            }
            4 -> {
                // Only dots three and four change, and no divider is painted. Base-info types
                // never reach step 4, so fourthFragment is assigned only for the two extra-info
                // types, which both use OtherInfoFragment.
                mIndicatorView.findViewById<ImageView>(R.id.iv_03)?.setImageResource(R.drawable.icon_indicator_done)
                mIndicatorView.findViewById<ImageView>(R.id.iv_04)?.setImageResource(R.drawable.icon_indicator_now)
                if (needShowTitle()) {
                    mIndicatorView.findViewById<TextView>(R.id.tv_title).text = "其他信息(非必填)"
                    mIndicatorView.findViewById<TextView>(R.id.tv_desc).text =
                        "本页面内容为非必填，丰富房源信息可以加速房源成交"
                    showtvSave()
                }
                if (::fourthFragment.isInitialized) {
                    transaction.show(fourthFragment)
                    when (mPageType) {
                        normal_joint_rent_extra_info -> updatePageId("guangsha/compext_hezu_input")
                        normal_entire_rent_extra_info -> updatePageId("guangsha/compext_zhengzu_input")
                    }
                } else {
                    when (mPageType) {
                        normal_joint_rent_extra_info -> {
                            updatePageId("guangsha/compext_hezu_input")
                            fourthFragment = OtherInfoFragment()
                        }
                        normal_entire_rent_extra_info -> {
                            updatePageId("guangsha/compext_zhengzu_input")
                            fourthFragment = OtherInfoFragment()
                        }
                    }
                    transaction.add(R.id.fl_container, fourthFragment, "step_4")
                }
            }
            else -> {
                // A step above 4 only marks the fourth dot done. No fragment is shown, because
                // hideAllFragment already hid them all in this transaction.
                mIndicatorView.findViewById<ImageView>(R.id.iv_04)?.setImageResource(R.drawable.icon_indicator_done)
            }
        }

        // Unlike commit, this does not throw when an event or back press arrives after
        // onSaveInstanceState. That change may then be missing from the saved state.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Intent extra key read by getIntentData. Its value is expected to be one of the four type
         * constants below.
         */
        const val TYPE_KEY = "input_key"

        /**
         * 合租 或者 整租 基础信息
         */
        const val normal_joint_rent_base_info = 1
        const val normal_entire_rent_base_info = 2

        /**
         * 完善房源信息
         */
        const val normal_joint_rent_extra_info = 10
        const val normal_entire_rent_extra_info = 20
    }

    /**
     * 底部click事件回调 或者 返回到主页面
     */
    @Subscribe
    fun bottomClicked(event: CardBottomView.EventInputHouseBottomClick) {
        // event.type picks where a finished flow goes: 1 opens a route and 2 opens
        // HouseDraftActivity, and both then finish. Example for joint-rent base info: clicks at
        // steps 1 and 2 advance to step 3, and a click at step 3 ends the flow. Entire-rent base
        // info ends from step 2 and the extra-info types from step 4.
        when (mPageType) {

            normal_entire_rent_base_info -> {
                if (mNowStep < 2) {
                    mNowStep += 1
                    setCurrentStep(mNowStep)
                } else {
                    when (event.type) {
                        1 -> {
                            SchemeRouteUtil.open(this, "gaungsha://house/normal/entire")
                            finish()
                        }

                        2 -> {
                            startActivity(Intent(this, HouseDraftActivity::class.java))
                            finish()
                        }
                    }
                    // The success toast shows for every event.type. A value other than 1 or 2
                    // therefore toasts without finishing and leaves the user on step 2.
                    ToastUtil.toast(this, getString(R.string.success_save))
                }
            }
            normal_joint_rent_base_info -> {
                // Any step other than 1 or 2 ends the flow. Forward clicks can only reach step 3
                // here.
                if (mNowStep != 1 && mNowStep != 2) {
                    when (event.type) {
                        1 -> {
                            SchemeRouteUtil.open(this, "gaungsha://house/normal/joint")
                            finish()
                        }

                        2 -> {
                            startActivity(Intent(this, HouseDraftActivity::class.java))
                            finish()
                        }
                    }
                    ToastUtil.toast(this, getString(R.string.success_save))
                } else {
                    mNowStep += 1
                    setCurrentStep(mNowStep)
                }
            }
            normal_joint_rent_extra_info, normal_entire_rent_extra_info -> {
                if (mNowStep < 4) {
                    mNowStep += 1
                    setCurrentStep(mNowStep)
                } else {
                    // At step 4 the toast appears only for event.type 1, but the closeAndRefresh
                    // event and finish happen for any type.
                    if (event.type == 1) {
                        ToastUtil.toast(this, getString(R.string.success_save))
                    }
                    EventBus.getDefault().post(EventRefreshDraft("closeAndRefresh"))
                    finish()
                }
            }
        }
    }

    /**
     * 退出主页前的弹窗
     */
    override fun onBackPressed() {
        // Captured as a lambda because super inside the object expression below would refer to the
        // listener's supertype, not this activity.
        val superOnBackPressed = { super.onBackPressed() }
        if (mNowStep == 1) {
            DialogUtil.showGSDialog(this,
                getString(R.string.exit_confirm_title),
                getString(R.string.exit_confirm_content),
                getString(R.string.cancel),
                null,
                getString(R.string.btn_sure),
                object : GSDialog.OnDialogBtnClick {
                    override fun onClick(dialogType: Int, dialog: DialogFragment) {
                        // The cache is cleared before leaving so the next entry session does not
                        // see this one's data.
                        HouseInputCacheInstance.getInstance().clearInstance()
                        superOnBackPressed()
                    }

                })
        } else {
            // From a later step, back moves one step down and redisplays the hidden fragment with
            // its input kept. The activity can only be left by back from step 1, after the
            // confirmation dialog.
            --mNowStep
            setCurrentStep(mNowStep)
        }
    }

    override fun onClick(v: View?) {
        // When AnalyticsEventsBridge.onViewClick returns 1, the click is not handled further.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return
        }

        when (v?.id) {
            R.id.ll_back -> {
                // The toolbar back button takes the same step-by-step path as the system back key.
                onBackPressed()
            }
            R.id.tv_save -> {
                showQuitSaveDialog()
            }
        }
    }

    private fun showQuitSaveDialog() {
        DialogUtil.showGSDialog(this,
            getString(R.string.app_dialog_title),
            getString(R.string.exit_and_save_content),
            getString(R.string.cancel),
            null,
            getString(R.string.btn_sure),
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(dialogType: Int, dialog: DialogFragment) {
                    // The draft is saved from the cache before clearInstance runs, since clearing
                    // first would leave nothing to save.
                    EventBus.getDefault().post(EventperformSetValue())
                    saveInstance2Cache()
                    HouseInputCacheInstance.getInstance().clearInstance()
                    finish()
                }
            })
    }

    /**
     * 将当前录入数据保存为草稿
     */
    private fun saveInstance2Cache() {
        // Calls both helpers with the same draft item, delete first and then add.
        // EventRefreshDraft is posted without an argument, unlike the closeAndRefresh variant
        // posted when an extra-info flow completes.
        HouseInputCacheHelper.deleteHouseDraftInList(HouseInputCacheInstance.getInstance().mDraftItemData)
        HouseInputCacheHelper.addHouseStateDraft2List(HouseInputCacheInstance.getInstance().mDraftItemData)
        EventBus.getDefault().post(EventRefreshDraft())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so the destroyed activity no longer receives
        // bottom-click events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty; this activity registers and unregisters itself directly in onCreate and
     * onDestroy instead.
     */
    override fun registerEventBus() {

    }

    override fun unRegisterEventBus() {
    }
}
