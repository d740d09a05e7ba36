package com.lorletec.matrixgs.home.bean

/**
 * 刷新草稿列表；name 为 "closeAndRefresh" 时关闭草稿页
 */
data class EventRefreshDraft(val name: String = "")
