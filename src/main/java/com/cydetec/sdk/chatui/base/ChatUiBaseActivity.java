/*
 * Base activity that applies the host's per-class look before the screen is built. onCreate asks
 * the page config for a theme, applies it before super.onCreate, and then sets the status bar. The
 * status bar is either made translucent or coloured and tinted from the same config. A missing
 * config leaves the default theme and skips colouring and the no-data view.
 */
package com.cydetec.sdk.chatui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/**
 * Base of the chat UI's screens: the host's theme and status bar (IChatUiPageConfigDependency), and findView.
 */
public abstract class ChatUiBaseActivity extends FragmentActivity {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Read once inside onCreate. A subclass must call the setter before super.onCreate for a
     * change to take effect.
     */
    private boolean mUseStatusBarTranslucent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // May be null when the host gave no config, and every use below checks for that.
        IChatUiPageConfigDependency pageConfig = ChatUiSdk.getChatUiPageConfigDependency();
        if (pageConfig != null) {
            int themeResId = pageConfig.getActivityThemeResId(getClass());
            // KEEP_DEFAULT_THEME means the host leaves the manifest theme in place.
            if (themeResId != IChatUiPageConfigDependency.KEEP_DEFAULT_THEME) {
                // Must come before super.onCreate, so the window and views are created with this
                // theme.
                setTheme(themeResId);
            }
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the window exists.
        setupStatusBar(pageConfig);
    }

    /** True (the default): the content is laid out under a translucent status bar. */
    public void setUseStatusBarTranslucent(boolean useStatusBarTranslucent) {
        mUseStatusBarTranslucent = useStatusBarTranslucent;
    }

    private void setupStatusBar(IChatUiPageConfigDependency pageConfig) {
        // The translucent case returns early, so the host's colour and light-theme settings apply
        // only when translucency is off.
        if (mUseStatusBarTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        if (pageConfig == null) {
            return;
        }
        int colorResId = pageConfig.getStatusBarColor(getClass());
        // 0 means the host gives no colour for this class.
        if (colorResId != 0) {
            getWindow().setStatusBarColor(getResources().getColor(colorResId));
        }
        // The light status-bar flag exists only from API 23 (M), so older devices keep light
        // icons.
        if (pageConfig.isLightTheme(getClass()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces the whole system UI visibility with this one flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The title bar's title (base_title_center_title); its back (base_title_action_back) closes the screen. */
    protected void setupTitleBar(CharSequence title) {
        ((TextView) findView(R.id.base_title_center_title)).setText(title);
        // Needs the layout with both title-bar ids set first, or findView returns null here.
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the host's no-data view in the container. */
    protected void showNoDataView(int containerId) {
        IChatUiPageConfigDependency pageConfig = ChatUiSdk.getChatUiPageConfigDependency();
        if (pageConfig == null) {
            // Without a host config, no view is added and the container stays as it was.
            return;
        }
        ViewGroup container = findView(containerId);
        // The view is built unattached and then added. Each call adds another view, so repeated
        // calls stack them.
        container.addView(pageConfig.getNoDataView(this, container, false, 0));
        // Made visible here in case the layout hides the container until data is known.
        container.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the result is assigned, and an unknown id gives null.
        return (T) findViewById(id);
    }
}
