/*
 * Keeps a fixed window of three ActivityStateStackFrame objects, with CURRENT first, serving both
 * as the current activity's state record and as a short history of earlier activities and pages.
 * Frames are never replaced: every shift copies field values between the same three objects with
 * setTo. As a result, a frame returned by getStateInfoBean sees later changes.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;

import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * activity 状态以及基本属性管理器
 */

class ActivityStateStack {
    // 3个栈帧就够了
    // 1.当做到 state 机使用
    // 2.由于 activity 具备堆栈意义，所以能记录上一个 activity 的（二级）页面状态
    private final ActivityStateStackFrame[] mStateBeans = new ActivityStateStackFrame[3];

    @Retention(RetentionPolicy.SOURCE)
    public @interface Pos {
        public static final int CURRENT = 0;
        public static final int PREVIOUS = 1;
        public static final int PREVIOUS_2 = 2;
    }

    /**
     * Each slot gets an empty frame, so getters never meet a null frame and positions 0 to 2 are
     * always valid.
     */
    ActivityStateStack() {
        for (int i = 0; i < mStateBeans.length; i++) {
            mStateBeans[i] = new ActivityStateStackFrame();
        }
    }

    String getUiCode(@Pos int pos) {
        return mStateBeans[pos].mUiCode;
    }

    String getActivityClass(@Pos int pos) {
        return mStateBeans[pos].getActivityClass();
    }

    Activity getActivity(@Pos int pos) {
        return mStateBeans[pos].getActivity();
    }

    int getActivityState(@Pos int pos) {
        return mStateBeans[pos].mState;
    }

    ActivityStateStackFrame getStateInfoBean(@Pos int pos) {
        return mStateBeans[pos];
    }

    /**
     * 当页面“可交互”时，更新当前 Activity 的信息。
     * 一般发生在 2个page 切换的时候
     */
    void updateCurrentActivity(Activity activity, int activityState, String uiCode, String pid) {
        // 以抽水的方式，将各栈帧的数据向后更新一位
        for (int i = mStateBeans.length - 2; i >= 0; --i) {
            // Copies from the back, so no frame is overwritten before it is read. For example, [A,
            // B, C] becomes [A, A, B], and setting frame 0 then gives [X, A, B], with C dropped.
            mStateBeans[i+1].setTo(mStateBeans[i]);
        }

        setCurrentActivity(activity, activityState, uiCode, pid);
    }

    void setCurrentActivity(Activity activity, int activityState, String uiCode, String pid)  {
        mStateBeans[0].setTo(activity, activityState, uiCode, pid, AnalyticsTools.isMultiPageActivity(activity));
    }

    void updateActivityState(Activity activity, int eventCode) {
        for (ActivityStateStackFrame stateBean : mStateBeans) {
            // Matches by identity, so every frame holding the activity is updated. A null activity
            // matches empty frames and frames whose reference was cleared.
            if (stateBean.getActivity() == activity) {
                stateBean.mState = eventCode;
            }
        }
    }

    /**
     * App 回到前台时，将状态栈抽回一栈帧，用回之前的状态
     */
    void goBackOneFrame() {
        for (int i = 0; i < mStateBeans.length - 1; ++i) {
            // The reverse shift: [X, A, B] becomes [A, B, B], and the last frame is then reset to
            // defaults, giving [A, B, empty].
            mStateBeans[i].setTo(mStateBeans[i+1]);
        }

        mStateBeans[mStateBeans.length - 1].setTo(null);
    }
}
