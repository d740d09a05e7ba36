/*
 * Hosts the home screen: it resolves which city to show, loads that city's home configuration, and
 * then builds a column of cards from it. On view creation it asks the presenter for the city list.
 * That list, the cached last selection and, when needed, the location permission and a GPS or
 * geocoded city name decide the city before getConfigInfo is called. The config callback clears
 * the card container and requests grid data. The grid callback then creates or refills the jobs,
 * grid, banner and credit cards. The presenter callbacks, EventBus pushes and activity results all
 * share the cached last-selected city and the nullable card fields.
 */
package com.lorletec.matrixgs.home.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gs.permission.PermissionUtil
import com.gs.permission.callback.IPermissionCallback
import com.gs.permission.callback.ISettingCallback
import com.cydetec.sdk.analytics.utils.AnalyticsUtils
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.frame.BaseLoadView
import com.lorletec.matrixgs.home.activity.SelectCityActivity
import com.lorletec.matrixgs.home.bean.BusinessEvent
import com.lorletec.matrixgs.home.bean.HomeBasicInfo
import com.lorletec.matrixgs.home.bean.HomeCenters
import com.lorletec.matrixgs.home.bean.HomeGridInfo
import com.lorletec.matrixgs.home.bean.HouseInputEntryObject
import com.lorletec.matrixgs.home.bean.UserLastSelect
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.home.crad.BannerCardView
import com.lorletec.matrixgs.home.crad.CreditScoreCardView
import com.lorletec.matrixgs.home.crad.DataGridView
import com.lorletec.matrixgs.home.crad.MyJobsCard
import com.lorletec.matrixgs.home.dialog.UcidErrorDialog
import com.lorletec.matrixgs.home.presenter.HomeViewInterface
import com.lorletec.matrixgs.home.presenter.PresenterHomePage
import com.lorletec.matrixgs.home.presenter.PresenterHomePageImp
import com.lorletec.matrixgs.libuiframe.BaseMatrixFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.qrcode.CaptureActivity
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.GSImageLoader
import com.lorletec.matrixgs.util.UIUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePageFragment : BaseMatrixFragment(), HomeViewInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the city picker, matched in onActivityResult together with RESULT_OK.
     */
    private var REQUEST_SELECT_CITY_CODE = 100
    private lateinit var locationManager: LocationManager
    private lateinit var mPresenter: PresenterHomePage
    private var gridView: DataGridView? = null
    private var  bannerView: BannerCardView? = null
    private var  myJobView: MyJobsCard? = null
    private var  chartView : CreditScoreCardView? = null
    private var mCityList: MutableList<UserLastSelect>? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var mErrorView: LinearLayout? = null
    /**
     * Period passed to getHomeGridData. getData sets it to "week", and the grid card's end-time
     * listener replaces it.
     */
    private var mEndDate = ""
    private var mCityCode: String? = ""
    private var mBusinessCode: String? = ""
    private lateinit var llHouseOffLine: LinearLayout
    private lateinit var ivLeftIcon: ImageView
    private lateinit var ivRightIcon: ImageView
    private lateinit var tvLeftTitle: TextView
    private lateinit var tvRightTitle: TextView
    private lateinit var tvLeftSubtitle: TextView
    private lateinit var tvRightSubtitle: TextView
    private lateinit var llBrand: LinearLayout
    /**
     * Stays null until getConfigSuccess runs, so onRefresh uses it to choose between a grid-only
     * reload and the full city-and-config chain.
     */
    private var mBasicInfo: HomeBasicInfo? = null
    private lateinit var llSelectCity: LinearLayout
    private lateinit var tvCity: TextView
    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var imbScan: ImageView
    private var mTabChangeListener: TabConfigChangeListener? = null
    private var mInputEntryListener: InputEetryListener? = null


    /**
     * The order matters: initView creates mPresenter and the views that getData, getCity,
     * setListener and setAnalyticsViewId then use.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_home_page, container, false)
        initComponent()
        initView(v)
        getData()
        getCity()
        setListener()
        setAnalyticsViewId()
        EventBus.getDefault().register(this)
        return v
    }

    /**
     * Undoes the EventBus registration made in onCreateView, so pushListener stops receiving
     * events once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Runs on the main thread because it updates a view. If the key does not map to a TextView
     * inside an existing jobs card, the count is stored but not shown. A count of zero is still shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
     fun pushListener(pushBean:BusinessEvent){
        // The number shown is read back from the cache after the put, not taken from the event. So
        // the label shows whatever the cache holds for this key.
        HomeCacheHelper.putMyJobsUnReadNum(pushBean.statisKey)
        val getNumber = HomeCacheHelper.getMyJobsUnReadNum(pushBean.statisKey)
        val textView = myJobView?.mMap?.get(pushBean.statisKey) as? TextView ?: return
        textView.text = getNumber.toString()
        if(getNumber >=0){
            textView.visibility = View.VISIBLE
        }else{
            textView.visibility = View.GONE
        }
     }
    private fun initComponent() {

        // Uses the hosting activity's location service when one is attached, otherwise the
        // application instance's.
        locationManager = if (activity != null) {
            activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        } else {
            BaseMatrixApplication.Instance.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mCityList = java.util.ArrayList()
    }

    private fun initView(v: View) {
        // The presenter receives this loading dialog as its load view, and the dialog is linked to
        // the swipe layout below.
        mLoadingDialog = LoadingDialog(activity)
        mPresenter = PresenterHomePageImp(context!!, this, mLoadingDialog as BaseLoadView)
        llHouseOffLine = v.findViewById(R.id.ll_house_off_line)
        llBrand = v.findViewById(R.id.ll_brand)
        refreshLayout = v.findViewById(R.id.refresh_layout)
        llSelectCity = v.findViewById(R.id.ll_city)
        tvCity = v.findViewById(R.id.tv_left)
        // Sets scaling on, with the spinner's start and end positions at 50 and 250 pixels from
        // the top.
        refreshLayout.setProgressViewOffset(true, 50, 250)
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimary),
                ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.colorPrimaryDark))
        refreshLayout.setOnRefreshListener(this)
        mLoadingDialog.setSwipeRefreshLayout(refreshLayout)

        tvLeftTitle = v.findViewById(R.id.tv_fun_title_left)
        tvRightTitle = v.findViewById(R.id.tv_fun_title_right)
        tvLeftSubtitle = v.findViewById(R.id.tv_fun_subtitle_left)
        tvRightSubtitle = v.findViewById(R.id.tv_fun_subtitle_right)
        ivLeftIcon = v.findViewById(R.id.iv_fun_icon_left)
        ivRightIcon = v.findViewById(R.id.iv_fun_icon_right)
        imbScan = v.findViewById(R.id.imb_scan)
        imbScan.visibility = View.VISIBLE
        // Uploads a tracking record with the user id and business code, falling back to empty
        // strings when there is no cached user detail. It then opens the QR capture screen with
        // request code 102.
        imbScan.setOnClickListener {
            val map = HashMap<String, String>()
            map["guangsha_ucid"] = HomeCacheHelper.getUserDetailInfo()?.id?:""
            map["businesscode"] = HomeCacheHelper.getUserDetailInfo()?.businessCode?:""
            DigUploadHelper.saveWithMap("34884", map, "guangsha/homepage")
            CaptureActivity.startActivity(activity, 102)
        }
        initErrorView()
    }

    /**
     * Shows the UCID error dialog with an empty tag. It needs an attached activity because of the
     * non-null assertion.
     */
    fun showUcidError() {
        val dialog = UcidErrorDialog()
        dialog.show(activity!!.supportFragmentManager, "")
    }

    /**
     * When the cached city name is null or empty, the label shows the generic all-city string. The
     * isInitialized checks let this run before the label view is bound.
     */
    private fun initSelectCity() {
        if (HomeCacheHelper.getUserUserLastSelect()?.cityName.isNullOrEmpty()) {
            if (::tvCity.isInitialized) {
                tvCity.text = getString(R.string.all_city)
            }
        } else if (::tvCity.isInitialized) {
            tvCity.text = HomeCacheHelper.getUserUserLastSelect()?.cityName
        }
    }

    private fun initErrorView() {
        // The fragment view is not attached yet here, so the container may be null
        mErrorView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, view?.findViewById<LinearLayout>(R.id.llContainer), false) as LinearLayout
        mErrorView!!.findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            // Retrying restarts city resolution from the current city list, not just the last
            // failed request.
            fetchData()
        }
        mErrorView!!.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.drawable.icon_error)
        mErrorView!!.findViewById<TextView>(R.id.tv_empty_title).setText(getString(R.string.load_data_error))
    }

    /**
     * With exactly one city in the list, that city is adopted without asking for location. If its
     * code is empty, no config request is made here. With zero or several cities, fine-location
     * permission is requested under code 1000, and permissionCb continues the flow.
     */
    private fun fetchData() {
        if (mCityList != null && mCityList!!.size == 1) {
            mCityList?.forEach {
                if (!it.cityCode.isNullOrEmpty()) {
                    setCityName(it)
                    mPresenter.getConfigInfo()
                }
            }
        } else {
            PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionCb, 1000)
        }
    }

    /**
     * Reached only after location permission has been granted or confirmed from the settings page.
     */
    fun getLocationCity() {
        val locCity = mPresenter.getGPSLocationCityName(locationManager, activity)
        // An empty name means the city has to be resolved from the GPS coordinates
        when {
            // The 1 passed to getBDGeo comes back as the from argument of getBDGeoSuccess.
            locCity == "" ->  mPresenter.getBDGeo(mPresenter.getGPSLocation(locationManager, activity) , 1)
            locCity == "noPermission" -> mPresenter.getConfigInfo()
            else -> findCityInList(locCity)
        }
    }

    /**
     * Matches by city name, not code, and calls needChangeCity for each matching entry. When
     * nothing matches, the config for the cached city is loaded instead.
     */
    private fun findCityInList(locCity: String){
        var isFound = false
        mCityList?.forEach {
            if (locCity == it.cityName){
                needChangeCity(it)
                isFound = true
            }
        }
        if (!isFound){
            mPresenter.getConfigInfo()
        }
    }

    /**
     * Entry point of the full chain: the label is set from cache first, then getCitySuccess or
     * getCityFailure continues.
     */
    fun getCity(){
        initSelectCity()
        mPresenter.getCityList()
    }

    override fun getBDGeoSuccess(cityName: String, from: Int) {
        findCityInList(cityName)
    }

    override fun getBDGeoFailed() {
        // An empty name matches only a list entry with an empty name, so this normally ends in
        // getConfigInfo for the cached city.
        findCityInList("")
    }

    private fun needChangeCity(city: UserLastSelect) {
        // A cached name equal to the literal that fixCacheCity writes, or an empty name, counts as
        // no real selection, so the located city is adopted silently. A null cached object also
        // takes the first branch because null differs from both literals.
        if (HomeCacheHelper.getUserUserLastSelect()?.cityName != "全国" && HomeCacheHelper.getUserUserLastSelect()?.cityName != "") {
            if (HomeCacheHelper.getUserUserLastSelect()?.cityName != city.cityName) {
                // Config for the current city loads at once, before the user answers. If the user
                // confirms, the cached city is replaced and config is requested again. For
                // example, with cached city A and located city B, A's config loads, the dialog
                // offers B, and confirming stores B and reloads.
                mPresenter.getConfigInfo()
                DialogUtil.createDialog2ButtonMsg(activity, getString(R.string.dialog_title_notice), "是否切换到定位城市:${city.cityName}", getString(R.string.btn_cancel), null, getString(R.string.change), DialogInterface.OnClickListener { di, _ ->
                    setCityName(city)
                    mPresenter.getConfigInfo()
                    di.dismiss()
                    resetViews()
                }).show()
            }else{
                mPresenter.getConfigInfo()
            }
        } else {
            setCityName(city)
            mPresenter.getConfigInfo()
        }
    }

    private fun getData() {
        // Resets the grid period to "week" before requesting the rent enum, so each call discards
        // any period chosen in the grid card.
        mEndDate = "week"
        mPresenter.getRentEnum()
    }

    /**
     * Returns the current month as six digits, year then month. As a side effect it also copies
     * the cached city and business codes into mCityCode and mBusinessCode.
     */
    private fun getNowStr(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyyMM", Locale.getDefault())
        mCityCode = HomeCacheHelper.getUserUserLastSelect()?.cityCode
        mBusinessCode = HomeCacheHelper.getUserUserLastSelect()?.businessCode
        return sdf.format(date)
    }

    private fun setListener() {
        // Records a tracking event, then opens the city picker for a result handled in
        // onActivityResult.
        llSelectCity.setOnClickListener {
            val map = HashMap<String, String>()
            map["guangsha_ucid"] = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
            map["businesscode"] = HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
            DigUploadHelper.saveWithMap("34885", map, "guangsha/homepage")
            startActivityForResult(Intent(activity, SelectCityActivity::class.java), REQUEST_SELECT_CITY_CODE)
        }
    }

    /**
     * Once config has loaded, pull-to-refresh only reloads grid data for the current period.
     * Before that, it reruns the whole city lookup.
     */
    override fun onRefresh() {
        if (mBasicInfo != null){
            mPresenter.getHomeGridData(mEndDate)
        }else{
            getCity()
        }
    }

    /**
     * The container is emptied and the card fields nulled before grid data is requested. This
     * makes getGridDataSuccess build fresh cards instead of refilling views that are no longer
     * attached. The bottom-tab check receives both listeners set by the host.
     */
    override fun getConfigSuccess(data: HomeBasicInfo) {
        if (!isPageFinishing()){
            requireView().findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
            resetViews()
            mPresenter.getHomeGridData(mEndDate)
            mBasicInfo = data
            setCenterView(data.appCenters)
            mPresenter.checkBottomTab(data.tabs, mTabChangeListener,mInputEntryListener)
        }
    }

    /**
     * Cards are appended in the order jobs, grid, banner, credit, and only when their field is
     * null. Jobs and grid cards are refilled on every grid response. The banner and credit cards
     * keep their first data until resetViews clears them.
     */
    override fun getGridDataSuccess(data: MutableList<HomeGridInfo>) {
        if(isPageFinishing()) {
            return
        }
        mErrorView!!.visibility = View.GONE
        if (myJobView == null){
            myJobView = MyJobsCard(activity,requireView().findViewById(R.id.llContainer))
            myJobView!!.initViewWithData(mBasicInfo?.myJobs)
            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(myJobView!!.view)
        }else{
            myJobView!!.initViewWithData(mBasicInfo?.myJobs)
        }
        if (gridView == null){
            gridView = DataGridView(activity,requireView().findViewById(R.id.llContainer))
            gridView!!.initViewWithData(data,mBasicInfo?.myDataDescs)
            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(gridView!!.view)
            // Changing the end time in the grid stores the new period and reloads only the grid
            // data.
            gridView!!.setOnEndTimeChangeListener(object : DataGridView.EndTimeChangeListener {
                override fun onChange(endDate: String) {
                    mEndDate = endDate
                    mPresenter.getHomeGridData(mEndDate)
                }
            })
            }else {
                gridView!!.initViewWithData(data, mBasicInfo?.myDataDescs)
            }


        if (bannerView == null){
            bannerView = BannerCardView(activity,requireView().findViewById(R.id.llContainer))
            bannerView!!.initViewWithData(mBasicInfo)
            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(bannerView!!.view)
        }


        if (chartView == null){
            chartView = CreditScoreCardView(activity,requireView().findViewById(R.id.llContainer))
            chartView!!.initViewWithData(mBasicInfo?.creditLevel)
            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(chartView!!.view)
        }

    }

    /**
     * Needs at least two entries. Entry 0 fills the left offline-entry block and entry 1 the right
     * brand block. A shorter list leaves both blocks as they were.
     */
    private fun setCenterView(data: List<HomeCenters>) {
        if (data.size < 2) return
        if (!data[0].icon.isNullOrEmpty()){
            GSImageLoader.display(context,data[0].icon,ivLeftIcon)
        }
        if (!data[1].icon.isNullOrEmpty()){
            GSImageLoader.display(context,data[1].icon,ivRightIcon)
        }

        tvRightTitle.text = data[1].title
        tvLeftTitle.text = data[0].title
        tvLeftSubtitle.text = data[0].desc
        tvRightSubtitle.text = data[1].desc
        llHouseOffLine.setOnClickListener {
            val map = HashMap<String, String>()
            map["guangsha_ucid"] = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
            map["businesscode"] = HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
            DigUploadHelper.saveWithMap("34886", map, "guangsha/homepage")
            SchemeRouteUtil.open(activity, data[0].scheme)
        }
        // The brand scheme is cached here, before any click, so other code reading the brand URL
        // gets the one from the latest config.
        HomeCacheHelper.putBrandUrl(data[1].scheme)
        llBrand.setOnClickListener {
            val map = HashMap<String, String>()
            map["guangsha_ucid"] = HomeCacheHelper.getUserDetailInfo()?.id ?: ""
            map["businesscode"] = HomeCacheHelper.getUserDetailInfo()?.businessCode ?: ""
            DigUploadHelper.saveWithMap("34887", map, "guangsha/homepage")
            // With a specific city selected, the brand scheme opens directly. With all cities
            // selected, the city picker opens with the brand flag instead, and its result is not
            // awaited.
            if (!HomeCacheHelper.isAllCitySelect()) {
                SchemeRouteUtil.open(activity, data[1].scheme)
            } else {
                val intent = Intent(activity, SelectCityActivity::class.java)
                intent.putExtra(SelectCityActivity.FROM_BRAND_KEY, SelectCityActivity.FROM_BRAND_CHOOSE)
                startActivity(intent)
            }
        }

    }

    /**
     * Replaces the list contents rather than the list object, so mCityList keeps the same instance
     * that initComponent created.
     */
    override fun getCitySuccess(data: MutableList<UserLastSelect>) {
        mCityList?.clear()
        mCityList?.addAll(data)
        fixCacheCity()
        fetchData()
    }

    /**
     * If the cached city code is missing from the new list, the cached selection is reset to the
     * whole-country literal with an empty code and persisted, so later steps treat it as having no
     * real selection.
     */
    private fun fixCacheCity() {
        val userLastSelect = HomeCacheHelper.getUserUserLastSelect()
        var isFound = false
        mCityList?.forEach {
            if (userLastSelect?.cityCode == it.cityCode) {
                isFound = true
            }
        }
        if (!isFound) {
            userLastSelect?.cityName = "全国"
            userLastSelect?.cityCode = ""
            setCityName(userLastSelect)
        }
    }

    /**
     * Changes only name and code on the cached selection object, keeping its other fields, and
     * writes it back. A null city clears both fields and the label.
     */
    private fun setCityName(city: UserLastSelect?) {
        val lastSelect = HomeCacheHelper.getUserUserLastSelect()
        lastSelect?.cityName = city?.cityName
        lastSelect?.cityCode = city?.cityCode
        tvCity.text = city?.cityName
        HomeCacheHelper.putUserUserLastSelect(lastSelect)
    }

    override fun getCityFailure() {
        fetchData()
    }

    /**
     * Clears the cards and container and shows the error view with an 80 dp top margin.
     * getGridDataSuccess hides it again on the next success.
     */
    override fun error() {
        if(!isPageFinishing()){
            mLoadingDialog.cancel()
            resetViews()
            requireView().findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
            mErrorView!!.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(mErrorView)
            UIUtils.setMargins(mErrorView!!, 0, UIUtils.dipToPx(80, activity), 0, 0)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_CITY_CODE && resultCode == Activity.RESULT_OK) {
            // The label comes from the returned "city_name" extra. Then the cards are cleared, the
            // period returns to "week" and config is reloaded.
            tvCity.text = data?.getStringExtra("city_name")
            resetViews()
            getData()
            mPresenter.getConfigInfo()
        }
    }

    /**
     * Only drops the references. Callers that also want the old views gone must clear the
     * container themselves, as getConfigSuccess and error do.
     */
    fun resetViews(){
        gridView = null
        chartView = null
        bannerView = null
        myJobView = null
    }

    private fun setAnalyticsViewId() {
        AnalyticsUtils.setViewId(llSelectCity, "gs_city")
        AnalyticsUtils.setViewId(llHouseOffLine, "gs_down")
        AnalyticsUtils.setViewId(llBrand, "gs_myshop")
    }

    /**
     * The stored listener is passed to the presenter's checkBottomTab on each config success, so
     * it must be set before config loads to take effect.
     */
    fun setBottomTabChangeListener(tabChangeListener: TabConfigChangeListener) {
        this.mTabChangeListener = tabChangeListener
    }
    interface TabConfigChangeListener {
        fun setBottomTabs()
    }

    /**
     * Also handed to checkBottomTab on config success. Setting it later affects only later config
     * loads.
     */
    fun setHouseInputEntryDataListener(listener : InputEetryListener){
        this.mInputEntryListener = listener
    }
    interface InputEetryListener{
        fun transfer(data: HouseInputEntryObject)
    }

    private val permissionCb = object : IPermissionCallback {
        override fun onPremissionResult(requestCode: Int, granted: MutableList<String>?, denied: MutableList<String>?, alwayDenied: MutableList<String>?) {
            when (requestCode) {
                1000 -> {
                    // Any granted permission goes on to locate the city. A permanent denial offers
                    // cancel, which loads the current city's config, or the settings page. Any
                    // other denial loads config directly.
                    if (granted != null && granted.isNotEmpty()) {
                        getLocationCity()
                    } else if (alwayDenied != null && alwayDenied.isNotEmpty()) {
                        DialogUtil.showGSDialog(activity, getString(R.string.dialog_title_notice), getString(R.string.permission_location_tip), getString(R.string.btn_cancel), object : GSDialog.OnDialogBtnClick {
                            override fun onClick(btnType: Int, gsDialog: DialogFragment) {
                                mPresenter.getConfigInfo()
                                gsDialog.dismiss()
                            }
                        }, getString(R.string.permission_setting_page), object : GSDialog.OnDialogBtnClick {
                            override fun onClick(btnType: Int, gsDialog: DialogFragment) {
                                // Code 10001 matches the branch in settingCb, which checks the
                                // permission again on return.
                                PermissionUtil.openSettingPage(activity, 10001, settingCb)
                                gsDialog.dismiss()
                            }
                        })
                    } else {
                        mPresenter.getConfigInfo()
                    }
                }
            }
        }

    }

    private val settingCb = object : ISettingCallback {
        override fun onSettingCallback(requestCode: Int) {
            when (requestCode) {
                10001 -> {
                    // Rechecks fine location after the settings page. If it is now held, the city
                    // is located, otherwise config loads for the cached city.
                    if (PermissionUtil.checkSelfPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
                        getLocationCity()
                    } else {
                            mPresenter.getConfigInfo()
                    }
                }
            }
        }
    }

}
