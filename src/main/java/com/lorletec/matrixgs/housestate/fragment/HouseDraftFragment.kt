/*
 * Shows the draft list under a title bar with a back button and with the draft entry hidden.
 * Drafts load once through fetchDataWhenBoot, and refreshDraft reloads them or closes the screen
 * when an EventRefreshDraft arrives on the event bus. Pull-to-refresh and load-more are left
 * empty, so those gestures fetch nothing here.
 */
package com.lorletec.matrixgs.housestate.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetec.sdk.analytics.annotations.PageId
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.EventRefreshDraft

import org.greenrobot.eventbus.Subscribe

@PageId("guangsha/house_draft")
class HouseDraftFragment : AbstractHouseStateFragment() {
    override fun addTitleBar(view: View, container: ViewGroup?) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.title_bar_house_state, container, false)
        val addView = view.findViewById<LinearLayout>(R.id.ll_container)
        addView.addView(inflate)
        val relativeLayout = view.findViewById<RelativeLayout>(R.id.rl_title)
        // Pushes the title below the status bar by the inherited status-bar height.
        relativeLayout.setPadding(0, mStatusHeight, 0, 0)

        inflate.findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_arrow_left_black)
        inflate.findViewById<TextView>(R.id.tv_middle).text = getString(R.string.draft_box)
        inflate.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                activity?.finish()
            }

        })

        // Hides the draft entry, since this screen already is the draft box.
        inflate.findViewById<LinearLayout>(R.id.ll_draft).visibility = View.GONE
    }

    override fun fetchDataWhenBoot() {
        mPresenter.getDraftList()
    }

    @Subscribe
    fun refreshDraft(eventRefreshDraft: EventRefreshDraft) {
        // The name "closeAndRefresh" closes the screen, and any other event name reloads the draft
        // list in place.
        if (eventRefreshDraft.name == "closeAndRefresh") {
            activity?.finish()
        } else {
            mPresenter.getDraftList()
        }
    }

    override fun getPageType(): Int {
        return 2
    }

    /**
     * The list is refilled only through fetchDataWhenBoot and refreshDraft, so a pull gesture does
     * nothing here.
     */
    override fun onRecyclerRefresh() {
    }

    override fun onRecyclerLoadingMore() {
    }
}
