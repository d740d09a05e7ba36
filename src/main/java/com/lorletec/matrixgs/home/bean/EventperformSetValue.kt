package com.lorletec.matrixgs.home.bean

/**
 * 通知录入页的各个 fragment 把界面上的值写入缓存
 */
class EventperformSetValue
