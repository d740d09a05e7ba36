package com.cydetec.sdk.analytics.internal.visualmapping;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;

/**
 * Where a visual-mapping session (picking views on screen to name their events) would take a
 * click instead of the app. No such session exists in this app, so every event goes on to the
 * app's own handler: the answer is always 2 (1 would mean consumed).
 */
public class VisualMappingBridge {

    private static final VisualMappingBridge sInstance = new VisualMappingBridge();

    public static VisualMappingBridge getInstance() {
        return sInstance;
    }

    private VisualMappingBridge() {
    }

    public int handleClickEvent(View view, ViewClickEvent event) {
        return 2;
    }

    public int handleListItemClickEvent(AdapterView adapterView, View itemView, ListViewOnItemClickEvent event) {
        return 2;
    }

    public int handleCompoundButtonCheckChangeEvent(CompoundButton view, CompoundButtonCheckChangeEvent event) {
        return 2;
    }
}
