/*
 * Tracks which activity and page are on screen and turns lifecycle and page-switch notifications
 * into enter and leave analytics events. Lifecycle codes arrive through onActivityLifecycleEvent,
 * which updates the shared ActivityStateStack, routes each code to a handler, and for codes 3 and
 * 6 feeds AppStartStopMonitor. The monitor calls back onAppStart and onAppStop, because the
 * singleton registers itself on creation. notifyPageShown handles page switches inside one
 * activity, and getActivityState and the getters read frames CURRENT and PREVIOUS of the stack.
 */
package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.event.state.ActivityStateBean;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

/**
 * App 状态记录器
 * <p>
 * 功能：
 * 1.记录 activity 的生命周期状态
 * 2.记录前后台切换状态(AppStartStopMonitor)
 * 3.记录当前页面的 pid、uiCode
 */

public class ActivityStateManager implements AppStartStopCallback {
    private static final String TAG = "ActivityStateManager";
    /**
     * Read once at class load, so AnalyticsSdk.init must have stored the dependency before this
     * class is first used; later changes to the debug flag are not seen.
     */
    private static final boolean DEBUG = AnalyticsSdk.getDependency().isDebug();
    private final ActivityStateStack mStateStack;

    private static class InstanceHolder {
        static ActivityStateManager sInstance = new ActivityStateManager();
    }

    public static ActivityStateManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private ActivityStateManager() {
        mStateStack = new ActivityStateStack();
        // The manager registers itself here, so it receives onAppStart and onAppStop for the whole
        // life of the process.
        AppStartStopMonitor.getInstance().registerCallback(this);
    }

    public ActivityStateBean getActivityState() {
        // Frames are never null, so before any activity is tracked this still returns a bean, with
        // null class and ui code fields.
        ActivityStateStackFrame currentState = mStateStack.getStateInfoBean(ActivityStateStack.Pos.CURRENT);
        ActivityStateStackFrame previousState = mStateStack.getStateInfoBean(ActivityStateStack.Pos.PREVIOUS);
        return new ActivityStateBean(
                AppStartStopMonitor.getInstance().getAppState(),
                currentState.mPid,
                currentState.mPageTitle,
                currentState.mUiCode,
                previousState.mUiCode,
                currentState.getActivityClass(),
                previousState.getActivityClass()
        );
    }

    public String getCurrentUiCode() {
        return mStateStack.getUiCode(ActivityStateStack.Pos.CURRENT);
    }

    public String getPreviousUiCode() {
        return mStateStack.getUiCode(ActivityStateStack.Pos.PREVIOUS);
    }

    public String getCurrentActivityClass() {
        return mStateStack.getActivityClass(ActivityStateStack.Pos.CURRENT);
    }

    public String getPreviousActivityClass() {
        return mStateStack.getActivityClass(ActivityStateStack.Pos.PREVIOUS);
    }

    public Activity getCurrentActivity() {
        return mStateStack.getActivity(ActivityStateStack.Pos.CURRENT);
    }

    public Activity getPreviousActivity() {
        return mStateStack.getActivity(ActivityStateStack.Pos.PREVIOUS);
    }

    public int getCurrentActivityState() {
        return mStateStack.getActivityState(ActivityStateStack.Pos.CURRENT);
    }

    public int getPreviousActivityState() {
        return mStateStack.getActivityState(ActivityStateStack.Pos.PREVIOUS);
    }

    // 多页面 Activity 内切换页面时调用，记录新页面状态并上报页面离开/进入事件
    public void notifyPageShown(Activity newPageActivity) {
        String newUiCode = AnalyticsTools.getUiCode(newPageActivity);

        Logg.d(TAG, "notifyPageShown: activity: %s, page: %s", AnalyticsTools.getSimpleClassName(newPageActivity), newUiCode);

        ActivityStateStackFrame currentActivityStateBean = mStateStack.getStateInfoBean(ActivityStateStack.Pos.CURRENT);

        // Compared by identity against the weakly held activity; a cleared reference yields null
        // and counts as a different activity.
        boolean isInSameActivity = newPageActivity == currentActivityStateBean.getActivity(); // 与上一次所在的 Activity 相同

        // Re-showing the same page in the same activity is ignored, so no duplicate leave and
        // enter pair is reported.
        if (isInSameActivity && TextUtils.equals(newUiCode, currentActivityStateBean.mUiCode)) {
            Logg.e(TAG, "already shown: activity: %s, pageId: %s", AnalyticsTools.getClassName(newPageActivity), newUiCode);
            return;
        }

        AnalyticsEventDispatcher eventDispatcher = AnalyticsEventDispatcher.getInstance();

        // 同一个 Activity 下，从一个state切换到另外一个 state
        boolean isStarted = currentActivityStateBean.mState == 4 && currentActivityStateBean.mIsMultiPageActivity && isInSameActivity;
        // A leave event for the old page is sent only while the same multi-page activity is in
        // state 4. For example, switching from page a to page b there reports leave for a here and
        // enter for b below.
        if (isStarted) {
            eventDispatcher.onPageEnterLeaveEvent(newPageActivity, "0");
        }

        // 更新 stackinfo
        String newMultiPageId = AnalyticsTools.getPid(newPageActivity);
        // A different activity starts at state 1, so its enter event waits for onResume instead of
        // being sent here.
        int newState = isInSameActivity ? currentActivityStateBean.mState : 1;
        // After this call, currentActivityStateBean still points at frame CURRENT, which setTo
        // rewrote in place, so the test below reads newState rather than the state before the
        // switch.
        mStateStack.updateCurrentActivity(newPageActivity, newState, newUiCode, newMultiPageId);

        // 上报事件
        if (currentActivityStateBean.mState == 4) {
            eventDispatcher.onPageEnterLeaveEvent(newPageActivity, "1");
        } else {// 这里一般不会调进来
            if (DEBUG) {
                Logg.d(TAG, "will report in onResume(), multiPageId: %s, activity: %s", newUiCode, AnalyticsTools.getSimpleClassName(newPageActivity));
            }
        }

        if (DEBUG) {
            dump();
        }
    }




    /**
     * Every frame holding this activity is updated both before and after the handler runs. The
     * handlers push or rewrite frames, and the second pass makes any frame they left for this
     * activity carry eventCode too. Codes without a case only update states.
     */
    public void onActivityLifecycleEvent(Activity activity, int eventCode) {
        if (DEBUG) {
            Logg.d(TAG, "onActivityLifecycleEvent: %s, %s", AnalyticsTools.getSimpleClassName(activity), ActivityStateStackFrame.getStateDesc(eventCode));
        }

        mStateStack.updateActivityState(activity, eventCode);

        switch (eventCode) {
            case 3: {
                onEnterActivity(activity, eventCode);
            }
            break;
            case 4: {
                onResume(activity);
            }
            break;
            case 5: {
                onLeaveActivity(activity);
            }
            break;
            case 6: {
                AppStartStopMonitor.getInstance().onActivityStopped(activity);
            }
            break;
            case 7: {
                PageDataManager.getInstance().onActivityDestroyed(activity);
            }
            break;
        }

        mStateStack.updateActivityState(activity, eventCode);

        if (DEBUG) {
            dump();
        }

        if (eventCode == 4) {// 上面代码执行结束后执行
            Logg.d(TAG, "===============");
        }
    }


    /**
     * Reached from onEnterActivity through AppStartStopMonitor.onActivityStarted, before
     * setCurrentActivity runs. Dropping frame CURRENT removes the empty frame pushed by
     * onLeaveActivity; for example, [empty, A, B] becomes [A, B, empty].
     */
    @Override
    public void onAppStart() {
        // 发出前台切换事件
        AnalyticsEventDispatcher.getInstance().onAppStartStopEvent("1");
        // 回到上一个屏幕
        mStateStack.goBackOneFrame();
    }

    @Override
    public void onAppStop() {
        // 发出后台切换事件
        AnalyticsEventDispatcher.getInstance().onAppStartStopEvent("0");
    }

    // 从 startActivity 到页面“活跃”的完整流程中，应该只调用一次
    private void onEnterActivity(Activity activity, int eventCode) {
        // Must run before setCurrentActivity: a foreground switch calls onAppStart, whose
        // goBackOneFrame would otherwise discard the frame just written.
        AppStartStopMonitor.getInstance().onActivityStarted(activity);// 只有 appstart 的第一个 activity 会触发 前台切换
        mStateStack.setCurrentActivity(activity, eventCode, AnalyticsTools.getUiCode(activity), AnalyticsTools.getPid(activity));
    }

    private void reportEnterActivity(Activity activity) {
        if (AnalyticsTools.isMultiPageActivity(activity)) {
            AnalyticsEventDispatcher.getInstance().onPageEnterLeaveEvent(activity, "1");
        } else {
            AnalyticsEventDispatcher.getInstance().onActivityEnterLeaveEvent(activity, "1");
        }
    }

    private void onResume(Activity activity) {
        // The current activity is null after onLeaveActivity pushed an empty frame, or once its
        // weak reference was cleared. In that case the frame is rebuilt with state 4 before the
        // enter event is reported.
        boolean isCurrentEmpty = getCurrentActivity() == null;
        if (isCurrentEmpty) {
            onEnterActivity(activity, 4);// 在 app 进入后台再切到前台会进入这里
        }
        reportEnterActivity(activity);
    }

    private void onLeaveActivity(Activity activity) {
        AnalyticsEventDispatcher eventDispatcher = AnalyticsEventDispatcher.getInstance();

        if (AnalyticsTools.isMultiPageActivity(activity)) {
            // Page data is handed to PageDataManager before the leave event is dispatched.
            PageDataManager.getInstance().beforeActivityLeave(activity);
            eventDispatcher.onPageEnterLeaveEvent(activity, "0");
        } else {
            eventDispatcher.onActivityEnterLeaveEvent(activity, "0");
        }
        // Pushes an empty frame, so the leaving activity moves to PREVIOUS and is what
        // getPreviousUiCode and getPreviousActivityClass report.
        mStateStack.updateCurrentActivity(null, 1 /*只处于堆栈中，已经无界面*/, null, null);
    }

    private void dump() {
        if (DEBUG) {
            Logg.d(TAG, getActivityState().toString());
        }
    }
}
