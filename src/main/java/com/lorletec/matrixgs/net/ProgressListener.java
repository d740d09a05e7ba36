/*
 * Reports transferred and total byte counts for an upload or download.
 */
package com.lorletec.matrixgs.net;

public interface ProgressListener {
    //currBytesCount当前接收的字节数，totalBytesCount上传或下载的总字节数
    void onProgress(long currBytesCount, long totalBytesCount, boolean done);
}
