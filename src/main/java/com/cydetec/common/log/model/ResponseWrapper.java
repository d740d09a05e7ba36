package com.cydetec.common.log.model;

import com.cydetec.common.log.service.Response;

import java.io.File;

/**
 * The server's answer to the upload of one file.
 */
public class ResponseWrapper {

    private final Response mResponse;
    private final File mFile;

    public ResponseWrapper(Response response, File file) {
        mResponse = response;
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
