package com.cydetec.common.log.upload;

/**
 * The states an upload reports to UploadManager's handler (the message's what).
 */
interface UploadState {
    int UPLOAD_START = 0;
    int UPLOAD_FINISH = 1;
    int UPLOAD_FILE_SUCCESS = 2;
    int UPLOAD_FAILED = -1;
}
