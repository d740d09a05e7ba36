package com.renrevio.walletsdk.common.imageloader.core.assist;

/**
 * 图片加载失败 (地址为空、下载或解码失败)
 */
public class FailReason {
}
