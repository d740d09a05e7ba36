/*
 * Callback receiving the index of the tab a BottomNavigationView selects.
 */
package com.lorletec.matrixgs.libuikit.bottomtab

/**
 * 底部Tab切换监听
 * tabNum对应于BottomNavigationView的子View顺序
 * 0..N
 */
interface OnBottomTabChangedListener {

    fun onTabSelected(tabNum:Int)

}
