package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * 聊天页面配置信息相关
 */
@SuppressWarnings("unused")
public interface IChatUiPageConfigDependency {

    /**
     * 保持默认主题
     */
    int KEEP_DEFAULT_THEME = 0;

    /**
     * 获取插件统一名称
     *
     * @return pluginName
     */
    @NonNull
    String getPluginName();

    /**
     * 获取页面无网路、无数据的视图.
     *
     * @param context    {@link Context}
     * @param parentView {@link ViewGroup}
     * @param isNetwork  是否与网络状态相关
     * @return 空view
     */
    View getNoDataView(@NonNull Context context, @NonNull ViewGroup parentView, boolean isNetwork, int listType);

    /**
     * 投放、个人开关具体判断逻辑。
     *
     * @param switchKey    开关Key
     * @param defaultValue 默认开关状态
     * @return 返回true， 打开key对应的功能
     */
    boolean getPageSwitchConfig(@NonNull String switchKey, boolean defaultValue);

    /**
     * 获取Activity主题样式
     *
     * @param clazz Activity类
     * @return ResId. 为0则保持默认样式
     */
    @StyleRes
    int getActivityThemeResId(@NonNull Class clazz);

    /**
     * Whether the activity has a light status bar (dark icons).
     */
    boolean isLightTheme(@NonNull Class clazz);

    /**
     * The activity's status bar colour resource; 0 keeps the theme's.
     */
    int getStatusBarColor(@NonNull Class clazz);
}
