package com.cydetec.common.utils.init;

/**
 * What the host app tells the common utilities.
 */
public interface CommonSdkDependency {
    boolean isDebug();
}
