/*
 * Static hooks that forward UI callbacks into the analytics pipeline. View clicks, adapter item
 * clicks, checked changes and dialog button clicks go to AnalyticsEventDispatcher, while
 * ListAdapter getView and RecyclerView binding go to PageDataManager. Each click hook returns the
 * dispatcher's int result, or returns 2 without calling the dispatcher when a required argument is
 * null.
 */
package com.cydetec.sdk.analytics.gradle;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

/**
 * 埋点桥接器
 * <p>
 * 功能：
 * 1.将视图点击、列表项点击、勾选变化、对话框按钮点击等事件转发给埋点事件分发器
 */

public class AnalyticsEventsBridge {
    private static final String TAG = "AnalyticsEventsBridge";

    public static int onViewClick(View view, View.OnClickListener listener) {
        if (view == null) {
            return 2; // 调用系统 click 事件
        }
        return AnalyticsEventDispatcher.getInstance().onViewClickEvent(view, listener);
    }

    /**
     * 用于 ListView、GridView 等 AdapterView 子Item的点击
     *
     * @param view 被点击的视图
     */
    public static int onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both the adapter view and the clicked item view are required; position and id are passed
        // through unchecked.
        if (view == null || adapterView == null) {
            return 2; // 调用系统 click 事件
        }
        return AnalyticsEventDispatcher.getInstance().onListItemClickEvent(adapterView, view, position, id);
    }

    public static int onCompoundButtonCheckedChange(CompoundButton view, boolean isChecked) {
        if (view == null) {
            return 2; // 调用系统 click 事件
        }
        return AnalyticsEventDispatcher.getInstance().onCompoundButtonCheckedChange(view, isChecked);
    }

    public static int onDialogButtonClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            return 2; // 调用系统 click 事件
        }
        return AnalyticsEventDispatcher.getInstance().onDialogButtonClick(dialog, which);
    }

    /**
     * 外观模式
     *
     * @param adapter       自定义的adapter, 一般情况下是 {@code BaseAdapter}
     * @param viewGroupRoot 真正被填充的 ViewGroup
     * @param position      item 所在位置
     */
    public static void onListAdapterGetView(Adapter adapter, ViewGroup viewGroupRoot, int position) {
        // Only the parent is checked; a null adapter is still passed on to PageDataManager.
        if (viewGroupRoot == null) {// parent 为空时跳过
            Logg.d(TAG, "parentView is null, skip. adapter: %s", AnalyticsTools.getClassName(adapter));
            return;
        }
        PageDataManager.getInstance().onListAdapterGetView(adapter, viewGroupRoot, position);
    }

    public static void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder holder, int position) {
        // Unlike onListAdapterGetView, nothing is checked here, so null arguments reach
        // PageDataManager as given.
        PageDataManager.getInstance().onBindViewHolder(adapter, holder, position);
    }

}
