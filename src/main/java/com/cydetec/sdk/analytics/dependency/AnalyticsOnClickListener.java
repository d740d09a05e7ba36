package com.cydetec.sdk.analytics.dependency;

import android.view.View;

/**
 * A click listener that is told of its click before the click is recorded.
 */
public interface AnalyticsOnClickListener extends View.OnClickListener {

    void onPreClick(View view);
}
