/*
 * Immutable snapshot of the app state, the current pid and page title, and the UI code and
 * activity of both the current and the previous screen. All fields are final and set only by the
 * constructor.
 */
package com.cydetec.sdk.analytics.internal.event.state;

import com.cydetec.common.utils.base.StringUtil;

public class ActivityStateBean {

    public final int mAppState;
    public final String mCurrentPid;
    public final String mCurrentPageTitle;
    public final String mCurrentUiCode;
    public final String mPreviousUiCode;
    public final String mCurrentActivity;
    public final String mPreviousActivity;

    public ActivityStateBean(int appState,
                        String currentPid,
                        String currentPageTitle,
                        String currentUiCode,
                        String previousUiCode,
                        String currentActivity,
                        String previousActivity) {
        mAppState = appState;
        mCurrentPid = currentPid;
        mCurrentPageTitle = currentPageTitle;
        mCurrentUiCode = currentUiCode;
        mPreviousUiCode = previousUiCode;
        mCurrentActivity = currentActivity;
        mPreviousActivity = previousActivity;
    }

    @Override
    public String toString() {
        // Prints only the two UI codes and activity names. Two beans can therefore print the same
        // text while their app state, pid or page title differ.
        return StringUtil.format("curr:[%s, %s], prev:[%s, %s]",
                mCurrentUiCode, mCurrentActivity, mPreviousUiCode, mPreviousActivity);
    }

}
