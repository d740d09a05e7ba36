/*
 * Tab uses TYPE_POPUP_VIEW when no type is given.
 */
package com.lorletec.matrixgs.view.filterview

/**
 * 这里主要是tab的类型，分为两种，一种是带popupWindow的，一种是不带的。
 */

enum class TabType {
    TYPE_POPUP_VIEW,    //带PopupWindow的view类型
    TYPE_OTHER          // 其他类型
}
