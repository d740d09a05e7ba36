/*
 * Hosts one house-editing form, chosen by an integer type in the launching intent, and returns to
 * the caller through startActivityForResult. onCreate reads the type and an optional argument
 * bundle, then builds a title bar whose text follows the type. It then creates the matching
 * fragment, hands it the bundle as its arguments and adds it to the fl_container view. Type 12 and
 * unrecognised values leave no fragment, and unrecognised ones also finish the activity. The
 * shared house input cache is cleared when the activity is destroyed.
 */
package com.lorletec.matrixgs.housestate.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.editaddr.HouseAddrEditFragment
import com.lorletec.matrixgs.component.editroom.RoomInfoEditFragment
import com.lorletec.matrixgs.housestate.houseedit.EntireHouseInfoEditFragment
import com.lorletec.matrixgs.housestate.houseedit.HouseOtherInfoEditFragment
import com.lorletec.matrixgs.housestate.houseedit.HousePictureEditFragment
import com.lorletec.matrixgs.housestate.houseedit.HouseRentalEditFragment
import com.lorletec.matrixgs.housestate.houseedit.JointHouseInfoEditFragment
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog

class HouseInfoEditActivity : BaseMatrixActivity() {

    private val LOG_TAG = javaClass.simpleName

    private var mFragmentType = -1
    private var mParams : Bundle? = null

    private lateinit var mTitleBar : RelativeLayout
    private lateinit var mBackBtn : LinearLayout
    private lateinit var mSaveBtn : TextView
    private lateinit var mTitleView : TextView

    private lateinit var mFragment: Fragment

    companion object {

        /**
         * Launches the editor for a result. The type selects the form: 3 address, 4 pictures, 5
         * rent, 6 room, 9 and 13 house info, 10 other info, 12 contact. When params is given, it
         * becomes the fragment's arguments.
         */
        fun startEditActivity(ctx: Activity, type: Int, requestCode: Int, params: Bundle? = null) {
            val intent = Intent(ctx, HouseInfoEditActivity::class.java)
            intent.putExtra("type", type)
            if (null != params) {
                intent.putExtra("params", params)
            }
            ctx.startActivityForResult(intent, requestCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters here: initUi reads mFragmentType for the title, and loadFragment needs
        // fl_container from the layout that initUi sets.
        parseIntent()

        initUi()

        loadFragment(mFragmentType)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the process-wide house input cache so that cached input is dropped when this
        // screen goes away.
        HouseInputCacheInstance.getInstance().clearInstance()
    }

    private fun parseIntent() {
        // Falls back to type 3, the address editor, when the extra is missing. Without params,
        // mParams stays null and the fragment then gets null arguments.
        mFragmentType = this.intent.getIntExtra("type", 3)
        mParams = this.intent.getBundleExtra("params")
    }

    private fun loadFragment(type: Int) {
        //实例化Fragment
        getCustomFragment(type)

        val fm = this.supportFragmentManager
        // Type 12 and unknown types make no fragment.
        if (!this::mFragment.isInitialized || null != fm.findFragmentById(R.id.fl_container)) {
            return
        }
        val ft = fm.beginTransaction()

        ft.add(R.id.fl_container, mFragment)
        // Because state loss is allowed, the add still commits if the activity state has already
        // been saved.
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun showQuitTipDialog() {
        DialogUtil.showGSDialog (this,getString(R.string.exit_confirm_title), getString(R.string.exit_confirm_content),
                getString(R.string.cancel), null, getString(R.string.btn_sure), object : GSDialog.OnDialogBtnClick {
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                dialog.dismiss()
                finish()
            }
        })
    }

    private fun initUi() {
        setContentView(R.layout.activity_house_info_edit_layout)
        initTitleBarStatusBlack()
        mTitleBar = findViewById(R.id.rl_title_bar_input_house)
        // Top padding of mStatusHeight keeps the bar's content below the status bar area set up by
        // initTitleBarStatusBlack.
        mTitleBar.setPadding(0, mStatusHeight, 0, 0)
        mTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mBackBtn = findViewById(R.id.ll_back)
        mSaveBtn = findViewById(R.id.tv_save)
        mTitleView = findViewById(R.id.tv_title)

        mTitleView.setText(getTitleText(mFragmentType))

        mBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When the analytics bridge returns 1, the click is consumed and the activity is
                // not finished.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return
                }
                finish()
            }
        })

        mSaveBtn.visibility = View.GONE
    }

    /**
     * Each branch except 13 records a page id. Each fragment-creating branch then passes mParams
     * as the arguments. Type 12 leaves mFragment uninitialised, and loadFragment checks for that.
     */
    private fun getCustomFragment(type : Int) {

        when(type) {
            3 -> {
                updatePageId("guangsha/addr_edit")
                mFragment = HouseAddrEditFragment()
                mFragment.arguments = mParams
            }
            4 -> {
                updatePageId("guangsha/pic_edit")
                mFragment = HousePictureEditFragment()
                mFragment.arguments = mParams
            }
            5 -> {
                updatePageId("guangsha/price_edit")
                mFragment = HouseRentalEditFragment()
                mFragment.arguments = mParams
            }
            6 -> {
                updatePageId("guangsha/room_edit")
                mFragment = RoomInfoEditFragment()
                mFragment.arguments = mParams
            }
            9 -> {
                updatePageId("guangsha/house_edit")
                mFragment = JointHouseInfoEditFragment()
                mFragment.arguments = mParams
            }
            10 -> {
                updatePageId("guangsha/other_edit")
                mFragment = HouseOtherInfoEditFragment()
                mFragment.arguments = mParams
            }
            12 -> {
                //联系人信息编辑
            }
            13 -> {
                mFragment = EntireHouseInfoEditFragment()
                mFragment.arguments = mParams
            }
            else ->
                this.finish()
        }
    }

    /**
     * Maps the type to a title string resource. Types 9 and 13 share one title. An unknown type
     * such as 7 gets edit_none, although getCustomFragment finishes the activity for it.
     */
    private fun getTitleText(type : Int) : Int{

        return when(type) {
            3 -> R.string.edit_house_addr
            4 -> R.string.edit_house_pic
            5 -> R.string.edit_rent_price
            6 -> R.string.edit_room_info
            9, 13 -> R.string.edit_house_info
            12 -> R.string.edit_contact_person
            10 -> R.string.edit_misc_info
            else ->
                R.string.edit_none
        }
    }
}
