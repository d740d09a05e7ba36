package com.cydetec.common.log.dependency;

import okhttp3.Interceptor;

/**
 * Where and how the log files are uploaded. With no upload URL (the default) nothing is uploaded.
 */
public interface NetWorkDependency {

    /**
     * How the form fields of an upload are named: is_crashed or isCrashed.
     */
    enum PostNameStyle {
        UNDERLINE,
        CAMEL_CASE
    }

    /**
     * Interceptors that add the host's headers to upload requests.
     */
    default Interceptor[] getHeadInterceptors() {
        return null;
    }

    default String getUploadUrl() {
        return null;
    }

    default PostNameStyle getPostNameStyle() {
        return PostNameStyle.UNDERLINE;
    }
}
