/*
 * Holds the current and referring page ids that DigEventFactory stamps onto every event.
 */
package com.lorletec.matrixgs.dig

import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.analytics.annotations.PageId

/**
 * 记录每个界面的uicode
 */
object RentAnalyticsUtils {
    var mCurPageId = ""

    fun setCurrentPageId(clazz: Class<*>) {
        // The old current page becomes the referrer before it is replaced. A class without a
        // PageId annotation sets the current id to an empty string.
        refere = mCurPageId
        mCurPageId = getPageIdAnnotation(clazz) ?: ""
    }

    var refere = ""

    fun setCurrentPageId(refer: String, cur: String) {
        refere = refer
        mCurPageId = cur
        LogUtil.d("Statics", "ref: $refer cur:$cur")
    }

    fun getPageIdAnnotation(clazz: Class<*>): String? {
        val pageId = clazz.getAnnotation(PageId::class.java)
        return pageId?.value
    }
}
