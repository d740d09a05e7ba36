/*
 * Turns each captured UI or lifecycle callback into an AnalyticsEventBean and queues it. Every
 * handler follows the same path. It builds a basic bean from the activity state plus location,
 * with view id info and extra params added for view events. It wraps that bean in a typed event,
 * lets the event fill a fresh storage bean, and adds the storage bean to the one shared
 * AnalyticsEventQueue. Click, item-click and checked-change handlers then ask VisualMappingBridge
 * for a result and collapse it to 1 or 2. Activity or page leave and app stop (status "0") flush
 * the queue to storage, so events are written in batches at those moments.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.event.AppStartStopEvent;
import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.DialogButtonClickEvent;
import com.cydetec.sdk.analytics.internal.event.ListScrollEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.PageEnterLeaveEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.ke.flutter.utils.GsonUtils;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.analytics.internal.visualmapping.VisualMappingBridge;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.util.Locale;

/**
 * 事件处理器。
 */
public class AnalyticsEventProcessor implements AnalyticsViewEventsCallbacks, AnalyticsComponentLifecycleEventCallbacks {

    private static final String TAG = "AnalyticsEventProcessor";

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created lazily on the first getInstance call, and class
         * initialization makes it a single instance.
         */
        static AnalyticsEventProcessor sInstance = new AnalyticsEventProcessor();
    }

    public static AnalyticsEventProcessor getInstance() {
        return InstanceHolder.sInstance;
    }

    private AnalyticsEventProcessor() {
    }

    /**
     * Decides the hook result for click, item-click and checked-change events. Scroll, adapter,
     * dialog and lifecycle events never consult it.
     */
    private VisualMappingBridge mMappingBridge = VisualMappingBridge.getInstance();
    /**
     * Holds beans between flushes. Only leave events and app stop with status "0" drain it.
     */
    private final AnalyticsEventQueue mEventQueue = new AnalyticsEventQueue();

    /*
     * ==============================
     *               View
     * ==============================
     */

    /**
     * OnClick
     *
     * @param view              被点击的View
     * @param originOnClickListener 被点击的View的OnClickListener
     * @return 拦截结果(1/2)
     */
    @Override
    public int onViewClickEvent(View view, View.OnClickListener originOnClickListener) {
        // 采集view
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(view);

        ViewClickEvent event = new ViewClickEvent(viewEventBasicBean);
        Logg.d(TAG, "ViewOnClick: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        // The event's fields are copied into a new storage bean before queueing, while the mapping
        // bridge below still receives the event object itself.
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);

        // 交给映射桥处理
        return getHookResult(
                mMappingBridge.handleClickEvent(view, event)
        );
    }

    /**
     * Item点击事件
     *
     * @param adapterView ListView等
     * @param itemView      Item所在的View
     * @param position      Item position
     * @return 拦截结果(1/2)
     */
    @Override
    public int onListItemClickEvent(AdapterView<? extends Adapter> adapterView, View itemView, int position, long id) {
        // 采集view
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(itemView);
        // 获取外层的listView列表 xPath
        ViewIdExtractor.ViewIdInfo viewIdInfo = ViewIdExtractor.getViewIdInfo(adapterView);
        // An item event carries both the item view's own id info, inside the basic bean, and the
        // enclosing list's xPath. This lets the same item layout be told apart across lists.
        ListViewOnItemClickEvent listViewOnItemClickEvent = new ListViewOnItemClickEvent(viewEventBasicBean, viewIdInfo.mXPath);
        Logg.d(TAG, listViewOnItemClickEvent.toString());
        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        listViewOnItemClickEvent.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);
        // 交给映射桥处理
        return getHookResult(
                mMappingBridge.handleListItemClickEvent(adapterView, itemView, listViewOnItemClickEvent)
        );
    }

    /**
     * CompoundButtonCheckedChange
     * <p>
     * view 被点击的双状态View(CheckBox/RadioButton/ToggleButton)
     */
    @Override
    public int onCompoundButtonCheckedChange(CompoundButton view, boolean isChecked) {
        // 采集view
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(view);

        CompoundButtonCheckChangeEvent event = new CompoundButtonCheckChangeEvent(viewEventBasicBean, isChecked);
        Logg.d(TAG, event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);

        // As with clicks, only a bridge result of 1 is returned as 1.
        return getHookResult(mMappingBridge.handleCompoundButtonCheckChangeEvent(view, event));
    }

    /**
     * @param scrollView OnScrollChangeListener
     */
    @Override
    public void onScrollViewEvent(ScrollView scrollView, int scrollX, boolean isGetScrollY) {
        // Only this scroll handler checks for null. The list and recycler handlers pass their
        // argument straight on.
        if (scrollView == null) {
            return;
        }

        // 采集view
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(scrollView);

        // The boolean is stored as an int: true becomes 1 and false becomes 0.
        ListScrollEvent event = ListScrollEvent.newScrollViewEvent(viewEventBasicBean, scrollX,
                isGetScrollY ? 1 : 0);
        Logg.d(TAG, "ScrollView: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);
    }

    /**
     * @param absListView OnScrolledListener
     */
    @Override
    public void onListAdapterEvent(AdapterView absListView, Adapter adapter, int lastVisibleItemPosition) {
        // 采集view
        ViewEventBasicBean viewEventBasicBean = getViewClickBasicBean(absListView);

        ListScrollEvent event = ListScrollEvent.newListEvent(viewEventBasicBean, lastVisibleItemPosition);
        Logg.d(TAG, "ListView: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);
    }

    /**
     * @param recyclerAdapter OnScrolledListener
     */
    @Override
    public void onRecyclerAdapterEvent(RecyclerView.Adapter recyclerAdapter, int lastVisibleItemPosition) {
        // 采集view
        EventBasicBean eventBasicBean = getEventBasicBean();

        // This handler has no view, so the xPath comes from the adapter and the extra params are
        // read from the adapter with level 3. Clicked views use level 1 and pages use level 2.
        String xPath = AnalyticsTools.getRecyclerViewIdFromAdapter(recyclerAdapter);
        JsonObject extraParams = AnalyticsUtils.getExtraParams(recyclerAdapter, 3);
        ViewEventBasicBean viewEventBasicBean = new ViewEventBasicBean(eventBasicBean, xPath, extraParams);

        ListScrollEvent event = ListScrollEvent.newListEvent(viewEventBasicBean, lastVisibleItemPosition);
        Logg.d(TAG, "RecyclerView: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);
    }

    @Override
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        EventBasicBean eventBasicBean = getEventBasicBean();

        DialogButtonClickEvent alertDialogButtonClickEvent = new DialogButtonClickEvent(eventBasicBean, which);
        Logg.d(TAG, alertDialogButtonClickEvent.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        alertDialogButtonClickEvent.fillAnalyticsEventField(bean);
        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);
        // Dialog clicks never reach the mapping bridge and always return 2.
        return 2;
    }

    /*
     * ==============================
     *              App
     * ==============================
     */

    @Override
    public void onAppStartStopEvent(String appStartStopStatus) {
        EventBasicBean eventBasicBean = getEventBasicBean();

        AppStartStopEvent event = new AppStartStopEvent(eventBasicBean, appStartStopStatus);
        Logg.d(TAG, event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // Status "1" is app start. It marks the first-launch flag and the resume flag, then
        // records the start time that the stop duration uses.
        if (TextUtils.equals(appStartStopStatus, "1")) {
            // 判断是否为首次启动
            if (MySensorsDataAPI.getInstance().isFirstTime()) {
                // The flag is cleared right after it is read, so later starts are marked "0".
                bean.mIsFirstTime = "1";
                MySensorsDataAPI.getInstance().setIsFirstTime(false);
            } else {
                bean.mIsFirstTime = "0";
            }

            // 判断app是否在后台激活
            if (!MySensorsDataAPI.getInstance().getResumeFromBackground()) {
                // 首次进入前台
                bean.mResumeFromBackground = "0";
                // Nothing here sets this back to false, so every start after the first reports
                // "1".
                MySensorsDataAPI.getInstance().setResumeFromBackground(true);
            } else {
                bean.mResumeFromBackground = "1";
            }

            // AppStart时间
            MySensorsDataAPI.sAppStartTime = AnalyticsTools.getEventTime();
        }


        if (TextUtils.equals(appStartStopStatus, "0")) {
            // The gap between stop and last start is divided by 1000 and printed with three
            // decimals. For example, a start at 10000 and a stop at 12345 give 2345, which is
            // printed as "2.345". A negative gap is written as "0".
            float duration = AnalyticsTools.getEventTime() - MySensorsDataAPI.sAppStartTime;
            if (duration < 0) {
                bean.mEventDuration = String.valueOf(0);
            } else {
                // Locale.CHINA makes the decimal separator a dot whatever the device locale is.
                bean.mEventDuration = String.format(Locale.CHINA,"%.3f", duration / 1000);
            }
        }

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);

        // The stop bean is queued before the flush, so it is stored in the same batch as
        // everything queued since the last flush.
        if (TextUtils.equals(appStartStopStatus, "0")) {
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    /*
     * ==============================
     *         Activity & Page
     * ==============================
     */
    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String enterLeaveStatus) {
        PageEnterLeaveEvent event = getPageEnterLeaveEvent(activity, enterLeaveStatus);
        Logg.d(TAG, "Activity: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);

        // A leave flushes the queue, so everything collected while the activity was shown,
        // including this leave event, goes to storage in one insert.
        if (TextUtils.equals(enterLeaveStatus, "0")) {
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String enterLeaveStatus) {
        PageEnterLeaveEvent event = getPageEnterLeaveEvent(activity, enterLeaveStatus);
        Logg.d(TAG, "Page: " + event.toString());

        // 构建与Item绑定的数据
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBean();
        event.fillAnalyticsEventField(bean);

        // 添加到队列等待入库
        mEventQueue.addInputEvent(bean);

        // Page leaves flush the same shared queue, so they also store any view events queued since
        // the last flush.
        if (TextUtils.equals(enterLeaveStatus, "0")) {
            mEventQueue.postProcessAndSaveEvents();
        }
    }


    /**
     * Activity&Page 事件
     *
     * @param activity:Activity
     * @return 页面进出事件
     */
    public PageEnterLeaveEvent getPageEnterLeaveEvent(Activity activity, String enterLeaveStatus) {
        // 采集基础view
        EventBasicBean eventBasicBean = getEventBasicBean();
        // 采集拓展view
        JsonObject extraParams = AnalyticsUtils.getExtraParams(
                activity, 2
        );
        // Shared by activity and page events. The extra params are read from the activity with
        // level 2.
        return new PageEnterLeaveEvent(eventBasicBean, enterLeaveStatus, extraParams);
    }

    /**
     * 带View的基础事件
     *
     * @return ViewBasic
     */
    private static ViewEventBasicBean getViewClickBasicBean(View view) {
        // Combines the view's id info and the basic bean with extra params. These extra params are
        // the level-1 params of the view's activity merged with the view's own extra-param object.
        ViewIdExtractor.ViewIdInfo viewIdInfo = ViewIdExtractor.getViewIdInfo(view);
        EventBasicBean eventBasicBean = getEventBasicBean();
        JsonObject extraParamObject = AnalyticsUtils.getExtraParamObject(view);
        JsonObject bean =  GsonUtils.combineJsonObject(AnalyticsUtils.getExtraParams(
                AnalyticsTools.getCurrentActivity(view), 1
        ), extraParamObject);
        return new ViewEventBasicBean(eventBasicBean, viewIdInfo, bean);
    }

    /**
     * 基础事件
     *
     * @return EventBasicBean
     */
    private static EventBasicBean getEventBasicBean() {
        // Location comes from the optional SDK dependency. If there is no dependency, or it
        // returns null or fewer than two values, a new double[2] is used, so both coordinates are
        // 0.0.
        double[] longitudeAndLatitude = null;
        if (AnalyticsSdk.getDependency() != null) {
            longitudeAndLatitude = AnalyticsSdk.getDependency().getLongitudeAndLatitude();
        }

        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            longitudeAndLatitude = new double[2];
        }

        // 获取activity相关数据
        return new EventBasicBean(
                ActivityStateManager.getInstance().getActivityState(),
                longitudeAndLatitude[0],
                longitudeAndLatitude[1]
        );
    }

    /**
     * 获取拦截结果
     *
     * @param handleResult 映射处理结果
     * @return 拦截结果 1/2
     */
    private static int getHookResult(int handleResult) {
        // Only 1 passes through unchanged. Any other bridge result, for example 0 or 3, becomes 2.
        return handleResult == 1 ? 1 : 2;
    }


}
