package com.cydetec.sdk.analytics.dependency;

/**
 * What the host app tells the analytics SDK: who and where the user is, and where events go.
 */
public interface AnalyticsSdkDependency {

    boolean isDebug();

    /**
     * {longitude, latitude}; null or a shorter array counts as 0, 0.
     */
    double[] getLongitudeAndLatitude();

    String getUuid();

    String getToken();

    /**
     * The collector the stored events are posted to.
     */
    String getUploadServerType();

    String getChannel();

    String getUserAgent();

    String getCityId();

    String getUcid();

    String getUdid();

    String getProductId();

    String getProvince();

    String getSsid();
}
