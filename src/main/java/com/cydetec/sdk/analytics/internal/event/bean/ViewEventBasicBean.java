/*
 * Holds the view-related part of an interaction event on top of an EventBasicBean: item id, xpath,
 * list index, text title and extra JSON. It writes them into the event's data object. One
 * constructor takes a bare item id. The other takes the values from a ViewIdExtractor.ViewIdInfo
 * and reads the title from the view's text when the view is a TextView. An index of -1 or a null
 * string marks a value as absent.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.ke.flutter.utils.GsonUtils;

import java.util.Locale;

public class ViewEventBasicBean implements AnalyticsEventBeanGenerator {

    public final EventBasicBean mEventBasicBean;
    public final String mItemId;
    public final String mXPath;
    /**
     * -1 means no list position; fillAnalyticsEventField then leaves out "location".
     */
    public final int mIndexInList;
    public final String mTitle;
    public final JsonObject mExtraParams;

    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_XPATH = "xpath";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EXTRA = "extra";

    /**
     * Used when only an item id is known: xpath, index and title stay empty.
     */
    public ViewEventBasicBean(EventBasicBean eventBasicBean, String itemId, JsonObject extra) {
        mEventBasicBean = eventBasicBean;
        mItemId = itemId;
        mXPath = null;
        mIndexInList = -1;
        mTitle = null;
        mExtraParams = GsonUtils.isEmpty(extra) ? null : GsonUtils.deepCopy(extra);
    }

    public ViewEventBasicBean(EventBasicBean eventBasicBean, @Nullable ViewIdExtractor.ViewIdInfo viewInfo, JsonObject extra) {
        mEventBasicBean = eventBasicBean;
        mExtraParams = GsonUtils.isEmpty(extra) ? null : GsonUtils.deepCopy(extra);
        if (viewInfo != null) {
            mItemId = viewInfo.mItemId;
            mXPath = viewInfo.mXPath;
            mIndexInList = viewInfo.mIndexInList;
            if (viewInfo.mView instanceof TextView) {
                // The text is read once here as a String, so later changes to the TextView do not
                // alter this event.
                mTitle = ((TextView) viewInfo.mView).getText().toString();
            } else {
                mTitle = null;
            }
        } else {
            // A null viewInfo yields the same empty values as the item-id constructor, with the
            // item id null as well.
            mItemId = null;
            mXPath = null;
            mIndexInList = -1;
            mTitle = null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "id:%s, xpath:%s, title:%s, index:%d, %s, extras: %s", mItemId, mXPath, mTitle, mIndexInList, mEventBasicBean.toString(), JsonTools.toJson(mExtraParams));
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean data) {
        mEventBasicBean.fillAnalyticsEventField(data);

        // Item id and xpath are added even when null; Gson writes JsonNull for them, so both keys
        // are always present.
        data.mEventData.addProperty(KEY_ITEM_ID, mItemId);
        data.mEventData.addProperty(KEY_XPATH, mXPath);
        // Unlike the id, the title is only added when non-empty, so a TextView showing no text
        // leaves out "title".
        if (!TextUtils.isEmpty(mTitle)) {
            data.mEventData.addProperty(KEY_TITLE, mTitle);
        }
        // For example, index 3 adds "location": 3 as a number, while the default -1 adds nothing.
        if (mIndexInList != -1) {
            data.mEventData.addProperty(KEY_LOCATION, Integer.valueOf(mIndexInList));
        }
        // A null mExtraParams is stored as JsonNull under "extra".
        data.mEventData.add(KEY_EXTRA, mExtraParams);
    }
}
