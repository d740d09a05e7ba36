package com.cydetec.sdk.analytics.internal.event;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Events of views. The methods that return int answer 1 when the event was consumed and 2 when the
 * original handler is to run.
 */
public interface AnalyticsViewEventsCallbacks {

    int onViewClickEvent(View view, View.OnClickListener originListener);

    int onListItemClickEvent(AdapterView<? extends Adapter> adapterView, View itemView, int position, long id);

    int onCompoundButtonCheckedChange(CompoundButton view, boolean isChecked);

    void onScrollViewEvent(ScrollView scrollView, int scrollX, boolean onBottom);

    void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int lastVisibleItemPosition);

    void onRecyclerAdapterEvent(RecyclerView.Adapter recyclerAdapter, int lastVisibleItemPosition);

    int onDialogButtonClick(DialogInterface dialog, int which);
}
