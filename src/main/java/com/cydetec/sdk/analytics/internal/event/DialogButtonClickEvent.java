/*
 * Builds the dialog-button event from the basic event fields rather than a view's, since a dialog
 * click carries no view. The fixed id and the button index follow.
 */
package com.cydetec.sdk.analytics.internal.event;

import androidx.annotation.NonNull;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Event id "7": a dialog button was clicked; "which" is the DialogInterface button (-1, -2, -3) or
 * the item index.
 */
public class DialogButtonClickEvent implements AnalyticsEventBeanGenerator {

    private static final String KEY_WHICH = "which";

    public final EventBasicBean mEventBasicBean;
    public final int mWhich;

    public DialogButtonClickEvent(EventBasicBean eventBasicBean, int which) {
        mEventBasicBean = eventBasicBean;
        mWhich = which;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        // Fills the common fields first, so the id set next overrides any id they carry.
        mEventBasicBean.fillAnalyticsEventField(data);
        data.mEventId = "7";
        // Stored as a number, as received: the positive button gives "which": -1, and the third
        // list item gives 2.
        data.mEventData.addProperty(KEY_WHICH, mWhich);
    }

    @NonNull
    @Override
    public String toString() {
        return "DialogButtonClickEvent: which:" + mWhich + ", " + mEventBasicBean;
    }
}
