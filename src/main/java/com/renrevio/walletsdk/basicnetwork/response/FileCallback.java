package com.renrevio.walletsdk.basicnetwork.response;

import java.io.File;

/**
 * 回调下载好的文件和下载进度
 */
public abstract class FileCallback extends AbsCallback<File> {

    /**
     * @param downRate 已下载的比例 (0..1)，总大小未知时为 0
     * @param downByteSpace 下载速度，字节每秒
     */
    public void downloadProgress(long totalSize, long downSize, float downRate, long downByteSpace) {
    }
}
