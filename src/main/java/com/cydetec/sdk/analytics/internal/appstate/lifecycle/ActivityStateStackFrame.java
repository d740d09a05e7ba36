/*
 * Holds one snapshot of an activity: a weak reference and class name, its lifecycle code, title,
 * ui code, pid and multi-page flag. ActivityStateStack fills frames through the two setTo
 * overloads, either copying another frame or loading a live activity. A static table built from
 * ActivityState's int constants turns lifecycle codes into names for logging.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;
import android.util.SparseArray;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * activity 堆栈帧
 */

class ActivityStateStackFrame {
    private static final boolean DEBUG = true;

    private static final SparseArray<String> sStateMap = new SparseArray<>();

    // 将生命周期id与生命周期状态转 map，只生成一次
    static {
        // Only public static final int fields are taken, each mapped from its value to its name.
        // getStateDesc returns null for a code that no field has, and if two fields share a value
        // only one name is kept.
        for (Field field : ActivityState.class.getFields()) {
            int modifiers = field.getModifiers();
            int correctModifiers = Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC;
            if ((modifiers & correctModifiers) == correctModifiers && int.class.equals(field.getType())) {
                try {
                    sStateMap.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static String getStateDesc(int state) {
        return sStateMap.get(state);
    }

    String mPageTitle;
    // 1.标记当前 Activity 在哪个状态：created>started>resumed>paused>stoped>destroyed
    int mState = 1;

    /**
     * Weak, so a frame never keeps an activity alive; getActivity returns null once it is
     * collected, while mActivityClass keeps the name.
     */
    private WeakReference<Activity> mActivityRef;  // 2.当前 Activity 的引用
    private String mActivityClass; // 3.当前 Activity 的 class name

    String mUiCode; // 4.注册到各个 Activity 上，标记属于哪个页面
    String mPid; // 5.当前页面的 pid

    boolean mIsMultiPageActivity; // 6.Activity 类型，是否多页面 Activity， 单页面，多页面

    ActivityStateStackFrame() {
    }

    void setTo(ActivityStateStackFrame that) {
        if (that != null) {
            // The WeakReference object itself is shared, not re-created, so both frames see the
            // same referent.
            mActivityRef = that.mActivityRef;
            mActivityClass = that.mActivityClass;
            mState = that.mState;
            mUiCode = that.mUiCode;
            mPid = that.mPid;
            mPageTitle = that.mPageTitle;
            mIsMultiPageActivity = that.mIsMultiPageActivity;
        } else {
            // A null source resets the frame to the defaults of a new frame: state 1 and no
            // activity.
            mActivityRef = null;
            mActivityClass = null;
            mState = 1;
            mUiCode = null;
            mPid = null;
            mPageTitle = null;
            mIsMultiPageActivity = false;
        }
    }

    /**
     * Loads the frame from a live activity, taking its title as it is at this moment.
     */
    void setTo(Activity activity, int eventCode, String uiCode, String pid, boolean isMultiPageActivity) {
        setActivity(activity);

        mPageTitle = DigUtils.getActivityTitle(activity);
        mState = eventCode;
        mUiCode = uiCode;
        mPid = pid;
        mIsMultiPageActivity = isMultiPageActivity;
    }

    private void setActivity(Activity activity) {
        mActivityRef = activity != null ? new WeakReference<>(activity) : null;
        mActivityClass = AnalyticsTools.getClassName(activity);
    }

    Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    String getActivityClass() {
        return mActivityClass;
    }

    @Override
    public String toString() {
        // Obj:true/false, activity's state, pageId
        return StringUtil.format("[%s:%b, %s, uiCode:%s, multiPage: %b",
                mActivityClass, getActivity() != null, getStateDesc(mState), mUiCode, mIsMultiPageActivity);
    }
}
