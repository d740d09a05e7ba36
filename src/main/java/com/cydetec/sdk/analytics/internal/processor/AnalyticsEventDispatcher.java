/*
 * Front door for captured view and lifecycle callbacks: each callback is forwarded to the
 * AnalyticsEventProcessor singleton, with a few steps added before or after it. Click, item-click
 * and checked-change callbacks first go through DuplicateClickEventDetector and return 2 without
 * recording anything when a duplicate is found. For a non-duplicate click on an
 * AnalyticsOnClickListener, onPreClick runs before the processor. When the app status is "0", the
 * processor records the event first, and only then is an upload queued and a local broadcast sent.
 * An activity leave calls PageDataManager.beforeActivityLeave ahead of the processor.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.analytics.dependency.AnalyticsOnClickListener;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.util.DuplicateClickEventDetector;

/**
 * 事件分发器。
 * <p/>
 * 使用装饰器模式包装了 {@link AnalyticsEventProcessor}，并进行了扩展，用于分发接收受到的事件
 */
public class AnalyticsEventDispatcher
        implements AnalyticsViewEventsCallbacks, AnalyticsComponentLifecycleEventCallbacks {

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created the first time getInstance touches InstanceHolder,
         * and class initialization guarantees a single instance across threads.
         */
        static AnalyticsEventDispatcher sInstance = new AnalyticsEventDispatcher();
    }

    public static AnalyticsEventDispatcher getInstance() {
        return InstanceHolder.sInstance;
    }

    private AnalyticsEventDispatcher() {
    }

    /*
     * ==============================
     *               View
     * ==============================
     */

    @Override
    public int onViewClickEvent(View view, View.OnClickListener originListener) {
        // A duplicate returns 2, the same value getHookResult gives for any mapping result other
        // than 1. Duplicates are therefore neither queued nor handed to the mapping bridge.
        boolean isDuplicateClick = DuplicateClickEventDetector.isDuplicateClick(view);
        if (isDuplicateClick) {
            return 2;
        }

        // onPreClick fires only for wrapped listeners and only after the duplicate check has
        // passed, so it runs before the click event is built and queued.
        if (originListener instanceof AnalyticsOnClickListener) {
            AnalyticsOnClickListener listener = (AnalyticsOnClickListener) originListener;
            listener.onPreClick(view);
        }

        return AnalyticsEventProcessor.getInstance().onViewClickEvent(view, originListener);
    }

    @Override
    public int onListItemClickEvent(AdapterView<? extends Adapter> adapterView, View itemView, int position, long id) {
        boolean isDuplicateClick = DuplicateClickEventDetector.isDuplicateClick(itemView);
        if (isDuplicateClick) {
            return 2;
        }

        return AnalyticsEventProcessor.getInstance().onListItemClickEvent(adapterView, itemView, position, id);
    }

    @Override
    public int onCompoundButtonCheckedChange(CompoundButton view, boolean isChecked) {
        boolean isDuplicateClick = DuplicateClickEventDetector.isDuplicateClick(view);
        if (isDuplicateClick) {
            return 2;
        }

        return AnalyticsEventProcessor.getInstance().onCompoundButtonCheckedChange(view, isChecked);
    }

    /**
     * Scroll, adapter and dialog callbacks skip duplicate detection and are forwarded unchanged.
     */
    @Override
    public void onScrollViewEvent(ScrollView scrollView, int state, boolean onBottom) {
        AnalyticsEventProcessor.getInstance().onScrollViewEvent(scrollView, state, onBottom);
    }

    @Override
    public void onListAdapterEvent(AdapterView absListView, Adapter adapter, int state) {
        AnalyticsEventProcessor.getInstance().onListAdapterEvent(absListView, adapter, state);
    }

    @Override
    public void onRecyclerAdapterEvent(RecyclerView.Adapter recyclerAdapter, int state) {
        AnalyticsEventProcessor.getInstance().onRecyclerAdapterEvent(recyclerAdapter, state);
    }

    @Override
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        return AnalyticsEventProcessor.getInstance().onDialogButtonClick(dialog, which);
    }

    /*
     * ==============================
     *              App
     * ==============================
     */
    @Override
    public void onAppStartStopEvent(String appStartStopStatus) {
        // The processor runs first. For status "0" it queues the stop event and flushes the queue
        // to storage, so the stop event has already been handed to storage before the upload is
        // requested below.
        AnalyticsEventProcessor.getInstance().onAppStartStopEvent(appStartStopStatus);

        // 如果是App切换到后台:
        if (TextUtils.equals(appStartStopStatus, "0")) {
            Context context = ContextHolder.appContext();
            // 上报数据并通知上传
            AnalyticsUploadManager.getInstance().startUploadAnalyticsData();
            // LocalBroadcastManager delivers this action only to receivers registered in the same
            // process through the application context.
            Intent intent = new Intent("sdk_cydetec_dig_upload_event_action");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /*
     * ==============================
     *         Activity & Page
     * ==============================
     */
    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String enterLeaveStatus) {

        // Status "0" means leaving. The page-data hook runs before the processor builds the leave
        // event and flushes the queue.
        if (TextUtils.equals(enterLeaveStatus, "0")) {
            PageDataManager.getInstance().beforeActivityLeave(activity);
        }

        AnalyticsEventProcessor.getInstance().onActivityEnterLeaveEvent(activity, enterLeaveStatus);

    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String enterLeaveStatus) {
        AnalyticsEventProcessor.getInstance().onPageEnterLeaveEvent(activity, enterLeaveStatus);
    }

}
