/*
 * Hosts two call-list fragments in one container and switches between them by hiding both, then
 * showing or adding the chosen one. A filter bar above them supplies a call-status key and a
 * time-range key. Each filter change updates the tab text, stores the key, pushes both keys to
 * every fragment that exists, closes the menu and logs an event. Fragments restored by the system
 * are found by their tags "0" and "1" before any new ones are made.
 */
package com.lorletec.matrixgs.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.cydetec.sdk.analytics.annotations.PageId
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.fragment.AllTelFragment
import com.lorletec.matrixgs.home.fragment.UnConnectTelFragment
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.view.filter.FilterControlBar
import com.lorletec.matrixgs.view.filter.OnFilterChangeListener
import kotlinx.android.synthetic.main.activity_business_tel.*

@PageId("guangsha/400_list")
class BusinessTelActivity : BaseMatrixActivity(), OnFilterChangeListener {

    private lateinit var mFilterHelper: FilterControlBar
    // Null means no call-status filter has been picked yet, and it is passed to refreshData
    // unchanged.
    private var telStatusValue: Int? = null
    // Starts at 1, so the first load already carries a time-range key before the user picks one.
    private var timeRangeValue: Int? = 1

    private lateinit var mAllTelFragment: AllTelFragment
    private lateinit var mUnConnectTelFragment: UnConnectTelFragment
    // These keys are only compared inside showFragment; the fragment tags are "0" and "1", not
    // these strings.
    private val ALL_TEL_LIST = "all"
    private val UN_CONNECT_TEL_LIST = "un"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_tel)
        setViews()
        setListener()
        (supportFragmentManager.findFragmentByTag("0") as? AllTelFragment)?.let { mAllTelFragment = it }
        (supportFragmentManager.findFragmentByTag("1") as? UnConnectTelFragment)?.let { mUnConnectTelFragment = it }
        // Runs after setViews because showFragment calls mFilterHelper.closeMenu(). It also
        // creates mAllTelFragment when none was restored, which refreshDataByFilter and
        // onActivityResult then use without an isInitialized check.
        showFragment(ALL_TEL_LIST)
        // If this fires a filter callback, refreshDataByFilter can use mAllTelFragment, because
        // showFragment has already set it.
        mFilterHelper.initFilter()
    }

    private fun setViews() {
        // Shifts the title bar down by mStatusHeight from the base activity.
        title_bar.setPadding(0, mStatusHeight, 0 , 0)
        initTitleBarStatusBlack()
        mFilterHelper = FilterControlBar(fvHouseList, this, this)
    }

    private fun setListener() {
        ll_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When the analytics bridge returns 1, the click goes no further.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                finish()
            }
        })

        ll_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                selectedAll()
            }
        })

        ll_un_connect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return
                unConnectSelected()
            }
        })
    }

    // Mirrors unConnectSelected: it highlights this tab, dims the other and switches fragments.
    private fun selectedAll() {
        tv_all.setTextColor(ContextCompat.getColor(this, R.color.mainColor))
        iv_all.visibility = View.VISIBLE
        tv_connect.setTextColor(ContextCompat.getColor(this, R.color.textPrimary))
        iv_connect.visibility = View.INVISIBLE
        showFragment(ALL_TEL_LIST)
    }


    private fun unConnectSelected() {
        tv_connect.setTextColor(ContextCompat.getColor(this, R.color.mainColor))
        iv_connect.visibility = View.VISIBLE
        tv_all.setTextColor(ContextCompat.getColor(this, R.color.textPrimary))
        iv_all.visibility = View.INVISIBLE
        showFragment(UN_CONNECT_TEL_LIST)
    }

    // Each check is needed because a fragment may not exist yet, and reading an uninitialized
    // lateinit property throws.
    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (::mAllTelFragment.isInitialized) {
            transaction.hide(mAllTelFragment)
        }
        if (::mUnConnectTelFragment.isInitialized) {
            transaction.hide(mUnConnectTelFragment)
        }
    }


    // Example: on the first tap of the unconnected tab, the all-calls list is hidden and a new
    // UnConnectTelFragment is added with tag "1". It is set to status 1 and loaded with the
    // current keys. On later taps it is only told of the tab click and shown again.
    private fun showFragment(type: String) {
        val manager = supportFragmentManager

        val transaction = manager.beginTransaction()
        hideAllFragment(transaction)

        if (type == ALL_TEL_LIST) {
            if (::mAllTelFragment.isInitialized) {
                mAllTelFragment.onFragmentTabClick()
                transaction.show(mAllTelFragment)
            } else {
                mAllTelFragment = AllTelFragment()
                transaction.add(R.id.fl_container, mAllTelFragment, "0")

            }
        } else if (type == UN_CONNECT_TEL_LIST) {
            if (::mUnConnectTelFragment.isInitialized) {
                mUnConnectTelFragment.onFragmentTabClick()
                transaction.show(mUnConnectTelFragment)
            } else {
                mUnConnectTelFragment = UnConnectTelFragment()
                transaction.add(R.id.fl_container, mUnConnectTelFragment, "1")
                mUnConnectTelFragment.mConnectStatus = 1
                // Filter changes made before this fragment existed never reached it, so it takes
                // the stored keys here.
                mUnConnectTelFragment.refreshData(telStatusValue, timeRangeValue)
            }
        }
        mFilterHelper.closeMenu()
        // Lets the switch commit even after the activity state is saved, at the risk of losing it
        // on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun telStatusChanged(value: String) {
        fvHouseList.setTabText(0, value, "1")
        // The filter bar maps the chosen text back to a key. If the key is null, the logged value
        // below is the string "null".
        telStatusValue = mFilterHelper.getTelCallbackStatusKey(value)
        refreshDataByFilter()
        mFilterHelper.closeMenu()

        DigUploadHelper.saveOnlyNameEvt("13370", telStatusValue.toString())
    }

    override fun timeFilterChanged(value: String) {
        fvHouseList.setTabText(1, value, "1")
        // Same flow as telStatusChanged, but for tab 1 and the time range.
        timeRangeValue = mFilterHelper.getTimeRangeKey(value)
        refreshDataByFilter()
        mFilterHelper.closeMenu()

        DigUploadHelper.saveOnlyNameEvt("13371", timeRangeValue.toString())

    }


    // The all-calls list is used without a check because onCreate always sets it. The unconnected
    // list is refreshed only if it has been opened.
    private fun refreshDataByFilter() {
        mAllTelFragment.refreshData(telStatusValue, timeRangeValue)
        if (::mUnConnectTelFragment.isInitialized) {
            mUnConnectTelFragment.refreshData(telStatusValue, timeRangeValue)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both lists reload with the current keys after a return from the phone-call request,
        // whatever the resultCode is.
        if (requestCode == AllTelFragment.PHONE_CALL_REQUEST) {
            mAllTelFragment.refreshData(telStatusValue, timeRangeValue)
            if (::mUnConnectTelFragment.isInitialized) {
                mUnConnectTelFragment.refreshData(telStatusValue, timeRangeValue)
            }
        }
    }
}
