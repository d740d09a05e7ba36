/*
 * Collects RxJava observers registered by callers and disposes all of them once the observed
 * lifecycle is destroyed. Observers should be added before that point, because later additions are
 * not disposed.
 */
package com.lorletec.matrixgs.frame

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class NetPresenter : IPresenter {
    val observerList = mutableListOf<Disposable>()

    fun <T> addNetObservable(observer: DisposableObserver<T>) {
        observerList.add(observer)
    }

    fun <T> removeNetObservable(observer: DisposableObserver<T>) {
        observerList.remove(observer)
    }

    /**
     * Disposes each observer, then empties the list so that no disposed observer is kept.
     */
    override fun onDestory(owner: LifecycleOwner) {
        observerList.forEach {disposable->
            disposable.dispose()
        }
        observerList.clear()
    }
}
