/*
 * Click callback given the row's value, its view and position.
 */
package com.lorletec.matrixgs.libuiframe.rv;

import android.view.View;

/**
 * Item的监听接口
 */

public interface OnRVItemClickListener<V> {
    void onItemClick(V value, View view, int pos);
}
