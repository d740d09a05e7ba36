/*
 * Hosts each tab's fragment in the single fl_container, swapping them by tag with hide and show so
 * a fragment is built only once. onTabSelected turns a tab position into a fragment or, for
 * publishing, a dialog. mHouseStatePage holds which house-state list the house-state tab shows.
 * The store drawer gets its list from HouseStatePresenterImp through getStoreListSuccess or
 * getStoreListFailure and passes the result on to the one registered OnStoreSelectedListener. The
 * AppUpdatePresenter is attached in onCreate and detached in onDestroy, and its dialogs come from
 * the main-thread @Subscribe methods.
 */
package com.lorletec.matrixgs.home.activity

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorletec.matrixgs.R
import com.cydetec.common.ui.utils.ToastUtil
import com.lorletec.matrixgs.home.update.dialog.VersionUpdateDialog
import com.lorletec.matrixgs.home.update.event.NetTypeEvent
import com.lorletec.matrixgs.home.update.event.TipEvent
import com.lorletec.matrixgs.home.update.event.VerInfoRequestCompleteEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lorletec.matrixgs.home.bean.HouseInputEntryObject
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.dialog.PublishHouseDialog
import com.lorletec.matrixgs.home.fragment.HomePageFragment
import com.lorletec.matrixgs.home.fragment.IMListFragment
import com.lorletec.matrixgs.home.presenter.HouseStatePresenterImp
import com.lorletec.matrixgs.home.presenter.HouseStateViewInterface
import com.lorletec.matrixgs.home.update.AppUpdateContract
import com.lorletec.matrixgs.home.update.AppUpdatePresenter
import com.lorletec.matrixgs.housestate.adapter.StoreAdapter
import com.lorletec.matrixgs.housestate.fragment.CentralizedHouseStateFragment
import com.lorletec.matrixgs.housestate.fragment.HouseStateFragment
import com.lorletec.matrixgs.housestate.model.StoreInfo
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.bottomtab.BottomNavigationView
import com.lorletec.matrixgs.libuikit.bottomtab.OnBottomTabChangedListener
import com.lorletec.matrixgs.mine.UserCenterFragment
import com.lorletec.matrixgs.util.UIUtils

/**
 * The home screen: bottom tabs for the home page, the house state, publishing a house, messages and
 * the user center. The house-state tab shows the centralized (0) or the distributed (1) list, as
 * switchHouseStateFragment is asked; the stores of the centralized list are picked in a drawer.
 */
class HomeActivity : BaseMatrixActivity(), OnBottomTabChangedListener, HomePageFragment.TabConfigChangeListener,
        HomePageFragment.InputEetryListener, HouseStateViewInterface, AppUpdateContract.IView {

    /**
     * Tab constants are positions in the bottom navigation, and setBottomTabs loops up to
     * TAB_COUNT. The tags are the fragment manager names that showFragment looks up, so a fragment
     * is found again instead of rebuilt.
     */
    companion object {
        private const val TAB_HOME = 0
        private const val TAB_HOUSE_STATE = 1
        private const val TAB_PUBLISH = 2
        private const val TAB_MESSAGE = 3
        private const val TAB_MINE = 4
        private const val TAB_COUNT = 5
        private const val HOUSE_STATE_CENTRALIZED = 0
        private const val HOUSE_STATE_DISTRIBUTED = 1
        private const val TAG_HOME = "tab_home"
        private const val TAG_CENTRALIZED = "tab_house_state_centralized"
        private const val TAG_DISTRIBUTED = "tab_house_state_distributed"
        private const val TAG_MESSAGE = "tab_message"
        private const val TAG_MINE = "tab_mine"
    }

    interface OnStoreSelectedListener {
        /**
         * A store click passes only two arguments, so networkFailed is false; the failure path
         * passes null, 0 and true.
         */
        fun onStoreSelected(storeInfo: StoreInfo?, storeCount: Int, networkFailed: Boolean? = false)
    }

    /** The stores of the centralized house state; its fragment clears and marks them too. */
    var mStoreData: ArrayList<StoreInfo>? = ArrayList()
    /**
     * Public and typed as the plain adapter; initSelectStore sets it to the StoreAdapter over
     * mStoreData.
     */
    var mStoreAdapter: RecyclerView.Adapter<*>? = null

    private lateinit var mBottomTab: BottomNavigationView
    private lateinit var mDlSelectStore: DrawerLayout
    private lateinit var mLlSelectStore: LinearLayout
    private lateinit var mTvStoreName: TextView
    private lateinit var mStorePresenter: HouseStatePresenterImp
    /**
     * There is one slot, so a later setStoreSelectedListener replaces the earlier listener.
     */
    private var mStoreSelectedListener: OnStoreSelectedListener? = null
    /**
     * Survives store reloads so getStoreListSuccess can keep the same store; matched with ==,
     * which is StoreInfo's equals.
     */
    private var mSelectedStore: StoreInfo? = null
    private var mHouseInputEntry: HouseInputEntryObject? = null
    /**
     * Starts at the distributed list, so the first visit to the house-state tab shows it unless
     * switchHouseStateFragment has been called with 0.
     */
    private var mHouseStatePage = HOUSE_STATE_DISTRIBUTED
    private val mUpdatePresenter = AppUpdatePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mBottomTab = findViewById(R.id.bottom_navigation)
        mBottomTab.mListener = this
        // Must run before showIntentTab: switching to the centralized list can call getStoreList,
        // which needs the lateinit mStorePresenter set here.
        initSelectStore()
        showIntentTab(intent)
        mUpdatePresenter.attach(this, this)
        mUpdatePresenter.getVerInfo()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent)
        showIntentTab(intent)
    }

    override fun onDestroy() {
        // Undoes the attach made in onCreate before the activity is torn down.
        mUpdatePresenter.detach()
        super.onDestroy()
    }

    /**
     * type "showHouseState" (the route gaungsha://house/statelist/distribute) opens the distributed
     * house state.
     */
    private fun showIntentTab(intent: Intent?) {
        // Any other type, or a null intent, leaves the current tab unchanged.
        if (intent?.getStringExtra("type") == "showHouseState") {
            showDistributedHouseState()
        }
    }

    private fun showDistributedHouseState() {
        mHouseStatePage = HOUSE_STATE_DISTRIBUTED
        // When the house-state tab is already current, the list is switched here. Otherwise the
        // tab is selected, and onTabSelected shows mHouseStatePage, which was set just above.
        if (mBottomTab.getTabCurrentItem() == TAB_HOUSE_STATE) {
            switchHouseStateFragment(mHouseStatePage)
        } else {
            mBottomTab.setTabCurrentItem(TAB_HOUSE_STATE)
        }
    }

    override fun onTabSelected(tabNum: Int) {
        when (tabNum) {
            // Both listeners are set on every selection, whether the fragment was just made or was
            // found again by tag.
            TAB_HOME -> (showFragment(TAG_HOME) { HomePageFragment() } as HomePageFragment).apply {
                setBottomTabChangeListener(this@HomeActivity)
                setHouseInputEntryDataListener(this@HomeActivity)
            }
            TAB_HOUSE_STATE -> switchHouseStateFragment(mHouseStatePage)
            // Publishing opens a dialog over the current content instead of swapping the
            // container. The data is whatever transfer last stored and can be null before the
            // first call.
            TAB_PUBLISH -> PublishHouseDialog().apply {
                arguments = Bundle().apply { putSerializable("data", mHouseInputEntry) }
            }.show(supportFragmentManager, "publish_house")
            TAB_MESSAGE -> showFragment(TAG_MESSAGE) { IMListFragment() }
            TAB_MINE -> showFragment(TAG_MINE) { UserCenterFragment() }
        }
    }

    /**
     * Shows the tab's fragment, made on first use, and hides the others.
     */
    private fun showFragment(tag: String, create: () -> Fragment): Fragment {
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        // Hides every fragment in the container except the target, including ones under other
        // tags. Fragments whose id is not fl_container, such as the publish dialog, are left
        // alone.
        supportFragmentManager.fragments.filter { it != fragment && it.id == R.id.fl_container }.forEach { transaction.hide(it) }
        if (fragment == null) {
            fragment = create()
            transaction.add(R.id.fl_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        // Committed now so the next findFragmentByTag sees the fragment just added. Allowing state
        // loss lets a tab switch after onSaveInstanceState go through without throwing.
        transaction.commitNowAllowingStateLoss()
        return fragment
    }

    /**
     * 0 the centralized house state, 1 the distributed one. The centralized list asks for the
     * stores when it is first made; shown again, it asks itself.
     */
    fun switchHouseStateFragment(index: Int) {
        mHouseStatePage = index
        if (index == HOUSE_STATE_CENTRALIZED) {
            // Checked before showFragment, which would create it. false means this call builds the
            // centralized list, so the stores are loaded once for it.
            val made = supportFragmentManager.findFragmentByTag(TAG_CENTRALIZED) != null
            showFragment(TAG_CENTRALIZED) { CentralizedHouseStateFragment() }
            if (!made) getStoreList()
        } else {
            showFragment(TAG_DISTRIBUTED) { HouseStateFragment() }
        }
    }

    /**
     * The distributed house state, anew in its share mode (the route
     * gaungsha://home/sharetodistributedhousestate).
     */
    fun shareDistributedHouse() {
        // The old distributed fragment is removed first, so showFragment's create lambda runs and
        // the new one carries the share flag. If it stayed, it would only be shown again.
        supportFragmentManager.findFragmentByTag(TAG_DISTRIBUTED)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        showFragment(TAG_DISTRIBUTED) {
            HouseStateFragment().apply {
                arguments = Bundle().apply { putSerializable(HouseStateFragment.BUNDLE_KEY_SHARE_ACTION, true) }
            }
        }
        // Then the distributed page is made current on the house-state tab.
        showDistributedHouseState()
    }

    private fun initSelectStore() {
        mStorePresenter = HouseStatePresenterImp(this, this)
        mDlSelectStore = findViewById(R.id.dl_select_store)
        // Swiping cannot open the drawer; the centralized list opens it (openSelectStore).
        mDlSelectStore.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mLlSelectStore = findViewById(R.id.ll_select_store)
        // Top padding of mStatusHeight keeps the drawer content below the status bar.
        mLlSelectStore.setPadding(0, mStatusHeight, 0, 0)
        mTvStoreName = findViewById(R.id.tv_select_store)
        // Built over mStoreData, the same list that getStoreListSuccess fills before calling
        // notifyDataSetChanged.
        val adapter = StoreAdapter(this, mStoreData)
        adapter.setOnStoreOnClickListener(object : StoreAdapter.OnStoreClickListener {
            override fun onClick(position: Int, view: View, storeInfo: StoreInfo) {
                mSelectedStore = storeInfo
                // A tap reports the store with the current list size, then closes the drawer.
                mStoreSelectedListener?.onStoreSelected(storeInfo, mStoreData?.size ?: 0)
                mDlSelectStore.closeDrawer(mLlSelectStore)
            }
        })
        mStoreAdapter = adapter
        val rvStore = findViewById<RecyclerView>(R.id.rv_select_store)
        rvStore.layoutManager = LinearLayoutManager(this)
        rvStore.adapter = adapter
    }

    /**
     * The stores of the selected business; the answer goes to the centralized list.
     */
    fun getStoreList() {
        // With no cached last selection, an empty business code is sent.
        mStorePresenter.getStoreList(HomeCacheHelper.getUserUserLastSelect()?.businessCode ?: "")
    }

    /**
     * The store picked before stays picked while the list holds it; else the first one is.
     */
    override fun getStoreListSuccess(storeInfos: List<StoreInfo>?) {
        // Returned stores are appended to what mStoreData already holds; a null answer appends
        // nothing.
        storeInfos?.let { mStoreData?.addAll(it) }
        mTvStoreName.text = String.format(UIUtils.getString(R.string.select_store), mStoreData?.size)
        // Example: if the earlier pick B is in [A, B, C], B stays; if the list is [A, C], A is
        // picked; if it is empty, the pick is null.
        mSelectedStore = mStoreData?.find { it == mSelectedStore } ?: mStoreData?.firstOrNull()
        // Only the picked store is flagged, which clears any flag left on the others.
        mStoreData?.forEach { it.isSelected = it == mSelectedStore }
        mStoreAdapter?.notifyDataSetChanged()
        mStoreSelectedListener?.onStoreSelected(mSelectedStore, mStoreData?.size ?: 0, false)
    }

    override fun getStoreListFailure() {
        // Reports no store, a count of 0 and networkFailed true, leaving mStoreData as it is.
        mStoreSelectedListener?.onStoreSelected(null, 0, true)
    }

    fun setStoreSelectedListener(listener: OnStoreSelectedListener) {
        mStoreSelectedListener = listener
    }

    fun openSelectStore() {
        // The drawer opens at once, and the list fills when the request returns.
        if (mStoreData?.isEmpty() == true) getStoreList()
        if (!mDlSelectStore.isDrawerOpen(mLlSelectStore)) mDlSelectStore.openDrawer(mLlSelectStore)
    }

    /**
     * The tabs the home configuration names (HomeBottomTabInfo.key, the tab's place) show; the
     * others hide. Without a configuration every tab shows.
     */
    override fun setBottomTabs() {
        val keys = HomeCacheHelper.getBottomTabObject()?.tabs?.map { it.key }
        if (keys.isNullOrEmpty()) return
        // Example: keys [0, 1, 4] show home, house state and mine, and hide publish and message.
        for (tab in 0 until TAB_COUNT) {
            mBottomTab.getItemView(tab).visibility = if (tab in keys) View.VISIBLE else View.GONE
        }
    }

    /**
     * The entries the publish tab offers.
     */
    override fun transfer(data: HouseInputEntryObject) {
        // Only stored here; the publish tab puts it into the dialog's arguments the next time it
        // opens.
        mHouseInputEntry = data
    }

    /**
     * A forced update that has finished downloading ends the app.
     */
    /** The version check found a newer version: update now, or later unless it is forced. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerInfo(event: VerInfoRequestCompleteEvent) {
        // Declared before the click listeners that dismiss it and assigned from show(), so the
        // lambdas read the shown dialog when clicked.
        var dialog: VersionUpdateDialog? = null
        val update = View.OnClickListener {
            // A forced dialog stays open after the tap; an optional one closes.
            if (!event.isForce) dialog?.dismiss()
            // With a package already on the device it is installed; otherwise the presenter's
            // checkWifiAvail is called with this activity.
            if (event.hasLocal) mUpdatePresenter.installApp() else mUpdatePresenter.checkWifiAvail(this)
        }
        val builder = VersionUpdateDialog.Builder(this).setTitle(R.string.ver_update_title)
                .setContent(event.desc).setCancelable(!event.isForce)
        // A forced update gets one button and cannot be cancelled; an optional one gets cancel and
        // update buttons.
        dialog = if (event.isForce) builder.setSingleBtn(R.string.ver_update_now, update).show()
        else builder.setLeftBtn(R.string.btn_cancel) { dialog?.dismiss() }.setRightBtn(R.string.ver_update_now, update).show()
    }

    /** Not on wifi: the download waits for the user's yes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetType(event: NetTypeEvent) {
        var dialog: VersionUpdateDialog? = null
        // Cancelable unless the update is forced; the yes button dismisses the dialog and starts
        // downloadApp.
        dialog = VersionUpdateDialog.Builder(this).setTitle(R.string.ver_update_title)
                .setContent(R.string.ver_update_not_wifi).setCancelable(!event.isForce)
                .setLeftBtn(R.string.btn_cancel) { dialog?.dismiss() }
                .setRightBtn(R.string.btn_sure) { dialog?.dismiss(); mUpdatePresenter.downloadApp() }.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTip(event: TipEvent) {
        ToastUtil.toast(this, event.tip)
    }

    override fun exitApp() {
        finish()
        // After finish, the process is killed at once instead of being left to the system.
        Process.killProcess(Process.myPid())
    }
}
