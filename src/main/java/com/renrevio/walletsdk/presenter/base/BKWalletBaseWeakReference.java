/*
 * Wraps a WeakReference; referenceActive and getReference each read it afresh, so the referent can
 * vanish between the two calls.
 */
package com.renrevio.walletsdk.presenter.base;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有页面，页面销毁后不被 presenter 拖住
 */
public class BKWalletBaseWeakReference<T> {

    private final WeakReference<T> mReference;

    public BKWalletBaseWeakReference(T reference) {
        mReference = new WeakReference<>(reference);
    }

    public T getReference() {
        return mReference.get();
    }

    public boolean referenceActive() {
        return mReference.get() != null;
    }
}
