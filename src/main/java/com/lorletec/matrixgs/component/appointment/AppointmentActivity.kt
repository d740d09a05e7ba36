/*
 * Shows a screen listing appointments, with a title bar, a three-tab filter bar and an
 * AppointmentFragment holding the list. onCreate must inflate the layout before the listener,
 * title bar and filter bar touch its views, and it attaches the fragment last. Picking an option
 * in any filter card goes through mSelectListener, which relabels the matching tab, sends the
 * choice to the fragment's presenter as a Bundle, and closes the menu.
 */
package com.lorletec.matrixgs.component.appointment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.util.DateUtil
import com.lorletec.matrixgs.view.filter.TypeFilterView

class AppointmentActivity : BaseMatrixActivity() {
    private val LOG_TAG = AppointmentActivity::class.java.simpleName
    private lateinit var mSelectView: TypeFilterView
    private lateinit var mBackView: View
    private lateinit var mAppointmentFragment: AppointmentFragment

    /**
     * The order matters: the lateinit views are only assigned in initViews, so the later steps
     * would throw if they ran first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setListener()
        initTitleBar()
        initSelectBar()
        loadFragment()
    }

    private fun initViews() {
        setContentView(R.layout.activity_appointment)
        mSelectView = findViewById<TypeFilterView>(R.id.type_select_view)
        mBackView = findViewById<View>(R.id.iv_left)
    }

    private fun setListener() {
        mBackView.setOnClickListener({ finish() })
    }

    private fun initTitleBar() {
        // Pads the title bar's top by mStatusHeight so its content sits below the status bar.
        findViewById<View>(R.id.title_bar).setPadding(0,mStatusHeight,0,0)
        initTitleBarStatusBlack()

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.appointment_title_text)
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.textPrimary))

        findViewById<View>(R.id.iv_all).visibility = View.GONE
        findViewById<View>(R.id.ll_un_connect).visibility = View.GONE
        findViewById<View>(R.id.view_separator).visibility = View.GONE
    }

    /**
     * mSelectText and mPopUpViews are parallel lists: index i holds tab i's label and its popup,
     * in the order type, dial state, time.
     */
    private val mSelectText = ArrayList<String>()
    private val mPopUpViews = ArrayList<View>()

    private fun initSelectBar() {
        val typeList = listOf("\u5168\u90e8", "\u9884\u7ea6\u56de\u7535", "\u9884\u7ea6\u770b\u623f")
        val dialStateList = listOf("\u5168\u90e8", "\u672a\u56de\u62e8", "\u5df2\u56de\u62e8")
        // The day offsets are Int products; the largest, 24 * 60 * 60 * 1000 * 4 = 345,600,000,
        // stays within Int range. This gives one fixed entry followed by the dates for today and
        // the next four days.
        val time = listOf("\u5168\u90e8", DateUtil.getDateString(DateUtil.getTodayMilliSecond()),
                DateUtil.getDateString(DateUtil.getTodayMilliSecond() + 24 * 60 * 60 * 1000),
                DateUtil.getDateString(DateUtil.getTodayMilliSecond() + 24 * 60 * 60 * 1000 * 2),
                DateUtil.getDateString(DateUtil.getTodayMilliSecond() + 24 * 60 * 60 * 1000 * 3),
                DateUtil.getDateString(DateUtil.getTodayMilliSecond() + 24 * 60 * 60 * 1000 * 4))

        val typeSelect = TypeSelectCard(this, mSelectView, mSelectListener)
        typeSelect.initViewWithData(typeList)
        // The tag is the filter's class simple name, which is the value mSelectListener compares
        // against to find the card that fired.
        typeSelect.setTag(Const.TypeFiliter::class.java.simpleName)

        val diallSelect = TypeSelectCard(this, mSelectView, mSelectListener)
        diallSelect.initViewWithData(dialStateList)
        diallSelect.setTag(Const.DialFiliter::class.java.simpleName)

        val timeSelect = TypeSelectCard(this, mSelectView, mSelectListener)
        timeSelect.initViewWithData(time)
        timeSelect.setTag(Const.TimeFiliter::class.java.simpleName)

        mSelectText.add(getString(R.string.appointment_type))
        mSelectText.add(getString(R.string.appointment_dial_type))
        mSelectText.add(getString(R.string.appointment_time))

        mPopUpViews.add(typeSelect.view)
        mPopUpViews.add(diallSelect.view)
        mPopUpViews.add(timeSelect.view)
        mSelectView.setFilterMenuView(mSelectText, mPopUpViews, null, true)
    }

    /**
     * Tab indices 0, 1 and 2 here must follow the order in which the cards were added to
     * mPopUpViews.
     */
    private var mSelectListener = object :TypeSelectCard.OnSelectChangeListener {
        override fun onSelected(view: View?, position: Int?, value: String) {
            // The tag is read from the clicked view's parent, so a match needs that parent to
            // carry one of the three tags set in initSelectBar.
            val tag = (view?.parent as View).tag
            if (tag == Const.TypeFiliter::class.java.simpleName){
                mSelectView.setTabText(0, value, "1")
            }else if (tag == Const.DialFiliter::class.java.simpleName){
                mSelectView.setTabText(1,value,"1")
            }else if (tag == Const.TimeFiliter::class.java.simpleName){
                mSelectView.setTabText(2,value,"1")
            }
            val bundle = Bundle()
            bundle.putString("key", "list")
            bundle.putString("filiter_type", tag as String)
            bundle.putString("option_value", value)
            bundle.putInt("load_key", 4)
            // mAppointmentFragment is always assigned at this point, because loadFragment runs in
            // onCreate before the user can pick an option.
            mAppointmentFragment.presenter.fetchData(bundle)
            mSelectView.closeMenu()
        }
    }

    private fun loadFragment() {
        // A fragment restored with the activity is reused, so a second list is not added on top.
        (supportFragmentManager.findFragmentByTag("0") as? AppointmentFragment)?.let {
            mAppointmentFragment = it
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        mAppointmentFragment = AppointmentFragment()
        // The tag "0" is the key that the lookup above uses to find this fragment after the
        // activity is recreated.
        transaction.add(R.id.fl_container, mAppointmentFragment, "0")
        transaction.commitAllowingStateLoss()
    }
}
