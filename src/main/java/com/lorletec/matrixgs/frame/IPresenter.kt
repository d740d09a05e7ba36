/*
 * Presenter contract whose onDestory runs when an observed lifecycle owner reaches ON_DESTROY.
 */
package com.lorletec.matrixgs.frame

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

interface IPresenter : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory(owner: LifecycleOwner)
}
