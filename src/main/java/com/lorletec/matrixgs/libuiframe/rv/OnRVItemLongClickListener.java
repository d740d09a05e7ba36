/*
 * Long-press callback given the value, a beanId and the position.
 */
package com.lorletec.matrixgs.libuiframe.rv;

/**
 * Item的长按监听接口
 */

public interface OnRVItemLongClickListener<V> {
    boolean onItemLongClick(V value, int beanId, int position);
}
