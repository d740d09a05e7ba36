package com.cydetec.sdk.analytics.internal.upload;

import com.cydetec.common.dig.DigConfig;
import com.cydetec.sdk.analytics.AnalyticsSdk;

/**
 * The event client's settings, from the host: its collector and whether it logs.
 */
public class DigConfigImpl implements DigConfig {

    @Override
    public String getServerType() {
        return AnalyticsSdk.getDependency().getUploadServerType();
    }

    @Override
    public boolean isPrintLogCat() {
        return AnalyticsSdk.getDependency().isDebug();
    }
}
