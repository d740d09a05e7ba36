/*
 * Builds the check-change event. The view's basic fields are written first, then the fixed event
 * id and the checked state, so a single fill call yields the whole stored record.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Event id "3": a CheckBox, RadioButton or switch changed; "status" is "1" when checked, "0" when not.
 */
public class CompoundButtonCheckChangeEvent implements AnalyticsEventBeanGenerator {

    private static final String KEY_STATUS = "status";

    public final ViewEventBasicBean mViewEventBasicBean;
    public final boolean mIsChecked;

    public CompoundButtonCheckChangeEvent(ViewEventBasicBean viewEventBasicBean, boolean isChecked) {
        mViewEventBasicBean = viewEventBasicBean;
        mIsChecked = isChecked;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        // Runs before the id is set, so "3" replaces any event id the basic bean may have written.
        mViewEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "3";
        // The flag is stored as a string, not a boolean: isChecked true gives "status": "1".
        data.mEventData.addProperty(KEY_STATUS, mIsChecked ? "1" : "0");
    }

    @NonNull
    @Override
    public String toString() {
        return "CompoundButtonCheckChangeEvent: checked:" + mIsChecked + ", " + mViewEventBasicBean;
    }
}
