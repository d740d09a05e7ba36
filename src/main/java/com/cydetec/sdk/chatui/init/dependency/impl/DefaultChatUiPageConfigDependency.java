/*
 * Supplies fixed default page settings for the chat UI: plugin name "im", every page switch off,
 * one theme for every activity class, a non-light theme, status bar color 0, and an inflated
 * no-data layout.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

public class DefaultChatUiPageConfigDependency implements IChatUiPageConfigDependency {
    @Override
    @NonNull
    public String getPluginName() {
        return "im";
    }

    @Override
    public boolean getPageSwitchConfig(@NonNull String pageName, boolean enable) {
        // Returns false whatever the enable argument says.
        return false;
    }

    @Override
    public int getActivityThemeResId(@NonNull Class clazz) {
        return R.style.chatui_Theme;
    }

    @Override
    public View getNoDataView(@NonNull Context context, @NonNull ViewGroup container, boolean attachToRoot, int type) {
        // With attachToRoot true, LayoutInflater returns container rather than the inflated
        // layout.
        return LayoutInflater.from(context).inflate(R.layout.chatui_view_no_data, container, attachToRoot);
    }

    @Override
    public boolean isLightTheme(@NonNull Class clazz) {
        return false;
    }

    @Override
    public int getStatusBarColor(@NonNull Class clazz) {
        return 0;
    }
}
