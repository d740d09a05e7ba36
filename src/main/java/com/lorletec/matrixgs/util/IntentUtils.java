package com.lorletec.matrixgs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Intent跳转帮助类
 */

public class IntentUtils {

    public IntentUtils() {
    }

    /**
     * 跳转Activity
     *
     * @param context
     * @param activity 跳转的Activity class
     */
    public static void goToActivity(Context context, Class<? extends Activity> activity) {
        goToActivity(context, activity, null);
    }

    /**
     * 跳转Activity
     *
     * @param context  上下文
     * @param activity 跳转的Activity class
     * @param data     跳转携带的数据
     */
    public static void goToActivity(Context context, Class<? extends Activity> activity, Bundle data) {
        Intent intent = new Intent(context, activity);
        if (data != null) {
            intent.putExtras(data);
        }
        // No FLAG_ACTIVITY_NEW_TASK is added here, so context should be an Activity. Starting from
        // a plain application context needs that flag.
        context.startActivity(intent);
    }

    /**
     * 跳转Activity并等待返回结果
     *
     * @param activity    发起跳转的activity
     * @param gotoPage    跳转的Activity class
     * @param data        需要携带的数据
     * @param requestCode
     */
    public static void goToActivityForResult(Activity activity, Class<? extends Activity> gotoPage, Bundle data, int requestCode) {
        Intent intent = new Intent(activity, gotoPage);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从Fragment跳转Activity并等待返回结果
     *
     * @param fragment    发起跳转的fragment
     * @param gotoPage    跳转的Activity class
     * @param data        需要携带的数据
     * @param requestCode
     */
    public static void goToActivityForResult(Fragment fragment, Class<? extends Activity> gotoPage, Bundle data, int requestCode) {
        // getContext() returns null while the fragment is detached, so call this only while it is
        // attached.
        Intent intent = new Intent(fragment.getContext(), gotoPage);
        if (data != null) {
            intent.putExtras(data);
        }
        // Starting through the fragment sends the result to the fragment's own onActivityResult
        // with this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转系统
     *
     * @param context
     * @param uri
     */
    public static void startActivityFromUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Launches only if some installed app handles the URI. Otherwise it returns silently
        // instead of throwing ActivityNotFoundException.
        if (verifyIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * 唤起短信发送界面
     *
     * @param context
     * @param content
     * @param phoneNumber
     */
    public static void gotoSendMessage(Context context, String content, String phoneNumber) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // SMS apps read the sms_body extra to prefill the message text.
        intent.putExtra("sms_body", content);
        // 在新任务栈中打开发短信的页面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (verifyIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * 将fragment替换进container
     *
     * @param fm               fragment管理器
     * @param containerViewId  容器view的id(需要替换的view id)
     * @param fragment         要替换的fragment实例
     * @param isAddToBackStack 是否添加到退栈
     */
    public static void replaceFragment(FragmentManager fm, int containerViewId, Fragment fragment, boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(containerViewId, fragment);
        if (isAddToBackStack) {
            // A null name means Back or popBackStack() can undo this entry, but it cannot be
            // popped by name.
            fragmentTransaction.addToBackStack(null);
        }
        // Does not throw after onSaveInstanceState, but such a change may be lost when the
        // activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private static boolean verifyIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
