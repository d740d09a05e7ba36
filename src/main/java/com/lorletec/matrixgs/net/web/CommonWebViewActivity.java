/*
 * Hosts a single web view fragment that shows a URL taken either from a deep-link Uri or from
 * Intent extras. The static helpers pack the URL, title and header map into extras under the
 * fragment's keys. onCreate turns the launch data into a Bundle and passes it to the fragment as
 * its arguments. Back presses go to the fragment first, and the activity closes only if the
 * fragment does not handle them.
 */
package com.lorletec.matrixgs.net.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.utils.device.DeviceUtil;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity;
import com.lorletec.matrixgs.util.UIUtils;

import java.util.HashMap;

/**
 * 通用网页容器页面
 */
public class CommonWebViewActivity extends BaseMatrixActivity {
    /**
     * The URL resolved in onCreate from the deep link or the extras; it is null if neither
     * supplied one.
     */
    private String mUrl;

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null, null);
    }

    public static void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, null);
    }

    /**
     * Unlike getIntent below, this puts all three extras even when title or header is null.
     */
    public static void startActivity(Context context, String url, String title, HashMap<String, String> header) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewFragment.Companion.getKEY_URL(), url);
        intent.putExtra(CommonWebViewFragment.Companion.getKEY_TITLE(), title);
        intent.putExtra(CommonWebViewFragment.Companion.getKEY_PARAMS(), header);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent without starting it; title is added only when non-empty and header
     * only when non-null. This static overload takes arguments, so it is separate from the
     * no-argument getIntent used in onCreate.
     */
    public static Intent getIntent(Context context, String url, String title, HashMap<String, String> header) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewFragment.Companion.getKEY_URL(), url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(CommonWebViewFragment.Companion.getKEY_TITLE(), title);
        }
        if (header != null) {
            intent.putExtra(CommonWebViewFragment.Companion.getKEY_PARAMS(), header);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final Bundle args = new Bundle();

        Uri uri = getIntent().getData();
        Bundle bundle;

        // A data Uri takes priority over extras. When one is present, extras are ignored and the
        // Bundle is built only from the Uri.
        if (uri != null) {
            String htmlUrl = uri.getQueryParameter("htmlurlstring");
            if (!TextUtils.isEmpty(htmlUrl)) {
                args.putString(CommonWebViewFragment.Companion.getKEY_URL(), htmlUrl);
            } else {
                // This check runs only when htmlurlstring is absent. A Uri with another scheme and
                // no htmlurlstring leaves the Bundle without a URL, so mUrl ends up null.
                if (uri.getScheme().equals("chatlink")) {
                    String betaUrl = uri.toString().replace("chatlink://", "");
                    if (betaUrl.startsWith("http://") || betaUrl.startsWith("https://")) {
                        //do nothing
                    } else {
                        //补全协议头
                        betaUrl = "http://" + betaUrl;
                    }
                    args.putString(CommonWebViewFragment.Companion.getKEY_URL(), betaUrl);
                }
            }

            String title = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                args.putString(CommonWebViewFragment.Companion.getKEY_TITLE(), title);
            }
            bundle = args;
        } else {
            // Without extras an empty Bundle is used, so the URL lookup below and the fragment
            // arguments never receive null.
            bundle = intent.getExtras();
            if (bundle == null) {
                bundle = args;
            }
        }

        mUrl = bundle.getString(CommonWebViewFragment.Companion.getKEY_URL());
        setContentView(R.layout.webview_container);
        // Must run after setContentView, because it looks up the status bar view in the inflated
        // layout.
        adaptationStatusBar();

        FragmentManager fm = getSupportFragmentManager();
        Fragment mWebViewFragment = fm.findFragmentByTag(CommonWebViewFragment.Companion.getTAG());
        // After recreation the fragment manager restores the fragment under the same tag, so a new
        // one is added only on first creation and two web views are never stacked.
        if (mWebViewFragment == null) {
            FragmentTransaction ft = fm
                    .beginTransaction()
                    .add(R.id.container, Fragment.instantiate(this,
                            CommonWebViewFragment.class.getName(), bundle), CommonWebViewFragment.Companion.getTAG());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {

        boolean handeled = false;
        CommonWebViewFragment fragment = ((CommonWebViewFragment) getSupportFragmentManager().findFragmentByTag(CommonWebViewFragment.Companion.getTAG()));
        if (fragment != null) {
            // A true result means the fragment consumed the press; otherwise the activity's
            // default back behaviour runs.
            handeled = fragment.onBackPress();
        }

        if (!handeled) {
            super.onBackPressed();
        }
    }

    private void adaptationStatusBar() {
        View v = findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Sets the placeholder view's height to the device's status bar height.
        layoutParams.height = DeviceUtil.getStatusBarHeight(UIUtils.getContext());
        v.setLayoutParams(layoutParams);
    }
}
